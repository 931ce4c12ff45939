/*
 * Fills a list of skill training entries from ETrainType values, with rows alternately aligned
 * right and left. Each row shows the type's background, label and image, and tags the image with a
 * transition name built from the type code.
 */
package com.bravalin.insaitbasketball.modules.train.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

import java.util.List;

public class SkillListAdapter extends AbsBaseAdapter<ETrainType, AbsBaseAdapter.ViewHolder> {

    private EDeviceType mDeviceType;

    public SkillListAdapter(Context context, List<ETrainType> objects, EDeviceType deviceType) {
        super(context, objects);
        mDeviceType = deviceType;
    }

    @Override
    protected View getConvertView(int position) {
        LinearLayout layout = (LinearLayout) View.inflate(getContext(),R.layout.item_train_list_b, null);
        // Even positions align right and odd ones left, e.g. position 0 right, position 1 left.
        if (position % 2 != 0) {
            layout.setGravity(Gravity.LEFT);
        } else {
            layout.setGravity(Gravity.RIGHT);
        }
        return layout;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keyed on parity make the list hand back only a recycled row of the same
        // alignment, since gravity is fixed when the row is inflated.
        return position % 2;
    }

    @Override protected void convert(ViewHolder holder, ETrainType etTrainType, int position) {
        super.convert(holder, etTrainType, position);
        View layoutItem = holder.getView(R.id.layout_train_item);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_train_item_title);
        ImageView imgTitle = (ImageView) holder.getView(R.id.img_train_item);

        layoutItem.setBackgroundResource(etTrainType.getItemBackgroundRes());
        tvTitle.setText(getString(etTrainType.labelRes));
        imgTitle.setImageResource(etTrainType.imgRes);
        // Gives the image a shared-element transition name of the form "<code>_type_image", taken
        // from the type's code.
        ViewCompat.setTransitionName(imgTitle, etTrainType.code + "_type_image");
    }
}
