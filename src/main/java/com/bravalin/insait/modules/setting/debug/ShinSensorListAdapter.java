/*
 * List adapter for scanned shin-guard sensors that also holds the chosen left and right device. A
 * device whose name starts with "L " counts as left and every other device as right. Each side
 * holds at most one selection, compared by address. convert builds each row's label and checkbox
 * from that selection and from BaseApp's bound suite, and clickItem toggles a side and redraws the
 * list.
 */
package com.bravalin.insait.modules.setting.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.List;

public class ShinSensorListAdapter extends AbsBaseAdapter<ScanBleDevice, AbsBaseAdapter.ViewHolder> {

    /**
     * Read by the activity for verify and unbind; null means nothing is chosen on that side.
     */
    public ScanBleDevice mLeftSelected;
    public ScanBleDevice mRightSelected;

    public ShinSensorListAdapter(Context context, List<ScanBleDevice> data) {
        super(context, data);
    }

    @Override
    protected View getConvertView(final int position) {
        return View.inflate(getContext(), R.layout.view_shin_sensor_item, null);
    }

    @Override
    protected void convert(ViewHolder holder, ScanBleDevice device, int position) {
        super.convert(holder, device, position);
        if (device != null) {
            TextView infoTextView = (TextView) holder.getView(R.id.shin_sensor_item_info);
            CheckBox checkBox = (CheckBox) holder.getView(R.id.shin_sensor_item_checkBox);
            // Example label: a device named "L 1" that is the suite's left, bound and not paired,
            // shows "L 1 (current) (b: 1, p: 0)".
            StringBuilder sb = new StringBuilder(device.getDeviceName());
            ShinSuiteModel shinSuitModel = BaseApp.getInstance().getShinSuitModel();
            if (shinSuitModel != null && ((!TextUtils.isEmpty(shinSuitModel.getLeft().getAddress()) && shinSuitModel.getLeft().getAddress().equals(device.getAddress()))
                    || (!TextUtils.isEmpty(shinSuitModel.getRight().getAddress()) && shinSuitModel.getRight().getAddress().equals(device.getAddress())))) {
                sb.append(" (current)");
            }

            sb.append(" (b: ").append(device.getBinded() ? 1 : 0).append(", p: ").append(device.getPaired() ? 1 : 0).append(")");
            infoTextView.setText(sb);
            // The checkbox is derived from the selection by address, so it stays correct after
            // replaceAll swaps in new device objects.
            if (device.getDeviceName().startsWith("L ")) {
                checkBox.setChecked(mLeftSelected != null && mLeftSelected.getAddress().equals(device.getAddress()));
            } else {
                checkBox.setChecked(mRightSelected != null && mRightSelected.getAddress().equals(device.getAddress()));
            }
        }
    }

    public void clickItem(int position) {
        ScanBleDevice device = getItem(position);
        // Tapping a side's selected device clears that side; tapping another device on the same
        // side replaces the selection.
        if (device.getDeviceName().startsWith("L ")) {
            if (mLeftSelected != null && mLeftSelected.getAddress().equals(device.getAddress())) {
                mLeftSelected = null;
            } else {
                mLeftSelected = device;
            }
        } else {
            if (mRightSelected != null && mRightSelected.getAddress().equals(device.getAddress())) {
                mRightSelected = null;
            } else {
                mRightSelected = device;
            }
        }
        // Redraws all rows so both the old and the new checkbox update.
        notifyDataSetChanged();
    }
}
