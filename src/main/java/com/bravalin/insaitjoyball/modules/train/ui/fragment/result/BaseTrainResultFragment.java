/*
 * Shows the result of a training session, plays its recorded video in a loop, and lets the user
 * share the video, save it to the device gallery or delete it. Nothing here assigns mTrainEntity,
 * videoIds, mVideoView, isHasVideo or isActivityResult, so they must be set before initByHasVideo
 * or the share actions run. The isActivityResult flag picks which video folder is used for
 * playing, saving and deleting. Upgrade news comes in two ways: the sync result passed to
 * onProcessActivity can show a badge dialog, and saveBasketballData shows a record pop-up when a
 * score beats the fetched best. After the best-value check, saveBasketballData always uploads the
 * result.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment.result;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.dialog.VideoShareDialog;
import com.bravalin.insait.common.helper.AlbumNotifyHelper;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.datasync.model.UpdateModel;
import com.bravalin.insait.db.BTopDbHelper;
import com.bravalin.insait.modules.home.activity.DefinitionActivity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insait.modules.user.helper.UserInfoHelper;
import com.bravalin.insaitbasketball.httpclient.BDataUploadHelper;
import com.bravalin.insaitbasketball.httpclient.BHttpHelper;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.common.ShareHelper;
import com.bravalin.insaitjoyball.modules.common.VideoUploadHelper;
import com.bravalin.insaitjoyball.modules.home.entity.AttainmentModel;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.home.entity.UserActiveModel;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;
import com.bravalin.insaitjoyball.modules.share.BallShareActivity;
import com.bravalin.insaitjoyball.modules.train.db.VideoInfoDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainVideoModel;
import com.bravalin.insaitjoyball.modules.train.presenter.TrainResultPresenter;
import com.bravalin.insaitjoyball.modules.train.ui.view.LevelUpgradeView;
import com.bravalin.insaitjoyball.modules.train.ui.view.RecordUpgradeView;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.UUID;

/**
 * Holds the playback, database and dialog state that result screens share. Its methods use
 * mHandler from BaseFragment to run UI work on the main thread.
 */
public class BaseTrainResultFragment extends BaseFragment {

    public static final String TAG = "BaseTrainResultFragment";

    /**
     * The session result. Its id, type, time type and create time feed the video record and the
     * gallery entry, and saveBasketballData casts it to BResultEntity.
     */
    public TrainEntity mTrainEntity;
    protected VideoView mVideoView;


    /**
     * Only the first element is ever read. It names both the video file and its database record.
     */
    protected String[] videoIds;
    /**
     * Filled in onActivityCreated and indexed by level minus one in onProcessActivity, so it stays
     * null until the activity is created.
     */
    protected String[] attainmentTypes;

    /**
     * Created in initByHasVideo. deleteVideo relies on it, so initByHasVideo must have run before
     * a delete is confirmed.
     */
    protected VideoInfoDbHelper mVideoInfoDbHelper;
    /**
     * Assigned on worker threads in initByHasVideo and deleteVideo.
     */
    protected TrainVideoModel mTrainVideoModel;
    protected TrainResultPresenter mPresenter;
    protected VideoUploadHelper mVideoUploadHelper;
    /**
     * With a video, the share button opens the save/delete dialog and onResume restarts playback.
     * Without one, the share button opens the share screen directly.
     */
    protected boolean isHasVideo;
    /**
     * When true, paths come from FileUtils.getActivityVideoPath instead of getVideoPath, and
     * initByHasVideo keeps no database record.
     */
    public boolean isActivityResult;

    public TrainEntity getTrainEntity() {
        return mTrainEntity;
    }

    protected void onClickCloseBtn() {
        close();
    }

    protected void onRedirectToShare() {
        BallShareActivity.redirectTo(getActivity(), mTrainEntity);
    }


