/*
 * Runs the BLE scanning screen: it shows the scan animation, starts the scan through
 * BleScanPresenter and passes found devices to a listener. Once the activity is created, the
 * presenter is built for the current device type. After the view is attached, either the connect
 * guide is shown first, with the scan starting when it is tapped, or the scan starts at once. The
 * presenter reports back through mIBleScanView, which drives the animation and asks
 * BallBleConnectActivity to prompt for Bluetooth when it is off. Back stops the animation and asks
 * IBleConnectView to skip connecting.
 */
package com.bravalin.insaitjoyball.modules.ble.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.ble.helper.BallBleScanHelper;
import com.bravalin.insaitjoyball.modules.ble.presenter.BleScanPresenter;
import com.bravalin.insaitjoyball.modules.ble.ui.ConnectGuideView;
import com.bravalin.insaitjoyball.modules.ble.ui.ConnnectAnimViewHelper;
import com.bravalin.insaitjoyball.modules.ble.ui.inter.IBleConnectView;
import com.bravalin.insaitjoyball.modules.ble.ui.inter.IBleScanView;
import com.bravalin.sdk.ble.model.ScanBleDevice;

public class BleScanFragment extends BaseFragment {

    private BleScanPresenter mBleScanPresenter;

    private ConnnectAnimViewHelper mConnectViewHelper;

    protected BleScanFragmentListener mBleScanFragmentListener;

    private IBleConnectView mIBleConnectView;

    private ImageButton mBackBtn;
    /**
     * The presenter receives this object in onActivityCreated and reports scan start, stop, found
     * devices and errors through it.
     */
    protected IBleScanView mIBleScanView = new IBleScanView() {

        @Override
        public void showScanDevice() {
            Activity activity = getActivity();
            if (activity != null) {
                // Animation changes are posted to the UI thread with runOnUiThread; without an
                // attached activity, the call is dropped.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConnectViewHelper.startAnimation();
                    }
                });
            }

        }

        @Override
        public void showStopScanDevice() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The helper may have been nulled by unRegisterListener, so it is checked
                        // when the posted runnable runs, not when it is posted.
                        if (mConnectViewHelper != null)
                            mConnectViewHelper.stopAnimation();
                    }
                });
            }
        }

        @Override
        public void findDevice(ScanBleDevice scanBleDevice) {
            if (mConnectViewHelper != null) {
                mConnectViewHelper.setFindConnectDevice();
            }
            if (mBleScanFragmentListener != null) {
                mBleScanFragmentListener.findDevice(scanBleDevice);
            }
        }

        @Override
        public void showError(ScanError type) {
            // Only BleClose is handled, and only when hosted by BallBleConnectActivity; other
            // error types do nothing.
            switch (type) {
                case BleClose:
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BallBleConnectActivity) {
                        ((BallBleConnectActivity) activity).showOpenBleDialog();
                    }
                    break;
            }
        }

        @Override
        public BleViewState getCurrentViewType() {
            FragmentActivity activity = getActivity();
            if (activity instanceof BallBleConnectActivity) {
                return ((BallBleConnectActivity) activity).getBleViewState();
            }
            return null;
        }
    };

    public static BleScanFragment newInstance() {
        BleScanFragment instance = new BleScanFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getViewLayoutRes() {
        if (BallBleScanHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
            return R.layout.basketball_ble_scan;
        }

        return R.layout.foot_fragment_ble_scan;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mBackBtn = (ImageButton) mCacheView.findViewById(R.id.ib_connect_back);
        // The found layout_connect_animation view is itself the root handed to the helper;
        // View.findViewById also matches the view's own id, so getRootLayout returns this same
        // view.
        mConnectViewHelper = new ConnnectAnimViewHelper(getActivity(), mCacheView.findViewById(R.id
                .layout_connect_animation));
        ButterKnife.bind(this, mCacheView);
        // The transition name becomes "1_image", so the animation area can act as the shared
        // element returned by getSharedElement.
        ViewCompat.setTransitionName(mConnectViewHelper.getRootLayout(), String.valueOf(1) + "_image");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation only if it is running before leaving; the skip callback is
                // optional.
                if (mConnectViewHelper.isRunningAnimation()) {
                    mConnectViewHelper.stopAnimation();
                }
                if (mIBleConnectView != null) {
                    mIBleConnectView.skipConnectAction();
                }
            }
        });

        // The current device type must be non-null here, because its bleDeviceType field is read.
        mBleScanPresenter = new BleScanPresenter(getActivity(), mIBleScanView, BallBleScanHelper.getCurrentDeviceType().bleDeviceType);
        // Posted to the view's queue so the guide or the scan starts after the current pass, once
        // the view is attached.
        mCacheView.post(new Runnable() {
            @Override
            public void run() {
                showScanByRequestGuide();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Not called from this fragment's onDestroy, so the owner must call it. Afterwards,
     * startScanDevice, getSharedElement and the back button use null fields and must not run.
     */
    public void unRegisterListener() {
        if (mBleScanPresenter != null) {
            mBleScanPresenter.unRegisterListener();
            mBleScanPresenter = null;
        }
        mConnectViewHelper = null;
        mIBleScanView = null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * When the guide is needed, scanning waits for the guide's close callback instead of starting
     * now.
     */
    public void showScanByRequestGuide() {
        if (ConnectGuideView.isRequstShow(getActivity(), BallBleScanHelper.getCurrentDeviceType())) {
            setupGuide();
        } else {
            startScanDevice();
        }
    }

    public void startScanDevice() {
        // The animation starts only if the presenter reports that the scan actually started.
        boolean isStartSuccess = mBleScanPresenter.startScanDevice();
        if (isStartSuccess) {
            mConnectViewHelper.startAnimation();
        }

    }

    private void setupGuide() {
         // View.inflate does not return null, so the callback is attached directly to the returned
         // guide. Each tap on the guide calls startScanDevice again.
         ConnectGuideView.showGuideOrIgnore(getActivity(), BallBleScanHelper.getCurrentDeviceType())
                 .setConnectGuideCallBack(new ConnectGuideView.ConnectGuideCallBack() {
                     @Override
                     public void onClickCloseWnd() {
                         startScanDevice();
                     }
                 });
    }

    public void setBleScanFragmentListener(BleScanFragmentListener mBleScanFragmentListener) {
        this.mBleScanFragmentListener = mBleScanFragmentListener;
    }

    public View getSharedElement() {
        return mConnectViewHelper.getRootLayout();
    }

    public void setIBleConnectView(IBleConnectView mIBleConnectView) {
        this.mIBleConnectView = mIBleConnectView;
    }

    public void hideSkipBtn() {
    }


    public interface BleScanFragmentListener {

        void findDevice(ScanBleDevice scanBleDevice);

    }
}
