/*
 * Fragment showing a scanning wave animation that runs only while the fragment is resumed, and
 * forwarding its back button to a listener. Views are looked up from the cached root view in
 * setupCacheViews, so onResume and onPause rely on that having run first.
 */
package com.bravalin.insaitjoy.modules.ble.ui;

import android.os.Bundle;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insaitjoy.widget.WaveView;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.ArrayList;

public class ShinConnectFragment extends BaseFragment implements View.OnClickListener {
    private static final String EXTRA_DEVICES = "device_objects";
    protected WaveView mScanAnimView;
    protected ShinConnectFragmentLisenter mListener;
    protected ShinSuiteModel mShinSuiteModel;

    /**
     * With a null list no arguments are set at all; otherwise the list is stored under
     * EXTRA_DEVICES as parcelables.
     */
    public static ShinConnectFragment newInstance(ArrayList<ShinSuiteModel> devices) {
        ShinConnectFragment fragment = new ShinConnectFragment();
        if (devices != null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList(EXTRA_DEVICES, devices);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // Reads the current suite model from the application singleton at the time the views are
        // set up.
        mShinSuiteModel = BaseApp.getInstance().getShinSuitModel();
        mScanAnimView = (WaveView) mCacheView.findViewById(R.id.waveView_ble_scan);
        mCacheView.findViewById(R.id.img_ble_connect_back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScanAnimView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScanAnimView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the listener dropped on destroy, any later click finds no listener and onClick
        // ignores it.
        mScanAnimView = null;
        mListener = null;
    }

    public void setShinConnectLisenter(ShinConnectFragmentLisenter lisenter){
        this.mListener = lisenter;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null)return;
        switch (v.getId()){
            case R.id.img_ble_connect_back:
                mListener.onBackBtnPressed();
                break;
        }
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.shin_activity_ble_connect;
    }

    public interface ShinConnectFragmentLisenter {
        void onBackBtnPressed();

    }

}
