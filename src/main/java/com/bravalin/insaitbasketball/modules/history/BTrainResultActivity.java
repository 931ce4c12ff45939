/*
 * Shows the result of a training in one fragment container, in one of two modes chosen by an
 * intent flag. In detail mode, opened from the history with a BHistoryEntity, it fetches the full
 * result through BResultHelper and picks a fragment by difficulty once the reply arrives.
 * Otherwise it receives a finished TrainEntity and shows its fragment at once. When an activity id
 * was passed, the result is uploaded on each onStart, with a retry dialog if the upload fails.
 * finish picks exit animations by mode and, outside detail mode, may open DetailWebActivity.
 */
package com.bravalin.insaitbasketball.modules.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.DetailWebActivity;
import com.bravalin.insaitbasketball.httpclient.BResultHelper;
import com.bravalin.insaitbasketball.modules.train.fragment.result.TrainChallengeResultFragment;
import com.bravalin.insaitbasketball.modules.train.fragment.result.TrainRhythmResultFragment;
import com.bravalin.insaitbasketball.modules.train.fragment.result.TrainShootResultFragment;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.helper.ActivityDataUploadHelper;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.result.BaseTrainResultFragment;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.result.TrainResultFragment;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_result_main)
public class BTrainResultActivity extends BaseActivity {

    /**
     * Intent key for the BHistoryEntity used in detail mode.
     */
    public static String EXTRA_HISTORY_ENTITY = "history_entity";
    private static final String TAG = "BTrainResultActivity";
    private Fragment mContent;
    protected BResultEntity mHistoryEntity;

