/*
 * Fills the default activity row, which the adapter uses for football-type devices and for any
 * view type it does not recognize. setData resolves the model's train type and time type and picks
 * the title and subtitle from the type's device and the app language. It then shows the activity
 * name, the time window and a status text with its icon.
 */
package com.bravalin.insait.modules.activity.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.entity.LanguageType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class ActivityFootballHolder extends RecyclerView.ViewHolder {
    private ImageView typeImgV;
    private TextView timeTypeTv;
    private TextView nameTv;
    private TextView timeTv;
    private TextView stateTv;
    private ImageView stateImgV;
    private TextView titleTv;
    private TextView detailTv;

    /**
     * Views are looked up once and reused each time the recycled holder is bound again.
     */
    public ActivityFootballHolder(@NonNull View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.item_activity_title);
        detailTv = itemView.findViewById(R.id.item_activity_detail);
        typeImgV = itemView.findViewById(R.id.item_activity_type_img);
        timeTypeTv = itemView.findViewById(R.id.item_activity_time_type);
        nameTv = itemView.findViewById(R.id.item_activity_name);
        timeTv = itemView.findViewById(R.id.item_activity_time);
        stateTv = itemView.findViewById(R.id.item_activity_state);
        stateImgV = itemView.findViewById(R.id.item_activity_state_img);
    }

    public void setData(Context context, ActivityModel model) {
        if (model != null) {
            ETrainType type = model.getTrainType();
            // Basketball types show only labelRes and hide the subtitle. Other types show
            // enLabelRes as the title and labelRes below it, and the subtitle is visible only when
            // the current language is China. INVISIBLE rather than GONE keeps the subtitle's space
            // in the layout.
            if (type.deviceType == EDeviceType.BASKETBALL) {
                titleTv.setText(type.labelRes);
                detailTv.setVisibility(View.INVISIBLE);
            } else {
                titleTv.setText(type.enLabelRes);
                detailTv.setVisibility(LanguageType.getCurrent() == LanguageType.China ? View.VISIBLE : View.INVISIBLE);
                detailTv.setText(type.labelRes);
            }
            typeImgV.setImageResource(type.imgRes);

            // The text comes from the model's trainMode through ETrainTimeType.
            timeTypeTv.setText(model.getTimeType().typeStringWithSecond());
            nameTv.setText(model.name);

            String aryStr = TimeUtil.formatByType(model.beginTime, "yyyy/MM/dd HH:mm");
            String dptStr = TimeUtil.formatByType(model.endTime, "yyyy/MM/dd HH:mm");
            String timeStr = String.format("%s %s - %s", context.getString(R.string.title_activity_time), aryStr, dptStr);
            timeTv.setText(timeStr);

            // NOT_START and ENDED get their own text and icon; any other status shows the starting
            // text with the ready icon.
            int state = R.string.tip_activity_starting;
            int stateImg = R.mipmap.ic_activity_state_ready;
            if (model.status.equals("NOT_START")) {
                state = R.string.tip_activity_not_start;
                stateImg = R.mipmap.ic_activity_state_normal;
            } else if (model.status.equals("ENDED")) {
                state = R.string.tip_activity_end;
                stateImg = R.mipmap.ic_activity_state_end;
            }
            stateTv.setText(state);
            stateImgV.setImageResource(stateImg);
        }
    }

    public static int getResource() {
        return R.layout.item_activity;
    }
}
