/*
 * Adapter that shows ETrainType entries as rows in alternating alignment. Odd positions are
 * left-aligned and even positions right-aligned. Two view types keyed on position parity keep a
 * recycled row's gravity matched to its position. A BASKETBALL device type selects its own item
 * layout; every other type uses the default one. convert fills each row's background, title and
 * image, and sets a per-type transition name on the image.
 */
package com.bravalin.insaitjoyball.modules.train.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

import java.util.List;

public class TrainListAdapter extends AbsBaseAdapter<ETrainType, AbsBaseAdapter.ViewHolder> {


    private EDeviceType mDeviceType;

    public TrainListAdapter(Context context, List<ETrainType> list, EDeviceType deviceType) {
        super(context, list);
        mDeviceType = deviceType;
    }

    @Override
    protected View getConvertView(int position) {
        int layoutId = R.layout.fragment_train_list_item;
        // mDeviceType must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch (mDeviceType) {
            case BASKETBALL:
                layoutId = R.layout.item_train_list_b;
                break;
            default:
                break;
        }
        LinearLayout convertView = (LinearLayout) View.inflate(getContext(), layoutId, null);
        // Position 3 gives 3 % 2 = 1, so the row is left-aligned; position 4 gives 0, so it is
        // right-aligned.
        if (position % 2 != 0) {
            convertView.setGravity(Gravity.LEFT);
        } else {
            convertView.setGravity(Gravity.RIGHT);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, which stays within the two types declared above, so a recycled view
        // always has the gravity of its parity.
        return position % 2;
    }

    @Override
    protected void convert(ViewHolder holder, ETrainType eTrainType, int position) {
        super.convert(holder, eTrainType, position);
        View layoutTrainItem = holder.getView(R.id.layout_train_item);
        TextView tvTrainItemTitle = (TextView) holder.getView(R.id.tv_train_item_title);
        ImageView imgTrainItem = (ImageView) holder.getView(R.id.img_train_item);
        layoutTrainItem.setBackgroundResource(eTrainType.getItemBackgroundRes());
        tvTrainItemTitle.setText(String.format("%s", getString(eTrainType.labelRes)));
        imgTrainItem.setImageResource(eTrainType.imgRes);
        // Builds a distinct transition name for each train type's image from its code plus a fixed
        // suffix.
        ViewCompat.setTransitionName(imgTrainItem, eTrainType.code + "_type_image");
    }
}
