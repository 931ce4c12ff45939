/*
 * List adapter for suite models: each row shows a model's name and a connect button that reports
 * that model to a listener. addDevice adds without duplicates and then keeps the data ordered by
 * name, descending.
 */
package com.bravalin.insaitjoy.modules.ble.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShinConnectListAdapter extends AbsBaseAdapter<ShinSuiteModel, AbsBaseAdapter.ViewHolder> {

    private ShinConnectAdapterListener mBleConnectAdapterListener;

    public ShinConnectListAdapter(Context context, List<ShinSuiteModel> data) {
        super(context, data);
    }

    @Override
    protected View getConvertView(int position) {
        return View.inflate(getContext(), R.layout.item_ble_connect_other, null);
    }

    @Override
    protected void convert(ViewHolder holder, ShinSuiteModel item, int position) {
        super.convert(holder, item, position);
        displayItem(holder, item);
    }

    /**
     * The click listener is replaced on every bind because row views are reused, so the button
     * always reports the item currently bound to it rather than an earlier one.
     */
    public void displayItem(ViewHolder holder, final ShinSuiteModel item) {
        TextView tvName = (TextView) holder.getView(R.id.tv_item_name);
        tvName.setText(item.getName());

        Button btnConnect = (Button) holder.getView(R.id.btn_connect_device);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBleConnectAdapterListener != null) {
                    mBleConnectAdapterListener.onClickListItem(item);
                }
            }
        });
    }

    public void addDevice(ShinSuiteModel device) {
        // Duplicates are judged by contains; the list is re-sorted even when nothing was added.
        if (!this.contains(device)) {
            this.add(device);
        }
        sort();
    }

    public void sort() {
        Collections.sort(getDataList(), new Comparator<ShinSuiteModel>() {
            @Override
            public int compare(ShinSuiteModel lhs, ShinSuiteModel rhs) {
                // The arguments are swapped, giving descending order: names "A", "C", "B" end up
                // as "C", "B", "A". Names must not be null.
                return rhs.getName().compareTo(lhs.getName());
            }
        });
    }

    public void setBleConnectAdapterListener(ShinConnectAdapterListener listener) {
        this.mBleConnectAdapterListener = listener;
    }

    public interface ShinConnectAdapterListener {

        void onClickListItem(ShinSuiteModel device);
    }
}