    /**
     * Entry point after a live training. The detail flag is not set, so the passed entity is shown
     * directly. A non-zero activityID turns on the upload and the web page shown on finish.
     */
    public static void redirectTo(Activity activity, TrainEntity trainEntity, int activityID) {
        Intent intent = new Intent(activity, BTrainResultActivity.class);
        intent.putExtra("EXTRA_TRAIN_ENTITY", trainEntity);
        intent.putExtra("EXTRA_TRAIN_ACTIVITY_ID", activityID);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.scale_out);

    }

    /**
     * Entry point from the history. It sets the detail flag and starts the activity for a result
     * with request code 12001.
     */
    public static void redirectTo(Activity activity, BHistoryEntity trainEntity) {
        Intent intent = new Intent(activity, BTrainResultActivity.class);
        intent.putExtra(TrainResultFragment.TRAIN_IS_DETAIL, true);
        intent.putExtra(EXTRA_HISTORY_ENTITY, trainEntity);
        activity.startActivityForResult(intent, 12001);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Stays 0 unless an activity id was passed, and 0 turns off both the upload and the
     * DetailWebActivity step.
     */
    private int mActivityID ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmerseStatusBarSystemUiVisibility(this);
        mActivityID  = getIntent().getIntExtra("EXTRA_TRAIN_ACTIVITY_ID", 0);

        // In detail mode the container stays empty until the server replies; createFragment fills
        // it after that.
        if (isDetail()) {
            BHistoryEntity historyEntity =  getIntent().getParcelableExtra(EXTRA_HISTORY_ENTITY);
            if (historyEntity != null) {
                // The history row's train type decides the request URL and, through the entity it
                // tags, the fragment chosen later. The row's video id is set on the fetched
                // entity.
                BResultHelper.fetchTraining(getBaseContext(), historyEntity.getTrainType(), historyEntity.getTimeType(), historyEntity.trainingId, new BResultHelper.BResultHelperCallback() {
                    @Override
                    public void onResponseResult(BResultEntity entity) {
                        mHistoryEntity = entity;
                        mHistoryEntity.setVideoIds(historyEntity.videoId);
                        createFragment();
                    }
                });
                Log.d(TAG, "onCreate: source = " + historyEntity.source + " train id = " + historyEntity.trainingId);

            }else {
                // Without the history entity there is nothing to fetch, so the screen closes.
                finish();
                return;
            }
        }else {
            // Difficulties 5, 6 and 7 cast the entity to BResultEntity for the basketball
            // fragments, so callers must pass that subclass for these types. Any other difficulty
            // uses the generic TrainResultFragment.
            if (mContent == null) {
                TrainEntity trainEntity = getIntent().getParcelableExtra("EXTRA_TRAIN_ENTITY");
                if (trainEntity != null) {
                    switch (trainEntity.getTrainType().difficulty) {
                        case 5:
                            mContent = TrainShootResultFragment.newInstance((BResultEntity) trainEntity, isDetail());
                            break;
                        case 6:
                            mContent = TrainRhythmResultFragment.newInstance((BResultEntity) trainEntity , isDetail());
                            break;
                        case 7:
                            mContent = TrainChallengeResultFragment.newInstance((BResultEntity) trainEntity, isDetail());
                            break;
                        default:
                            mContent = TrainResultFragment.newInstance(trainEntity, isDetail());
                            break;
                    }
                } else {
                    finish();
                    return;
                }
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved.
            fragmentManager.beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        uploadActivityData();//上传体验数据
    }

    /**
     * Reads the extra as a BResultEntity. Because it runs on every onStart, returning to the
     * screen uploads again while mActivityID is non-zero; in detail mode mActivityID is 0, so
     * nothing is uploaded.
     */
    private void uploadActivityData(){
        BResultEntity traiEntity = getIntent().getParcelableExtra("EXTRA_TRAIN_ENTITY");
        if (mActivityID != 0) {
            ActivityDataUploadHelper
                    .uploadBasketballTrainData(this, traiEntity, mActivityID,new ActivityDataUploadHelper.UploadHelperLinsenter(){
                        @Override
                        public void completionBlock(boolean success) {
                            if(!success) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BTrainResultActivity.this);
                                builder.setTitle(getResources().getString(R.string.alert_data_error))
                                        .setNegativeButton(getString(R.string.button_cancel), null);

                                // Retry calls the same method again, which shows this dialog again
                                // if the new upload also fails.
                                builder.setPositiveButton(getString(R.string.button_reupload), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        uploadActivityData();//重新上传
                                        dialog.dismiss();

                                    }
                                });
                                builder.show();
                            }
                        }
                    });
        }

    }
    @Override
    public void finish() {
        finishHandle();
        super.finish();
        if (isDetail()) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }else {
            overridePendingTransition(R.anim.scale_in, R.anim.slide_out_bottom);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside detail mode, back goes straight to finish() with its follow-up step. In detail
        // mode the key goes to the default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK) && !isDetail()) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private boolean isDetail() {
        return getIntent().getBooleanExtra(TrainResultFragment.TRAIN_IS_DETAIL, false);
    }

    /**
     * Opens DetailWebActivity only for a live result with a non-zero activity id whose fragment is
     * a BaseTrainResultFragment that returns a non-null entity.
     */
    private void finishHandle() {
        if (isDetail()) {
            return;
        }
        TrainEntity trainEntity = null;
        if (mContent instanceof BaseTrainResultFragment) {
            trainEntity = ((BaseTrainResultFragment) mContent).getTrainEntity();
        }

        if (trainEntity != null && mActivityID != 0) {
            Intent intent = new Intent(this, DetailWebActivity.class);
            startActivity(intent);
        }
    }

    public void createFragment () {
        // The difficulty picks the fragment, and any value other than 4 to 7 leaves the container
        // empty. trainType comes from the history row through BResultHelper, not from the server
        // reply.
        switch (mHistoryEntity.trainType.difficulty) {
            case 4: // 练级
                showTrainFragment();
                break;
            case 5: // 投篮模式
                showShootResultFragment();
                break;
            case 6: //投篮卡点模式
                showRhythmResultFragment();
                break;
            case 7: //挑战
                showChallengeResultFragment();
                break;
            default:
                break;
        }
    }

    public void showTrainFragment () {
        // A video id selects the video variant of the result fragment.
        if (mHistoryEntity.getVideoIds() != null)  {
            mContent = TrainResultFragment.newInstanceVideo(mHistoryEntity); //运动结果/视频
        }else {
            mContent = TrainResultFragment.newInstance(mHistoryEntity, true); //运动结果
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
    }

    public void showShootResultFragment () {
        mContent = TrainShootResultFragment.newInstance(mHistoryEntity, true);//投篮结果
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
    }

    public void showRhythmResultFragment () {
        mContent = TrainRhythmResultFragment.newInstance(mHistoryEntity, true);//卡点投篮结果
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
    }

    public void showChallengeResultFragment () {
        mContent = TrainChallengeResultFragment.newInstance(mHistoryEntity, true); //挑战结果
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
    }
}
