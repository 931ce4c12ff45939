/*
 * Binds one activity entry to a list row: a banner image, the name, a formatted time range, and a
 * status label with an icon. The adapter inflates the layout from getResource, wraps it in this
 * holder and calls setData on each bind. The constructor looks up the child views once, so each
 * bind only sets their content.
 */
package com.bravalin.insait.modules.activity.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class ActivityShinguardHolder extends RecyclerView.ViewHolder {
    private ImageView topImgV;
    private TextView  nameTv;
    private TextView  timeTv;
    private TextView  stateTv;
    private ImageView stateImgV;

    public ActivityShinguardHolder(View itemView) {
        super(itemView);

        topImgV = itemView.findViewById(R.id.img_top);
        nameTv = itemView.findViewById(R.id.item_activity_name);
        timeTv = itemView.findViewById(R.id.item_activity_time);
        stateTv = itemView.findViewById(R.id.item_activity_state);
        stateImgV = itemView.findViewById(R.id.item_activity_state_img);
    }

    /**
     * When model is null nothing is assigned, so a recycled row keeps whatever it showed from its
     * previous bind.
     */
    public void setData(Context context, ActivityModel model) {
        if(model != null) {
            nameTv.setText(model.name);

            String beginTime, endTime;
            beginTime = TimeUtil.formatByType(model.beginTime, "yyyy/MM/dd HH:mm");
            endTime = TimeUtil.formatByType(model.endTime, "yyyy/MM/dd HH:mm");
            String format = "%s %s - %s";
            // Produces the localized label followed by "begin - end", with both times in
            // year/month/day hour:minute form.
            String timeStr = String.format(format, context.getString(R.string.title_activity_time), beginTime, endTime);
            timeTv.setText(timeStr);

            // The banner cycles through three images by id modulo 3: id 7 gives 1 and the shin
            // data image, and id 9 gives 0. A negative id gives a negative remainder, reaches
            // default and leaves the previous image in place.
            switch (model.id % 3) {
                case 0:
                    topImgV.setImageResource(R.mipmap.bg_daily_records);
                    break;
                case 1:
                    topImgV.setImageResource(R.mipmap.bg_home_shin_data);
                    break;
                case 2:
                    topImgV.setImageResource(R.mipmap.bg_daily_record_shin);
                    break;
                default:
                    break;
            }

            // Any status other than NOT_START or ENDED keeps these in-progress defaults.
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

    public static int getResource() {
        return R.layout.item_activity_shinguard;
    }
}
