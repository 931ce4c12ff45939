/*
 * Shows the name of the first scanned device in an inflated content layout and, when that row is
 * tapped, hands the full current device list to a listener. addDevices replaces the stored list
 * and refreshes the name. The click handler and the name view are bound by xUtils injection in the
 * constructor, so both depend on that step having run.
 */
package com.bravalin.insaitjoy.modules.ble.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.sdk.ble.model.ScanBleDevice;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索到的设备列表
 */
public class BleListLayout extends LinearLayout {

    @ViewInject(R.id.tv_bel_list_device_1_name)
    protected TextView mDevice1NameTv;

    protected BleListLayoutListener mBleListLayoutListener;

    protected List<ScanBleDevice> mDeviceEntities;

    public BleListLayout(Context context) {
        this(context, null);
    }

    public BleListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BleListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);

        // With attachToRoot set to true, inflate returns the root, which is this layout, so the
        // injection below binds the annotated field and click handler on this object; without it
        // mDevice1NameTv stays null.
        View contentView = LayoutInflater.from(context).inflate(R.layout.shin_view_ble_list_content, this, true);
        x.view().inject(contentView);

        mDeviceEntities = new ArrayList<>();
    }

    @Event(value = {
            R.id.ll_bel_list_device_1
    }, type = View.OnClickListener.class)
    private void onClickDeviceLayoutBtn(View view) {
        // Taps before any device arrives are ignored; otherwise the whole list is passed on, not
        // just the first entry shown.
        if (mDeviceEntities.size() == 0) {
            return;
        }
        if (mBleListLayoutListener != null) {
            mBleListLayoutListener.onClickDevice(mDeviceEntities);
        }
    }

    public void addDevices(List<ScanBleDevice> devices) {
        // Keeps the caller's list object itself, so a later clearDevices empties that same list.
        mDeviceEntities = devices;
        showDevices();
    }

    public void clearDevices() {
        mDeviceEntities.clear();
    }

    protected void showDevices() {
        if (mDeviceEntities.size() == 0) {
            return;
        }

        // replace removes every occurrence of each prefix, so "R Shin 01" becomes "Shin 01"; the
        // device name must not be null.
        String deviceName = mDeviceEntities.get(0).getDeviceName().replace("R ", "").replace("L ", "");
        mDevice1NameTv.setText(deviceName);
    }

    public BleListLayoutListener getBleListLayoutListener() {
        return mBleListLayoutListener;
    }

    public void setBleListLayoutListener(BleListLayoutListener listener) {
        mBleListLayoutListener = listener;
    }

    public interface BleListLayoutListener {

        void onClickDevice(List<ScanBleDevice> devices);
    }
}
