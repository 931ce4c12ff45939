/*
 * Shows the result of a training session, either one just finished or one reopened from history.
 * For a session just finished, the TrainEntity from the intent goes straight into a
 * TrainResultFragment. For history, the difficulty picks one of three database helpers, which load
 * the record by uuid on a background thread and hand it back to the UI thread for
 * showTrainFragment. Whenever the screen starts and the activity id is nonzero, the session is
 * uploaded again, with a retry dialog if that fails. Leaving a non-detail result may first open
 * the training screen or a web detail page, depending on what mContent holds.
 */
package com.bravalin.insaitjoyball.modules.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.bravalin.insait.modules.activity.DetailWebActivity;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.db.AdvancedTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.helper.ActivityDataUploadHelper;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.result.BaseTrainResultFragment;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.result.TrainResultFragment;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_result_main)
public class TrainResultActivity extends BaseActivity {

    protected static final String TAG = "TrainResultActivity";

    /**
     * Opens the result of a session just finished; a nonzero id turns on the upload in onStart and
     * the web page opened in finishHandle.
     */
    public static void redirectTo(Activity context, TrainEntity trainEntity, int id) {
        Intent intent = new Intent(context, TrainResultActivity.class);
        intent.putExtra("EXTRA_TRAIN_ENTITY", trainEntity);
        intent.putExtra("EXTRA_TRAIN_ACTIVITY_ID", id);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.scale_out);
    }

    /**
     * Opens a stored record in detail mode under request code 12001; no activity id is put in the
     * intent, so mActivityID stays 0 and nothing is uploaded.
     */
    public static void redirectTo(Activity context, HistoryEntity historyEntity) {
        Intent intent = new Intent(context, TrainResultActivity.class);
        intent.putExtra(TrainResultFragment.TRAIN_IS_DETAIL, true);
        intent.putExtra(EXTRA_HISTORY_ENTITY, historyEntity);
        context.startActivityForResult(intent, 12001);
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static String EXTRA_HISTORY_ENTITY = "history_entity";

    protected HistoryEntity mHistoryEntity;
    /**
     * Fragment shown in content_frame, read by onKeyDown and finishHandle to get the train entity;
     * in detail mode it stays null until the database load finishes.
     */
    private Fragment mContent;
    private int mActivityID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmerseStatusBarSystemUiVisibility(this);


        // Defaults to 0 when the extra is missing, which turns off both the upload and the web
        // page.
        mActivityID = getIntent().getIntExtra("EXTRA_TRAIN_ACTIVITY_ID", 0);

        // Detail mode builds no fragment here: createFragment starts an asynchronous load, and the
        // content stays empty until it returns.
        if (isDetail()) {
            mHistoryEntity = getIntent().getParcelableExtra(EXTRA_HISTORY_ENTITY);
            if (mHistoryEntity == null) {
                finish();
                return;
            }
            createFragment();
        } else {
            if (mContent == null) {
                TrainEntity mTrainEntity = getIntent().getParcelableExtra("EXTRA_TRAIN_ENTITY");
                if (mTrainEntity == null) {
                    finish();
                    return;
                }
                // Passes isDetail(), which is false on this branch, so the fragment shows a live
                // result rather than a stored one.
                mContent = TrainResultFragment.newInstance(mTrainEntity, isDetail());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        uploadActivityData();
    }

    /**
     * Runs on every onStart, so returning to this screen uploads again; the retry button calls
     * this method again with no limit on attempts.
     */
    private void uploadActivityData() {
        TrainEntity entity = getIntent().getParcelableExtra("EXTRA_TRAIN_ENTITY");
        if (mActivityID != 0) {
            ActivityDataUploadHelper.uploadTrainData(this, entity, mActivityID, new ActivityDataUploadHelper.UploadHelperLinsenter() {
                @Override
                public void completionBlock(boolean result) {
                    // A screen the user has left shows no dialog.
                    if (!result && !isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TrainResultActivity.this);
                        builder.setTitle(getResources().getString(R.string.alert_data_error)).setNegativeButton(getString(R.string.button_cancel), null);
                        builder.setPositiveButton(getString(R.string.button_reupload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                uploadActivityData();
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });
        }
    }

    /**
     * finishHandle runs before super.finish so its follow-up screen starts as this one closes; the
     * exit animation matches the entry animation used by the matching redirectTo.
     */
    @Override
    public void finish() {
        finishHandle();
        super.finish();
        if (isDetail()) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.scale_in, R.anim.slide_out_bottom);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same check as isDetail(): in detail mode Back falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !getIntent().getBooleanExtra(TrainResultFragment.TRAIN_IS_DETAIL, false)) {
            TrainEntity trainEntity = null;
            if (mContent instanceof TrainResultFragment) {
                trainEntity = ((TrainResultFragment) mContent).getTrainEntity();
            }
            if (trainEntity != null) {
                TrainTypeEntity typeentity = trainEntity.getTrainTypeEntity();
                // Copies the session's activity info into the type entity so the training screen
                // opened next receives it.
                typeentity.setActivityTrainInfo(trainEntity.getActivityTrainInfo());
                TrainMainActivity.redirectTo(TrainResultActivity.this, typeentity);
            }
            // finish() also calls finishHandle, so with a nonzero activity id DetailWebActivity
            // opens after TrainMainActivity.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isDetail() {
        return getIntent().getBooleanExtra(TrainResultFragment.TRAIN_IS_DETAIL, false);
    }

    /**
     * Opens DetailWebActivity only for a non-detail result whose fragment holds a train entity and
     * whose activity id is nonzero.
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


    /**
     * Difficulty 1, 2 and 3 load a rookie, advanced and expert record; 5, 6, 7 and any other value
     * load nothing, so the screen stays empty.
     */
    public void createFragment() {
        switch (mHistoryEntity.mETrainType.difficulty) {
            case 5:
            case 6:
                break;
            case 1:
                showRookieTrain();
                break;
            case 2:
                showAdvancedTrain();
                break;
            case 3:
                showExpertTrain();
            case 7:
                break;
        }
    }

    /**
     * The query runs off the main thread, and the result goes back through runOnUiThread because
     * the fragment transaction runs on the UI thread; for example, difficulty 2 reaches this
     * method and looks up mHistoryEntity.uuid in the advanced table.
     */
    public void showAdvancedTrain() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final AdvancedTrainDbHelper advancedTrainDbHelper = new AdvancedTrainDbHelper(BaseApp.getInstance());
                final AdvancedEntity entity = advancedTrainDbHelper
                        .queryEntityById(mHistoryEntity.uuid);
                runOnUiThread(() -> showTrainFragment(entity));
            }
        }).start();
    }

    public void showRookieTrain() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final RookieTrainDbHelper rookieTrainDbHelper = new RookieTrainDbHelper(BaseApp.getInstance());
                final RookieEntity entity = rookieTrainDbHelper.queryEntityById(mHistoryEntity.uuid);
                runOnUiThread(() -> showTrainFragment(entity));
            }
        }).start();
    }

    public void showExpertTrain() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final ExpertTrainDbHelper expertTrainDbHelper = new ExpertTrainDbHelper(BaseApp.getInstance());
                final ExpertEntity entity = expertTrainDbHelper
                        .queryEntityById(mHistoryEntity.uuid);
                runOnUiThread(() -> showTrainFragment(entity));
            }
        }).start();
    }

    /**
     * A null entity means no row matched the uuid, so the screen closes and the uuid is logged;
     * otherwise the stored video ids are attached and isOnlyVideo chooses the video-only fragment.
     */
    public void showTrainFragment(final TrainEntity trainEntity) {
        if (trainEntity != null) {
            trainEntity.setVideoIds(mHistoryEntity.videoIds);
            if (mHistoryEntity.isOnlyVideo) {
                mContent = TrainResultFragment.newInstanceVideo(trainEntity);
            } else {
                mContent = TrainResultFragment.newInstance(trainEntity, true);
            }
            // commitAllowingStateLoss keeps the commit from throwing if the asynchronous load
            // returns after the activity state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
        } else {
            finish();
            Logger.e(TAG, "训练记录不存在" + mHistoryEntity.uuid);
        }
    }
}