    /**
     * With a video, offers share, save to gallery, delete or cancel. Without one, it goes straight
     * to the share screen.
     */
    protected void onClickShareBtn() {
        if (isHasVideo) {
            final VideoShareDialog videoShareDialog = new VideoShareDialog(getActivity());
            videoShareDialog.setVideoShareDialogListener(new VideoShareDialog.VideoShareDialogListener() {
                @Override
                public void onClickShare() {
                    onRedirectToShare();
                }

                @Override
                public void onClickSave() {
                    if (mVideoView != null) {
                        // Saving first requests storage read and write at runtime. If the request
                        // is refused, nothing happens and no tip is shown.
                        RxPermissions rxPermissions = new RxPermissions(requireActivity());
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                TipHelper.showProgressDialog(getActivity());
                                // Uses the same path rule as initVideoView, so the saved file is
                                // the one being played.
                                final String filePath = isActivityResult ? FileUtils.getActivityVideoPath(videoIds[0]) : FileUtils.getVideoPath(videoIds[0]);
                                final long createTime = mTrainEntity.getCreateTime();
                                // The duration in milliseconds and the session's create time go
                                // with the file as metadata for the gallery entry.
                                long duration = mVideoView.getDuration();
                                new AlbumNotifyHelper();
                                AlbumNotifyHelper.insertVideoToMediaStore(getContext(), filePath, createTime, duration,
                                                new AlbumNotifyHelper.AlbumNotifyHelperCallback() {
                                                    @Override
                                                    public void onInsertSuccess(boolean isSuccess, Uri uri) {
                                                        // The progress dialog shown before the insert is
                                                        // closed on both outcomes.
                                                        TipHelper.dismissProgressDialog();
                                                        if (isSuccess) {
                                                            TipHelper.showTip(getActivity(), R.string.tip_save_success);
                                                        } else {
                                                            TipHelper.showWarnTip(getActivity(), R.string.tip_save_failure);
                                                        }
                                                    }
                                                });
                            }
                        });
                    }
                }

                @Override
                public void onClickDelete() {
                    // The video is deleted only after the user confirms in this alert.
                    MessageAlert messageAlert = new MessageAlert(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteVideo();
                        }
                    });
                    messageAlert.setTitle(R.string.delete_video_title);
                    messageAlert.setMessage(R.string.delete_video_tip);
                    messageAlert.show();
                }

                @Override
                public void onClickCancel() {
                }
            });
            videoShareDialog.show();
        } else {
            onRedirectToShare();
        }
    }

    protected void onShowDefinition(EDeviceType eDeviceType) {
        DefinitionActivity.redirectTo(getActivity(), eDeviceType);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here so that onProcessActivity has badge names to index.
        attainmentTypes = getResources().getStringArray(R.array.attainments);
    }

    /**
     * Starts playback. For normal results it then loads or creates, on a background thread, the
     * TrainVideoModel keyed by videoIds[0]. A found record copies its state into mTrainEntity. A
     * missing one is inserted with the session's id, type and time type.
     */
    protected void initByHasVideo() {
        mVideoInfoDbHelper = new VideoInfoDbHelper(getContext());
        initVideoView();
        // Videos for an activity result are played but never recorded in the database.
        if (isActivityResult) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTrainVideoModel = mVideoInfoDbHelper.queryModelById(videoIds[0]);
                if (mTrainVideoModel != null) {
                    mTrainEntity.setVideoState(mTrainVideoModel.state);
                } else {
                    mTrainVideoModel = new TrainVideoModel();
                    // A 36-character UUID string minus its four hyphens gives a 32-character id.
                    mTrainVideoModel.id = UUID.randomUUID().toString().replace("-", "");
                    mTrainVideoModel.trainId = mTrainEntity.getId();
                    mTrainVideoModel.videoId = videoIds[0];
                    mTrainVideoModel.seteTrainType(mTrainEntity.getTrainType());
                    mTrainVideoModel.setTimeType(mTrainEntity.getTrainTimeType());
                    mVideoInfoDbHelper.insert(mTrainVideoModel);
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when there is a video, while onPause pauses any existing view.
        if (isHasVideo && mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // An exception from pausing is printed and swallowed so that leaving the screen
            // continues.
            try {
                mVideoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the video at the chosen path as display-only. The view is disabled and unclickable and
     * has no media controller, so the user cannot seek or pause it.
     */
    protected void initVideoView() {
        final String videoPath = isActivityResult ? FileUtils.getActivityVideoPath(videoIds[0]) : FileUtils.getVideoPath(videoIds[0]);
        Uri uri = Uri.parse(videoPath);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        mVideoView.setEnabled(false);
        mVideoView.setClickable(false);
        mVideoView.setMediaController(null);

        // Restarting the player each time it completes makes the clip loop.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }

            }
        });

        // Playback is stopped on error. Returning false reports the error as not handled to the
        // VideoView.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mVideoView.stopPlayback();
                return false;
            }
        });
    }

    /**
     * After a 1000 ms delay, shows the record pop-up for the session's train type and darkens the
     * status bar behind it. Closing the pop-up resets the bar to transparent 100 ms later. The
     * activity check covers a screen that closed during the delay.
     */
    protected void showUpgradePopView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Logger.e(TAG, "showUpgradePopView（） 界面已经关闭");
                    return;
                }
                final RecordUpgradeView recordUpgradeView = RecordUpgradeView.showCreatePopView(activity);
                recordUpgradeView.setTrainType(mTrainEntity.getTrainType());
                recordUpgradeView.setShareListener(new RecordUpgradeView.RecordUpgradeViewListener() {
                    @Override
                    public void onShareClick() {
                        onRedirectToShare();
                    }

                    @Override
                    public void onViewClosed() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeStatusBarColor(Color.TRANSPARENT);
                            }
                        }, 100);
                    }
                });
                recordUpgradeView.bottomInAnim();
                // 0xCC alpha is 204 of 255, so this is black at about 80 percent opacity.
                changeStatusBarColor(Color.parseColor("#CC000000"));
            }
        }, 1000);
    }

    /**
     * Clears the translucent status flag and lays content out behind the status bar. It then
     * enables drawing the bar background so that setStatusBarColor has an effect. requireActivity
     * throws if the fragment is not attached.
     */
    protected void changeStatusBarColor(int statusBarColor) {
        FragmentActivity activity = requireActivity();
        Window window = activity.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Closes the progress dialog on every outcome. A warning tip is shown only for a failure that
     * carries a nonzero message resource, and it is posted through mHandler to the main thread.
     * onDestroy sets this field to null.
     */
    protected ShareHelper.ShareHelperCallback mShareHelperCallback = new ShareHelper.ShareHelperCallback() {
        @Override
        public void onSuccess(final boolean isSuccess, final int resId) {
            TipHelper.dismissProgressDialog();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isSuccess && resId != 0)
                        TipHelper.showWarnTip(getActivity(), resId);
                }
            });
        }

        @Override
        public void onCancel() {
            TipHelper.dismissProgressDialog();
        }
    };

    /**
     * Copies the attainment and activity from a sync result into the cached user's active model
     * and saves the user locally. On the main thread it then shows the badge dialog if upgrade is
     * set and the level falls within attainmentTypes. For example, level 3 gives index 2,
     * attainmentTypes[2] and dialog level 3. Level 0 gives index -1 and no dialog.
     */
    protected void onProcessActivity(UpdateModel data) {
        if (data == null) {
            return;
        }
        final AttainmentModel attainmentId = data.attainment;
        UserInfo userInfo = BaseApp.getInstance().getUserInfo();
        UserActiveModel userActiveModel = userInfo.getUserActiveModel();
        if (userActiveModel != null) {
            userActiveModel.attainment = data.attainment;
            userActiveModel.activity = data.activity;
            userInfo.setUserActiveModel(userActiveModel);
        }
        // The local save runs whether or not the user had an active model.
        UserInfoHelper.updateBaseInfoSaveToLocal(userInfo);
        Logger.d(TAG, "上传结束 upgrade=" + attainmentId.upgrade + " level=" + attainmentId.level);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = attainmentId.level - 1;
                if (index >= 0 && index < attainmentTypes.length) {
                    if (attainmentId.upgrade) {
                        showAttainmentDialog(attainmentTypes[index], index + 1);
                    }
                }

            }
        });
    }


    /**
     * Fills the badget_awarded_tip template with the badge name and shows the level's icon from
     * BaseTrainHelper with a fade-in. It does nothing once the fragment has no activity.
     */
    public void showAttainmentDialog(String resId, int level) {
        Logger.d(TAG, "升级了name" + resId + " level=" + level);
        FragmentActivity mActivity = getActivity();
        if (mActivity == null) {
            Logger.e(TAG, "showAttainmentDialog（） 界面已经关闭");
            return;
        }
        final LevelUpgradeView levelUpgradeView = LevelUpgradeView.showCreatePopView(mActivity);

        levelUpgradeView.setContentText(String.format(getResources().getString(R.string.badget_awarded_tip), resId));
        levelUpgradeView.showToAttainment(BaseTrainHelper.getUserActiveLevelResId(level));
        levelUpgradeView.alphaInAnim();
    }

    /**
     * Runs on a worker thread: removes the database records for the video, then the played video
     * file, then closes the screen whether or not anything was found.
     */
    protected void deleteVideo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTrainVideoModel = mVideoInfoDbHelper.queryModelById(videoIds[0]);
                if (mTrainVideoModel != null) {
                    mVideoInfoDbHelper.deleteAllByModel(mTrainVideoModel);
                }
                File file = null;
                if (videoIds != null && videoIds.length > 0) {
                    // Uses the same isActivityResult path rule as playback, so the removed file is
                    // the one that was shown.
                    file = new File(isActivityResult ? FileUtils.getActivityVideoPath(videoIds[0]) : FileUtils.getVideoPath(videoIds[0]));
                }
                if (file != null && file.exists()) {
                    file.delete();
                }
                close();
            }
        }).start();
    }

    /**
     * The base is 10, 15 or 20 for defaultActive 1, 2 or 3, plus 15 for each level above 1, and
     * any other defaultActive gives "+0". For example, defaultActive 2 at level 3 gives 15 + 2 *
     * 15 = 45, returned as "+45".
     */
    public static String getActiveValue(int defaultActive, int level) {
        int value = 0;
        switch (defaultActive) {
            case 1:
                value = 10 + (level - 1) * 15;
                break;
            case 2:
                value = 15 + (level - 1) * 15;
                break;
            case 3:
                value = 20 + (level - 1) * 15;
                break;
        }
        return "+" + value;
    }

    /**
     * Finishes the host activity. If the fragment is already detached, it only logs.
     */
    protected void close() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        } else {
            Logger.e(TAG, "关闭界面错误，activity为null");
        }
    }

    /**
     * Detaches the upload callback so that it no longer reaches this fragment, stops playback and
     * drops the share callback. Exceptions from the view are printed and swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mVideoUploadHelper != null) {
                mVideoUploadHelper.setVideoUploadHelperCallback(null);
                mVideoUploadHelper = null;
            }
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mShareHelperCallback = null;
    }

    /**
     * Acts only when the result is a BResultEntity. Other result types are neither compared nor
     * uploaded here.
     */
    protected void saveBasketballData() {
        if (mTrainEntity instanceof BResultEntity) {
            // The upload starts once the best value has arrived, so the comparison is made against
            // the best before this session.
            BHttpHelper.fetchBestValue(getContext(), mTrainEntity.getTrainType(), mTrainEntity.getTrainTimeType(),
                    new BHttpHelper.BasketballCallback() {
                        @Override
                        public void onResponseTop(ETrainType eTrainType, ETrainTimeType eTrainTimeType, int value) {
                            // Only a strictly higher score counts as a record. Score 30 against a
                            // best of 25 shows the pop-up and stores 30 as the local top, while an
                            // equal score does neither.
                            if (((BResultEntity) mTrainEntity).score > value) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The UI work and the local top insert are posted to the
                                        // main thread because the callback may arrive on another
                                        // thread.
                                        showUpgradePopView();
                                        BTopDbHelper bTopDbHelper = new BTopDbHelper(BaseApp.getInstance());
                                        bTopDbHelper.insertEntity(mTrainEntity.getTrainType(), ((BResultEntity) mTrainEntity).score);
                                    }
                                });
                            }
                            // The upload runs after every best-value response, record or not.
                            uploadBasketballData();
                        }
                    });
        }
    }

    /**
     * Uploads the BResultEntity. On failure it offers a dialog whose re-upload button calls this
     * method again, so retries continue until one succeeds or the user cancels.
     */
    protected void uploadBasketballData() {
        BDataUploadHelper.uploadTrainData(getContext(), (BResultEntity) mTrainEntity, new BDataUploadHelper.UploadHelperLinsenter() {
            @Override
            public void completionBlock(boolean success) {
                // A result screen the user has closed shows no dialog.
                if (!success && isAdded()) {
                    // The dialog needs a context, which isAdded above helps ensure.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getResources().getString(R.string.alert_data_error))
                            .setNegativeButton(getString(R.string.button_cancel), null);
                    builder.setPositiveButton(getString(R.string.button_reupload), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadBasketballData();
                        }
                    });
                    builder.show();
                }
            }
        });
    }
}
