/*
 * List fragment for picking another suite to connect to. The adapter is built from the parcelable
 * list passed to newInstance, and later updates arrive through addDevice or replaceDevices. Both a
 * row tap and a row's connect button end in onOtherDeviceConnectPressed on the same listener, and
 * the back image ends in onBackBtnPressed; with no listener set, all three do nothing.
 */
package com.bravalin.insaitjoy.modules.ble.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseListFragment;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.ArrayList;
import java.util.List;

public class ShinOtherDeviceFragment extends BaseListFragment {
    private static final String EXTRA_DEVICES = "device_objects";
    protected ImageView mBackView;
    protected OnOtherDeviceListener mOtherListener;

    /**
     * Bridges the adapter's connect button to the fragment listener, read at click time so a
     * listener set after the adapter is built still gets the call.
     */
    private ShinConnectListAdapter.ShinConnectAdapterListener mBleConnectAdapterListener = new ShinConnectListAdapter.ShinConnectAdapterListener() {
        @Override
        public void onClickListItem(ShinSuiteModel device) {
            if (mOtherListener != null) {
                mOtherListener.onOtherDeviceConnectPressed(device);
            }
        }
    };

    public static ShinOtherDeviceFragment newInstance(ArrayList<ShinSuiteModel> devices) {
        ShinOtherDeviceFragment fragment = new ShinOtherDeviceFragment();
        if (devices != null) {
            Bundle args = new Bundle();
            // The literal equals EXTRA_DEVICES, the key makeAdapterInstance reads back.
            args.putParcelableArrayList("device_objects", devices);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected void makeAdapterInstance() {
        // With no arguments the adapter is given a null list.
        List<ShinSuiteModel> mDatas = null;
        if (getArguments() != null) {
            mDatas = getArguments().getParcelableArrayList(EXTRA_DEVICES);
        }
        mAdapter = new ShinConnectListAdapter(getActivity(), mDatas);
        ((ShinConnectListAdapter)mAdapter).setBleConnectAdapterListener(mBleConnectAdapterListener);
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mBackView = (ImageView) mCacheView.findViewById(R.id.img_ble_connect_back);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Click handlers are attached here, so mListView and mBackView must already be set when
        // this runs.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are shifted to adapter indexes: with
                // one header, tapping position 1 selects item 0.
                ShinSuiteModel device = (ShinSuiteModel) mAdapter.getItem(position - mListView.getHeaderViewsCount());
                if (mOtherListener != null) {
                    mOtherListener.onOtherDeviceConnectPressed(device);
                }
            }
        });

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOtherListener != null) {
                    mOtherListener.onBackBtnPressed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    protected void reload() {
        super.reload();
    }

    @Override
    public boolean onClickKeyBack() {
        return false;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.shin_activity_connect_other;
    }

    public interface OnOtherDeviceListener {
        void onBackBtnPressed();

        void onOtherDeviceConnectPressed(final ShinSuiteModel device);

    }

    public void setOtherDeviceListener(OnOtherDeviceListener listener) {
        mOtherListener = listener;
    }

    public void addDevice(ShinSuiteModel model){
        // Before makeAdapterInstance has run there is no adapter, so calls to addDevice or
        // replaceDevices are dropped.
        if(mAdapter != null){
            ((ShinConnectListAdapter)mAdapter).addDevice(model);
        }
    }

    public void replaceDevices(List<ShinSuiteModel> models){
        if(mAdapter != null){
            mAdapter.replaceAll(models);
        }
    }

}
