/*
 * Hosts a running training session in a single fragment chosen from the intent extras, and keeps
 * the screen on while it is shown. With the camera flag set, the video fragment is used at any
 * difficulty; otherwise difficulty 5, 6 and 7 select the shoot, rhythm and challenge fragments,
 * and every other value selects the general training fragment. Every fragment receives the type
 * entity and the activity id. A missing type entity closes the screen at once, and the Back key is
 * swallowed.
 */
package com.bravalin.insaitjoyball.modules.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insaitbasketball.modules.train.fragment.training.TrainChallengeFragment;
import com.bravalin.insaitbasketball.modules.train.fragment.training.TrainRhythmFragment;
import com.bravalin.insaitbasketball.modules.train.fragment.training.TrainShootFragment;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.training.TrainingFragment;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.training.TrainingVideoFragment;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_contain_null)
public class TrainingActivity extends BaseActivity {
    private static final String TAG = "TrainingActivity";

    /**
     * Returns 0 when the extra is absent, and that 0 is what gets passed to the fragment.
     */
    private int getActivityId() {
        return getIntent().getIntExtra("EXTRA_TRAIN_ACTIVITY_ID", 0);
    }

    private boolean camera() {
        return getIntent().getBooleanExtra(EXTRA_CAMERA, false);
    }

    private TrainTypeEntity getTypeEntity() {
        return getIntent().getParcelableExtra("EXTRA_TRAIN_TYPE_ENTITY");
    }

    /**
     * Writes the three extras that the private getters below read back.
     */
    public static void redirectTo(Activity activity, TrainTypeEntity typeEntity,  boolean isCamera, int trainId) {
        Intent intent = new Intent(activity, TrainingActivity.class);
        intent.putExtra("EXTRA_TRAIN_TYPE_ENTITY", typeEntity);
        intent.putExtra("EXTRA_TRAIN_ACTIVITY_ID", trainId);
        intent.putExtra(EXTRA_CAMERA, isCamera);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private static final String EXTRA_CAMERA = "EXTRA_CAMERA";


    @Override
    protected void onStart() {
        super.onStart();
        // Added on every start and never cleared here, so the display stays on for the whole
        // session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        StatusBarUtil.setImmerseStatusBarSystemUiVisibility(this);   //沉浸式的顶部状态栏

        BaseFragment content = null;
        TrainTypeEntity typeEntity = getTypeEntity();
        if (typeEntity != null) {
            // The camera flag is checked before difficulty, so a camera session with difficulty 5
            // still gets TrainingVideoFragment.
            if (camera()) {
                content = TrainingVideoFragment.newInstance(typeEntity, getActivityId());
            } else {
                // Example: difficulty 6 without the camera gives TrainRhythmFragment, while
                // difficulty 1, 2 or 3 falls to the default TrainingFragment.
                switch (typeEntity.getTrainType().difficulty) {
                    case 5:
                        content = TrainShootFragment.newInstance(typeEntity, getActivityId());
                        break;
                    case 6:
                        content = TrainRhythmFragment.newInstance(typeEntity, getActivityId());
                        break;
                    case 7:
                        content = TrainChallengeFragment.newInstance(typeEntity, getActivityId());
                        break;
                    default:
                        content = TrainingFragment.newInstance(typeEntity, getActivityId());
                        break;
                }
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containt, content).commitAllowingStateLoss();
        } else {
            // Without a type entity no fragment can be built, so the activity closes before
            // showing anything.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super keeps the Back key from reaching the default
        // handling, so Back never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
