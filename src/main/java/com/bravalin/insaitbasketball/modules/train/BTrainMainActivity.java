/*
 * Supplies basketball specifics to the shared TrainMainActivity: the device type, the introduce
 * fragment for an event, and the title for a difficulty. redirectTo and redirectToEvent only build
 * the intent and hand it to the inherited start. The base class then calls these overrides.
 */
package com.bravalin.insaitbasketball.modules.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.train.fragment.introduce.ChallengeIntroduceFragment;
import com.bravalin.insaitbasketball.modules.train.fragment.introduce.RhythmIntroduceFragment;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

import org.xutils.view.annotation.ContentView;

/**
 * Basketball training entry: the home buttons open the list of one difficulty (4 dribble skills,
 * 5 shooting, 6 rhythm, 7 star challenge), an event page opens the introduce page of its training.
 * Hosting works as in TrainMainActivity, which the list and training fragments look for.
 */
@ContentView(R.layout.h6_activity_train_main)
public class BTrainMainActivity extends TrainMainActivity {

    public static void redirectTo(Context context, byte difficulty) {
        // The difficulty is stored as a byte extra, so it has to be read back with the byte
        // getter.
        start(context, new Intent(context, BTrainMainActivity.class).putExtra(EXTRA_TRAIN_DIFFICULTY, difficulty));
    }

    public static void redirectToEvent(Activity activity, int trainTypeCode, int timeTypeCode, int activityId) {
        // eventIntent gets this class as its target, so event launches also open the basketball
        // screen.
        start(activity, eventIntent(activity, BTrainMainActivity.class, trainTypeCode, timeTypeCode, activityId));
    }

    @Override
    protected EDeviceType getDeviceType() {
        return EDeviceType.BASKETBALL;
    }

    @Override
    protected Fragment createEventFragment(ETrainType trainType, int timeTypeCode, int activityId) {
        // The switch is on the train type's difficulty, not its code. Rhythm (6) and star
        // challenge (7) get their own introduce fragments, with null as the third argument. Every
        // other difficulty uses the parent's fragment.
        switch (trainType.difficulty) {
            case 6:
                return RhythmIntroduceFragment.newInstanceByActivity(trainType.code, timeTypeCode, null, activityId);
            case 7:
                return ChallengeIntroduceFragment.newInstanceByActivity(trainType.code, timeTypeCode, null, activityId);
            default:
                return super.createEventFragment(trainType, timeTypeCode, activityId);
        }
    }

    @Override
    protected int getTitleRes(int difficulty) {
        // Any difficulty outside 4 to 7 gets 0, which means no string resource.
        switch (difficulty) {
            case 4:
                return R.string.title_rank_skill;
            case 5:
                return R.string.title_rank_shoot;
            case 6:
                return R.string.title_rank_rhythm;
            case 7:
                return R.string.title_rank_challenge;
            default:
                return 0;
        }
    }
}
