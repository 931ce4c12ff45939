/*
 * Binds one skill activity entry to a list row: a title and image from the model's training type,
 * a time-type text, the name, a formatted time range, and a status label with an icon. The adapter
 * inflates the layout from getResource, wraps it here and calls setData on each bind. The views
 * are looked up once in the constructor.
 */
package com.bravalin.insait.modules.activity.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class ActivitySkillHolder extends RecyclerView.ViewHolder {
    private ImageView typeImgV;
    private TextView  titleTv;
    private TextView  timeTypeTv;
    private TextView  nameTv;
    private TextView  timeTv;
    private TextView  stateTv;
    private ImageView stateImgV;

    public ActivitySkillHolder(View itemView) {
        super(itemView);

        titleTv = itemView.findViewById(R.id.item_activity_title);
        typeImgV = itemView.findViewById(R.id.img_train_type);
        timeTypeTv = itemView.findViewById(R.id.item_activity_time_type);
        nameTv = itemView.findViewById(R.id.item_activity_name);
        timeTv = itemView.findViewById(R.id.item_activity_time);
        stateTv = itemView.findViewById(R.id.item_activity_state);
        stateImgV = itemView.findViewById(R.id.item_activity_state_img);
    }

    /**
     * A null model skips every assignment, so the row keeps its last content.
     */
    public void setData(Context context, ActivityModel model) {

        if(model != null) {
            ETrainType type = model.getTrainType();
            titleTv.setText(type.labelRes);
            typeImgV.setImageResource(type.detailImgRes);
            // The time-type text is built by the typeStringWithSecond method of the object that
            // getTimeType returns.
            timeTypeTv.setText(model.getTimeType().typeStringWithSecond());
            nameTv.setText(model.name);

            String beginTime, endTime;
            beginTime = TimeUtil.formatByType(model.beginTime, "yyyy/MM/dd HH:mm");
            endTime = TimeUtil.formatByType(model.endTime, "yyyy/MM/dd HH:mm");
            String format = "%s %s - %s";
            // Produces the localized label followed by "begin - end", with each time in
            // year/month/day hour:minute form.
            String timeStr = String.format(format, context.getString(R.string.title_activity_time), beginTime, endTime);
            timeTv.setText(timeStr);

            // Any status besides NOT_START and ENDED keeps the in-progress defaults.
            int stateStrId = R.string.tip_activity_starting;
            int stateIconId = R.mipmap.ic_activity_state_ready;

            if(model.status.equals("NOT_START")) {
                stateStrId = R.string.tip_activity_not_start;
                stateIconId = R.mipmap.ic_activity_state_normal;
            } else if(model.status.equals("ENDED")) {
                stateStrId = R.string.tip_activity_end;
                stateIconId = R.mipmap.ic_activity_state_end;
            }

            stateTv.setText(stateStrId);
            stateImgV.setImageResource(stateIconId);
        }
    }

    /**
     * This is the layout id the adapter inflates for this row type.
     */
    public static int getResource() {
        return R.layout.item_activity_skill_b;
    }
}
