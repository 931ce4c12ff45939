package com.bravalin.insaitjoyball.modules.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.TrainsListFragment;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce.TrainIntroduceFragment;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.training.TrainingFragment;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Training entry (football): a title bar over one content area that starts with the list of
 * training types of a difficulty, the introduce page of one type (also for events), or a training
 * the ball is still running (resumed after reconnecting). The list and the training fragments
 * switch content through this host; back goes through the fragment back stack, then closes.
 */
@ContentView(R.layout.h6_activity_train_main)
public class TrainMainActivity extends BaseActivity {
    protected static final String EXTRA_TRAIN_DIFFICULTY = "EXTRA_TRAIN_DIFFICULTY";
    protected static final String EXTRA_TRAIN_TYPE_ENTITY = "EXTRA_TRAIN_TYPE_ENTITY";
    protected static final String EXTRA_RECOVER_USE_TIME = "EXTRA_RECOVER_USE_TIME";
    protected static final String EXTRA_EVENT_TYPE_CODE = "EXTRA_EVENT_TYPE_CODE";
    protected static final String EXTRA_EVENT_TIME_CODE = "EXTRA_EVENT_TIME_CODE";
    protected static final String EXTRA_EVENT_ACTIVITY_ID = "EXTRA_EVENT_ACTIVITY_ID";

    @ViewInject(R.id.layout_h6_train_main_title)
    protected View mTitleLayout;

    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;

    public static void redirectTo(Context context, byte difficulty) {
        start(context, new Intent(context, TrainMainActivity.class).putExtra(EXTRA_TRAIN_DIFFICULTY, difficulty));
    }

    public static void redirectTo(Activity activity, TrainTypeEntity typeEntity) {
        start(activity, new Intent(activity, TrainMainActivity.class).putExtra(EXTRA_TRAIN_TYPE_ENTITY, typeEntity));
    }

    /**
     * Resumes the training the ball reports as still running; the type comes from the record
     * TrainingHelper kept when it started. recoverType and recoverTypeIndex were already matched
     * against that record by the caller.
     *
     * @param useTime seconds since the training started
     */
    public static void redirectTo(Activity activity, int recoverType, int recoverTypeIndex, int useTime) {
        start(activity, new Intent(activity, TrainMainActivity.class).putExtra(EXTRA_RECOVER_USE_TIME, useTime));
    }

    public static void redirectToEvent(Activity activity, int trainTypeCode, int timeTypeCode, int activityId) {
        start(activity, eventIntent(activity, TrainMainActivity.class, trainTypeCode, timeTypeCode, activityId));
    }

    protected static Intent eventIntent(Context context, Class<? extends TrainMainActivity> host, int trainTypeCode, int timeTypeCode, int activityId) {
        return new Intent(context, host)
                .putExtra(EXTRA_EVENT_TYPE_CODE, trainTypeCode)
                .putExtra(EXTRA_EVENT_TIME_CODE, timeTypeCode)
                .putExtra(EXTRA_EVENT_ACTIVITY_ID, activityId);
    }

    protected static void start(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // the fragment manager restores the content
            if (getIntent().hasExtra(EXTRA_RECOVER_USE_TIME)
                    && getSupportFragmentManager().findFragmentById(R.id.containt) instanceof TrainingFragment) {
                mTitleLayout.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            return;
        }
        Fragment content = createContent();
        if (content == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.containt, content).commitAllowingStateLoss();
    }

    /**
     * @return null when the intent names nothing that can be shown
     */
    protected Fragment createContent() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TRAIN_TYPE_ENTITY)) {
            TrainTypeEntity typeEntity = intent.getParcelableExtra(EXTRA_TRAIN_TYPE_ENTITY);
            setTitleByDifficulty(typeEntity.getTrainType().difficulty);
            return TrainIntroduceFragment.newInstance(typeEntity);
        }
        if (intent.hasExtra(EXTRA_RECOVER_USE_TIME)) {
            String info = SpUtils.getInstance().getString("RECORD_RECOVER_TRAIN_INFO", null);
            if (TextUtils.isEmpty(info)) {
                return null;
            }
            // the training fragment brings its own top bar and needs the screen kept on
            mTitleLayout.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            TrainTypeEntity typeEntity = new Gson().fromJson(info, TrainTypeEntity.class);
            return TrainingFragment.newInstanceToReconnect(typeEntity, intent.getIntExtra(EXTRA_RECOVER_USE_TIME, 0));
        }
        if (intent.hasExtra(EXTRA_EVENT_TYPE_CODE)) {
            int typeCode = intent.getIntExtra(EXTRA_EVENT_TYPE_CODE, 0);
            ETrainType trainType = ETrainType.getTrainTypeByCode(typeCode);
            if (trainType == null) {
                return null;
            }
            setTitleByDifficulty(trainType.difficulty);
            return createEventFragment(trainType, intent.getIntExtra(EXTRA_EVENT_TIME_CODE, 0),
                    intent.getIntExtra(EXTRA_EVENT_ACTIVITY_ID, 0));
        }
        byte difficulty = intent.getByteExtra(EXTRA_TRAIN_DIFFICULTY, (byte) 0);
        setTitleByDifficulty(difficulty);
        return TrainsListFragment.newInstance(difficulty, getDeviceType());
    }

    protected EDeviceType getDeviceType() {
        return EDeviceType.FOOTBALL;
    }

    /**
     * Introduce page of a training started from an event page.
     */
    protected Fragment createEventFragment(ETrainType trainType, int timeTypeCode, int activityId) {
        return TrainIntroduceFragment.newInstanceByActivity(trainType.code, timeTypeCode, null, activityId);
    }

    /**
     * @return the title of a difficulty, 0 for none
     */
    protected int getTitleRes(int difficulty) {
        return 0;
    }

    private void setTitleByDifficulty(int difficulty) {
        int titleRes = getTitleRes(difficulty);
        if (titleRes != 0) {
            mTitleTv.setText(titleRes);
        }
    }

    /**
     * From the list to the introduce page of one type; back returns to the list.
     */
    public void switchTrainContentAnim(Fragment from, Fragment to, String name) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .hide(from)
                .add(R.id.containt, to, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces the content; with a name the step can be undone with back.
     */
    public void switchContent(Fragment fragment, String name) {
        replaceContent(fragment, name, 0, 0);
    }

    /**
     * Like switchContent, the new content rising from the bottom while the old one fades.
     */
    public void switchContentHideEnterBottom(Fragment fragment, String name) {
        replaceContent(fragment, name, R.anim.slide_in_bottom, R.anim.fade_out);
    }

    private void replaceContent(Fragment fragment, String name, int enter, int exit) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit)
                .replace(R.id.containt, fragment, name);
        if (name != null) {
            transaction.addToBackStack(name);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The training top bar's back button: the training is being left (its fragment asks how), so
     * the screen may sleep again.
     */
    public void onClickBackMenu() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Event(R.id.img_common_titlebar_back)
    private void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
