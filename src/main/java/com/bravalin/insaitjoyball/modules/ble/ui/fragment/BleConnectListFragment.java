/*
 * Shows the list of found BLE devices and starts a connection when one is tapped. A device passed
 * to newInstance seeds the list, and later scan results arrive through
 * onLoadFinished(ScanBleDevice) and are inserted in RSSI order. A main-thread runnable clears the
 * list every 10 seconds so devices that stop appearing drop out. Taps first check that Bluetooth
 * is on, then go to BleConnectListPresenter, which onActivityCreated creates with the is-not-check
 * flag and the IBleConnectView. unRegisterListener, also run from onDestroy, detaches the
 * presenter, the adapter listener and the handler.
 */
package com.bravalin.insaitjoyball.modules.ble.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.bravalin.insait.common.ui.BaseListFragment;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.helper.BallBleScanHelper;
import com.bravalin.insaitjoyball.modules.ble.presenter.BleConnectListPresenter;
import com.bravalin.insaitjoyball.modules.ble.ui.ConnectListAdapter;
import com.bravalin.insaitjoyball.modules.ble.ui.inter.IBleConnectView;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.model.ScanBleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleConnectListFragment extends BaseListFragment {

    private static final String EXTRA_DEVICE = "device_object";
    private static final String EXTRA_IS_NOT_CHECK = "is_not_check";

    protected BleConnectListPresenter mBleConnectListPresenter;

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected boolean isHideSkip;

    /**
     * Re-posts itself 10 seconds after each run, clearing the adapter each time. The loop ends
     * when mAdapter is null, because then nothing is re-posted, or when unRegisterListener removes
     * the runnable and nulls the handler.
     */
    protected Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mAdapter != null) {
                ((ConnectListAdapter) mAdapter).clear();
                if (mHandler != null) {
                    mHandler.postDelayed(mRunnable, 10 * 1000l);
                }
            }
        }
    };

    private IBleConnectView mIBleConnectView;

    private ImageButton mBackBtn;

    /**
     * When Bluetooth is off, a warning tip is shown and the presenter is not called, so no
     * connection is attempted.
     */
    private ConnectListAdapter.BleConnectAdapterListener mBleConnectAdapterListener = new ConnectListAdapter.BleConnectAdapterListener() {
        @Override
        public void onClickListItem(ScanBleDevice scanBleDevice) {
            //蓝牙是否已开启
            if (!SensorManager.getInstance().isBleTurnOn(getActivity())) {
                TipHelper.showWarnTip(getActivity(), R.string.connect_ble_setting_tip);
                return;
            }
            mBleConnectListPresenter.onConnectDevice(scanBleDevice);
        }
    };

    /**
     * The is-not-check flag is stored only together with a non-null device; with a null device the
     * fragment gets no arguments at all.
     */
    public static BleConnectListFragment newInstance(ScanBleDevice deviceEntiy, boolean isNotCheck) {
        BleConnectListFragment instance = new BleConnectListFragment();
        if (deviceEntiy != null) {
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_DEVICE, deviceEntiy);
            args.putBoolean(EXTRA_IS_NOT_CHECK, isNotCheck);
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first clear comes 10 seconds after creation; the runnable schedules every later one
        // itself.
        mHandler.postDelayed(mRunnable, 10 * 1000l);
    }

    @Override
    protected void makeAdapterInstance() {
        ScanBleDevice deviceEntiy = getDeviceEntiy();
        // Without a seed device, a null list is passed to the adapter instead of an empty one.
        List<ScanBleDevice> deviceHubList = null;
        if (deviceEntiy != null) {
            deviceHubList = new ArrayList<>();
            deviceHubList.add(deviceEntiy);
        }
        mAdapter = new ConnectListAdapter(getActivity(), deviceHubList);
        ((ConnectListAdapter) mAdapter).setBleConnectAdapterListener(mBleConnectAdapterListener);
    }

    @Override
    protected int getViewLayoutRes() {
        if (BallBleScanHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
            return R.layout.basketball_connect_result;
        }
        return R.layout.view_connect_result;

    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mBackBtn = (ImageButton) mCacheView.findViewById(R.id.ib_connect_back);
    }

    /**
     * Every step checks for null first, so a second call does nothing. Afterwards the adapter is
     * null, so onLoadFinished and clearAllDevice are ignored and item taps no longer reach the
     * presenter.
     */
    public void unRegisterListener() {
        if (mBleConnectListPresenter != null) {
            mBleConnectListPresenter.unregisterListener();
            mBleConnectListPresenter = null;
        }

        if (mAdapter != null) {
            ((ConnectListAdapter) mAdapter).setBleConnectAdapterListener(null);
            mAdapter = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
        mBleConnectAdapterListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIBleConnectView is used without a null check, so setIBleConnectView must be
                // called before the user can tap back.
                mIBleConnectView.skipConnectAction();
            }
        });
        // Reads the flag from getArguments, which newInstance sets only when a device is given.
        // The current mIBleConnectView is handed to the presenter once here, so it must already be
        // set.
        mBleConnectListPresenter = new BleConnectListPresenter(getActivity(), getArguments().getBoolean(EXTRA_IS_NOT_CHECK));
        mBleConnectListPresenter.setIBleConnectView(mIBleConnectView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterListener();
    }

    @Override
    public void onLoadFinished(boolean isRefresh, ErrorCode code, List data) {
        super.onLoadFinished(isRefresh, code, data);
    }

    @Override
    protected View getListFooterView() {
        return null;
    }

    public ScanBleDevice getDeviceEntiy() {
        ScanBleDevice mWaterCupScaleHub = null;
        Bundle args = getArguments();
        if (args != null) {
            mWaterCupScaleHub = args.getParcelable(EXTRA_DEVICE);
        }
        return mWaterCupScaleHub;
    }

    /**
     * Called for each scan result; a device already listed is not added again, and the list is
     * re-sorted by RSSI.
     */
    public void onLoadFinished(ScanBleDevice device) {
        if (mAdapter != null) {
            ((ConnectListAdapter) mAdapter).addDevice(device);
        }
    }


    public void clearAllDevice() {
        if (mAdapter != null) {
            ((ConnectListAdapter) mAdapter).clear();
        }
    }

    public void setHideSkip(boolean hideSkip) {
        isHideSkip = hideSkip;
    }

    public void setIBleConnectView(IBleConnectView mIBleConnectView) {
        this.mIBleConnectView = mIBleConnectView;
    }

}
