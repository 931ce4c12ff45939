/*
 * Lists scanned BLE devices ordered by signal strength and forwards taps to a listener. Each row
 * shows a ball icon picked from the current device type, the cleaned device name and a connect
 * button. Tapping either the button or the row calls onClickListItem with that row's device.
 * addDevice skips devices already listed and then re-sorts the whole list so the strongest RSSI
 * comes first.
 */
package com.bravalin.insaitjoyball.modules.ble.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.helper.BallBleScanHelper;
import com.bravalin.sdk.ble.model.ScanBleDevice;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConnectListAdapter extends AbsBaseAdapter<ScanBleDevice, AbsBaseAdapter.ViewHolder> {

    public ConnectListAdapter(Context context, List<ScanBleDevice> bleDevices) {
        super(context, bleDevices);

    }

    @Override
    protected View getConvertView(int itemType) {
        return View.inflate(getContext(), R.layout.item_ble_connect_list, null);
    }

    @Override
    protected void convert(ViewHolder holder, ScanBleDevice item, int position) {
        // Base binding runs first, then the row content is filled in for this item.
        super.convert(holder, item, position);
        displayItem(holder, item);
    }

    public void displayItem(ViewHolder holder, final ScanBleDevice item) {
        View view = holder.getView(R.id.layout_item);
        TextView deviceNameTxtv = (TextView) holder.getView(R.id.tv_connect_device_name);
        ImageView ballIcon = (ImageView) holder.getView(R.id.img_item_ball);
        // The icon follows the global current device type, not the item, so every row shows the
        // same icon.
        if (BallBleScanHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
            ballIcon.setImageResource(R.mipmap.ic_basketball_home);
        } else {
            ballIcon.setImageResource(R.mipmap.ic_img_ball);
        }
        String deviceName = item.getDeviceName();

        // getDeviceName() must not return null. An empty name clears the TextView's text.
        // Every "1-JOY" in the name is removed, e.g. "1-JOY-A1" shows as "-A1".
        if (!deviceName.isEmpty()) {
            deviceNameTxtv.setText(deviceName.replace("1-JOY",""));
        } else {
            deviceNameTxtv.setText("");
        }

        Button connectBtn = (Button) holder.getView(R.id.btn_connect_device);
        // The button and the whole row share one action. The listener field is read at click time,
        // so setting or clearing it later also affects rows that are already bound.
        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBleConnectAdapterListener != null) {
                    mBleConnectAdapterListener.onClickListItem(item);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBleConnectAdapterListener != null) {
                    mBleConnectAdapterListener.onClickListItem(item);
                }
            }
        });
    }

    public void addDevice(ScanBleDevice hub) {
        // Duplicates are judged by the base adapter's contains; a device already in the list is
        // not added a second time.
        if (!contains(hub)) {
            add(hub);
        }
        // Sorting runs even when nothing was added, and it reorders the data list in place.
        sort();
    }

    public void sort() {
        Collections.sort(getDataList(), new Comparator<ScanBleDevice>() {
            @Override
            public int compare(ScanBleDevice lhs, ScanBleDevice rhs) {
                // The arguments are swapped so that a higher RSSI sorts first. For lhs -40 and rhs
                // -70, Long.compare(-70, -40) is negative, so the -40 device comes first.
                return Long.compare(rhs.getRssi(), lhs.getRssi());
            }
        });
    }

    /**
     * Shared by every row's click handlers; while it is null, taps do nothing.
     */
    protected BleConnectAdapterListener mBleConnectAdapterListener;

    public void setBleConnectAdapterListener(BleConnectAdapterListener mBleConnectAdapterListener) {
        this.mBleConnectAdapterListener = mBleConnectAdapterListener;
    }

    public interface BleConnectAdapterListener {
        void onClickListItem(ScanBleDevice scanBleDevice);
    }

}
