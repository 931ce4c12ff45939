/*
 * List adapter that turns each ShinTrainModel into one training-record row. The base adapter
 * inflates a row through getConvertView and fills it through convert, which hands off to
 * displayItem. Each row shows the start time in a pattern chosen by the caller, the duration, a
 * score-level image and the score.
 */
package com.bravalin.insaitjoy.modules.history.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitjoy.common.ShinConstant;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.List;

public class ShinRecordListAdapter extends AbsBaseAdapter<ShinTrainModel, AbsBaseAdapter.ViewHolder> {
    /**
     * Always replaced by the constructor's format argument, so this default is overwritten at
     * construction.
     */
    private String mFormatType = "HH:mm";

    public ShinRecordListAdapter(Context context, List<ShinTrainModel> list, String format) {
        super(context, list);
        mFormatType = format;
    }

    @Override
    protected View getConvertView(int position) {
        // Inflated with no parent; the list attaches the row itself.
        return View.inflate(getContext(), R.layout.shin_item_trian_record_list, null);
    }

    @Override
    protected void convert(ViewHolder holder, ShinTrainModel data, int position) {
        super.convert(holder, data, position);
        displayItem(holder, data);
    }

    /**
     * Every row's views are set from scratch, so a recycled row never keeps values from an earlier
     * item.
     */
    public void displayItem(final ViewHolder holder, final ShinTrainModel shinTrainModel) {
        final TextView mTimeV = holder.getView(R.id.tv_train_record_time);
        final TextView mDurationV = holder.getView(R.id.tv_train_record_duration);
        final TextView mValueV = holder.getView(R.id.tv_train_record_value);
        final ImageView mScoreImgV = holder.getView(R.id.img_train_record_score);

        mTimeV.setText(TimeUtil.formatByType(shinTrainModel.getStartTime(), mFormatType));
        mDurationV.setText(TimeUtil.stringToDuration(shinTrainModel.getUseTime()));
        // ShinConstant maps the numeric score to a drawable resource id.
        int imgRes = ShinConstant.getScoreLevel(shinTrainModel.getScore());
        mScoreImgV.setImageResource(imgRes);
        // For example, a score of 85 is shown as "/85".
        mValueV.setText(String.format("/%d", shinTrainModel.getScore()));
    }
}
