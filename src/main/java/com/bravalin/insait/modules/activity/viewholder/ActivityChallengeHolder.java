/*
 * Fills a basketball challenge row from an ActivityModel. setData resolves the model's train type
 * and looks up its StarChallenge through ChallengeListHelper. The two together set the title,
 * image, duration text and a one-to-four star difficulty display, and then the activity name, time
 * window and status are filled in. getResource names the layout that ActivityRecyclerAdapter
 * inflates before it constructs this holder.
 */
package com.bravalin.insait.modules.activity.viewholder;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitbasketball.modules.train.helper.ChallengeListHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class ActivityChallengeHolder extends RecyclerView.ViewHolder {
    private TextView titleTv;
    private ImageView typeImgV;
    private TextView nameTv;
    private TextView timeTv;
    private TextView stateTv;
    private ImageView stateImgV;
    private ImageView mStar_1;
    private ImageView mStar_2;
    private ImageView mStar_3;
    private ImageView mStar_4;
    private TextView mDurationTv;

    /**
     * Every view is looked up once here and reused on each bind; findViewById returns null for an
     * id the layout lacks.
     */
    public ActivityChallengeHolder(@NonNull View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.tv_train_title);
        typeImgV = itemView.findViewById(R.id.img_train_type);
        nameTv = itemView.findViewById(R.id.item_activity_name);
        timeTv = itemView.findViewById(R.id.item_activity_time);
        stateTv = itemView.findViewById(R.id.item_activity_state);
        stateImgV = itemView.findViewById(R.id.item_activity_state_img);
        mDurationTv = itemView.findViewById(R.id.tv_challenge_duration);

        mStar_1 = itemView.findViewById(R.id.img_star1);
        mStar_2 = itemView.findViewById(R.id.img_star2);
        mStar_3 = itemView.findViewById(R.id.img_star3);
        mStar_4 = itemView.findViewById(R.id.img_star4);
    }

    /**
     * A null model leaves the row unchanged.
     */
    public void setData(Context context, ActivityModel model) {
        if (model != null) {
            ETrainType type = model.getTrainType();
            StarChallenge challenge = ChallengeListHelper.challengeWithType(type);
            titleTv.setText(type.labelRes);
            typeImgV.setBackgroundResource(type.detailImgRes);

            // Whole seconds drop the decimal: a duration of 30000 shows as 30s, while 12500 shows
            // as 12.5s.
            if (challenge.duration%1000 == 0) {
                mDurationTv.setText(String.format("%.0fs", (double)challenge.duration / 1000));
            } else {
                mDurationTv.setText(String.format("%.1fs", (double)challenge.duration / 1000));
            }

            // Shows as many stars as the difficulty level and hides the rest; because holders are
            // recycled, a difficulty outside 1 to 4 leaves the stars as the previous bind set
            // them.
            switch (challenge.difficulty) {
                case 1:
                    mStar_4.setVisibility(View.GONE);
                    mStar_3.setVisibility(View.GONE);
                    mStar_2.setVisibility(View.GONE);
                    mStar_1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mStar_4.setVisibility(View.GONE);
                    mStar_3.setVisibility(View.GONE);
                    mStar_2.setVisibility(View.VISIBLE);
                    mStar_1.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mStar_4.setVisibility(View.GONE);
                    mStar_3.setVisibility(View.VISIBLE);
                    mStar_2.setVisibility(View.VISIBLE);
                    mStar_1.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mStar_4.setVisibility(View.VISIBLE);
                    mStar_3.setVisibility(View.VISIBLE);
                    mStar_2.setVisibility(View.VISIBLE);
                    mStar_1.setVisibility(View.VISIBLE);
                    break;
            }
            // Transition names exist only from API 21; the name is the train type's toString, so a
            // matching shared-element transition needs that same string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                typeImgV.setTransitionName(type.toString());
            }
            nameTv.setText(model.name);

            // Begin and end use the same pattern and are joined after the localized heading as
            // "heading begin - end".
            String aryStr = TimeUtil.formatByType(model.beginTime, "yyyy/MM/dd HH:mm");
            String dptStr = TimeUtil.formatByType(model.endTime, "yyyy/MM/dd HH:mm");
            String timeStr = String.format("%s %s - %s", context.getString(R.string.title_activity_time), aryStr, dptStr);
            timeTv.setText(timeStr);

            // The defaults cover every status except NOT_START and ENDED; status must be non-null,
            // since equals is called on it.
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
        return R.layout.item_activity_challenge;
    }
}
