/*
 * Records a camera video of a training session while drawing live training stats over the preview,
 * then attaches the saved clip to the finished result. Resuming starts the camera preview and a
 * timer that keeps redrawing the overlay. Training start drives the camera button, whose listener
 * starts or stops recording into a per-fragment file. The base class feeds timing and stat updates
 * into the overlay views. Finishing waits until the recorder has actually stopped, then hands the
 * result, tagged with the video file name, to the superclass. The shared state is
 * mCurrentVideoFile and mFinishTrainEntity.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment.training;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.train.entity.SkillTrainEntity;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.recorder.MovieRecorder;
import com.bravalin.insaitjoyball.modules.train.recorder.PermissionUtils;
import com.bravalin.insaitjoyball.modules.train.recorder.RecorderView;
import com.bravalin.insaitjoyball.modules.train.ui.view.TrainCountView;
import com.bravalin.insaitjoyball.modules.train.ui.view.TrainTimeView;
import com.bravalin.insaitjoyball.modules.train.ui.view.TrainValueView;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.CameraButtonView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TrainingVideoFragment extends TrainingFragment{
    protected static final String TAG = "TrainingVideoFragment";

    /**
     * Stat overlay views. setupValueViews creates them in code, and only the ones the train type
     * needs, so some stay null for other types.
     */
    protected TrainValueView mStrengthView;
    protected TrainTimeView mTimeView;
    protected TrainCountView mCountView;
    protected TrainValueView mFrequencyView;
    protected TrainValueView mFluencyView;
    protected TrainValueView mRotateView;
    protected TrainValueView mDropView;
    protected TrainValueView mHeightView;
    /**
     * Serializes stat updates in onShowUpdate.
     */
    protected Object mUpdateLock = new Object();
    @ViewInject(R.id.img_train_video_thumbnail)
    protected ImageView mVideoThumbnailImg;
    @ViewInject(R.id.tv_train_video_record_remake)
    protected TextView mRemakeVideoTv;
    @ViewInject(R.id.liveWindow_train)
    protected RecorderView mRecorderView;

    @ViewInject(R.id.img_train_video_change)
    protected ImageView mVideoChangeImg;

    @ViewInject(R.id.button_train_video_record)
    protected CameraButtonView mCameraButtonView;

    @ViewInject(R.id.layout_train_root)
    protected RelativeLayout mRootLayout;

    @ViewInject(R.id.tv_train_video_record_tip)
    protected TextView mCancelRecordTipTv;

    @ViewInject(R.id.recorderview_overlay)
    protected FrameLayout mOverlayView;

    /**
     * Overlay redraw period in milliseconds, which is about 31 redraws per second.
     */
    private final static long TIMER_INTERVAL = 32L;

    /**
     * Result held back while the recorder is still stopping. onRecordingStopped replays
     * onFinishTrain with it.
     */
    private TrainEntity mFinishTrainEntity;

    private static final String EXTRA_TRAIN_TYPE_ENTITY = "TRAIN_TIME_TYPE_CODE";

    /**
     * Camera index toggled between 0 and 1 by onClickChangeVideo.
     */
    private int mCurrentDeviceIndex = 0;
    protected boolean isHasShowRecordTip;
    protected boolean isHasShowRecordCancelTip;
    /**
     * Guards the start/stop decision in onStartClick.
     */
    protected Object mRecordLock = new Object();

    protected Thread mThread;
    /**
     * Generated once and then reused, so every recording made by this fragment instance writes the
     * same file name, and startRecord deletes the old file first.
     */
    protected String mRecordFileName;
    /**
     * The clip being recorded. It is null after a cancel or after a discarded timed session, and
     * then no video ID is attached.
     */
    private File mCurrentVideoFile;

    protected ScaleAnimation mThumbnailScaleAnim;
    protected ScaleAnimation mThumbnailScaleAnim2;

    @ViewInject(R.id.videoView_training_content)
    protected View mTrainContent;
    private static final int VIDEO_BITRATE = 6220800;
    private static final int VIDEO_WIDTH = 540;
    private static final int VIDEO_HEIGHT = 960;
    /**
     * Elapsed training time in ms, as last reported to updateTime. It is used to limit how long a
     * new recording may run.
     */
    private long mDuration;

    /**
     * Packs the train type and activity ID into the argument bundle, so they survive fragment
     * re-creation.
     */
    public static TrainingVideoFragment newInstance(TrainTypeEntity entity, int trainActivityId) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TRAIN_TYPE_ENTITY, entity);
        args.putInt("EXTRA_TRAIN_ACTIVITY_ID", trainActivityId);

        TrainingVideoFragment fragment = new TrainingVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts one overlay redraw. The runnable re-posts itself, forming a loop that only clearTimer
     * ends.
     */
    private void setTimer() {
        mTimerHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
    }
    private void clearTimer() {
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }


    private final Handler mTimerHandler = new Handler();
    /**
     * Redraws the overlay, then schedules the next tick 32 ms later.
     */
    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            mRecorderView.updateOverlay();
            setTimer();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the annotated views and the onClickChangeVideo click handler from mCacheView. This
        // must happen before any of those fields are used below.
        x.view().inject(this,mCacheView);

        mRootLayout.setBackgroundColor(0xFF000000);
        mCountdownView.setTextColor(0xFFFFFFFF);
        mTitleTv.setTextColor(0xFFFFFFFF);

        mVideoChangeImg.setVisibility(View.VISIBLE);

        mRecorderView.setVisibility(View.VISIBLE);
        // The recorder may report the stop from any thread, so the handling is moved onto the UI
        // thread before views are touched. If the fragment is detached, the stop is ignored.
        mRecorderView.setMovieRecorderListener(new MovieRecorder.Listener() {
            @Override
            public void onRecordingStopped() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrainingVideoFragment.this.onRecordingStopped();
                    }
                });
            }
        });

        StatusBarUtil.setPaddingTop(getContext(), mRecorderView.getTopView());

        // Free-time training has no fixed length, so the record button shows no progress ring.
        if (mTrainTypeEntity.getSelectTrainTimeType() == ETrainTimeType.FREE){
            mCameraButtonView.setNeedProgress(false);
        }

        setupValueViews();
        initListener();
    }


    /**
     * Hides the base title and shows it on the recorder view instead, as the train type label
     * followed by the time type string.
     */
    @Override
    protected void setTitle() {
        mTitleTv.setVisibility(View.INVISIBLE);
        mRecorderView.setTitleText(String.format("%s %s",getResources().getString(mTrainTypeEntity.getTrainType().labelRes) ,
                mTrainTypeEntity.getSelectTrainTimeType().typeStringWithSecond()));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTimer();
        // Capture is not restarted while a recording is still stopping, so the stop can complete
        // first.
        if(mRecorderView.getRecordingState() != RecorderView.RecordingState.STOPPING) {
            startCapture();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clearTimer();
        // Leaving mid-training ends the button's touch state and stops recording, so the file is
        // finalized. The overlay timer is cleared either way.
        if (!isTrainEnd){
            mCameraButtonView.onTouchToEnd();
            mRecorderView.stopRecording();
        }
    }


    /**
     * Starts the camera preview at full screen size and current display rotation, but only when no
     * permissions are missing. Otherwise it requests them and does not start capture. The recorder
     * view's onResume runs in both cases.
     */
    protected void startCapture() {
        Activity activity = getActivity();
        if (activity != null) {
            ArrayList<PermissionUtils.PermissionInfo> permissions = PermissionUtils.getMissingPermissions(activity);
            if (permissions.size() == 0) {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display dp = wm.getDefaultDisplay();
                Size size = ScreenUtil.getScreenSize(getContext());
                mRecorderView.startCapture(new RecorderView.CaptureConfig(size.getWidth(), size.getHeight(), dp.getRotation()));
            } else {
                PermissionUtils.requestPermission(activity, permissions);
            }
            mRecorderView.onResume();
        }
    }


    protected void startRecord(){
        if (getActivity() == null){
            return;
        }
        // The file name is reused, so any earlier clip at that path is removed before recording
        // into it.
        mCurrentVideoFile = createSaveLocalVideoFile();
        if (mCurrentVideoFile.exists()) {
            mCurrentVideoFile.delete();
        }
        Log.d(TAG, "Start recording: " + mCurrentVideoFile.toString());
        mRecorderView.startRecording(mCurrentVideoFile,VIDEO_BITRATE);
    }

    protected void initListener() {
        mCameraButtonView.setOnClickListener(new CameraButtonView.OnClickListener() {
            @Override
            public void onStartClick() {
                Logger.d(TAG, "开始录制");
                // The remaining time is computed from mDuration. For example, with a 60-second
                // type and 15000 ms elapsed, the button limit is 45000 ms. An overrun is clamped
                // to 0. If the recorder is already running, the click stops it instead of
                // starting.
                synchronized (mRecordLock) {
                    mVideoThumbnailImg.clearAnimation();
                    mVideoThumbnailImg.setVisibility(View.GONE);
                    mRemakeVideoTv.setVisibility(View.GONE);
                    // 剩余时间
                    long leftTime = mTrainTypeEntity.getSelectTrainTimeType().second * 1000 - mDuration;
                    mCameraButtonView.setMaxTime(Math.max(leftTime,0));
                    if (mRecorderView.getRecordingState() == RecorderView.RecordingState.RUNNING) {
                        mRecorderView.stopRecording();
                    } else {
                        startRecord();
                    }
                }
            }

            @Override
            public void onNoMinRecord(long currentRecordTime) {
                Logger.d(TAG, "录制小于最低时长" + currentRecordTime);
            }


            @Override
            public void onRecordFinishedListener() {
                Logger.d(TAG, "录制计时结束");
                // Waits 300 ms after the button's timer ends before stopping the recorder.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecorderView.stopRecording();
                    }
                }, 300);
            }

            @Override
            public void onRecordCancel() {
                // Dropping the file reference means onFinishTrain attaches no video and
                // onRecordingStopped shows no thumbnail.
                if (mCurrentVideoFile != null) {
                    mCurrentVideoFile.delete();
                    mCurrentVideoFile = null;
                }
                mRecorderView.stopRecording();
            }
        });
    }

    /**
     * Builds the stat overlay for the train type. JUGGLE is checked first, so it gets frequency,
     * fluency, rotation and drop views whatever its device type. Other basketball-device types get
     * frequency, strength and fluency. Everything else gets only frequency and fluency. Views step
     * down by 93 from y=218, below the time and count views.
     */
    protected void setupValueViews(){
        ETrainType trainType = mTrainTypeEntity.getTrainType();
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        mTimeView = TrainTimeView.createTimeView(activity,10,70);
        mOverlayView.addView(mTimeView);
        mCountView = TrainCountView.createCountView(activity,10,125);
        mOverlayView.addView(mCountView);
        // For timed types the clock starts by showing the full duration, for example 60 s as 60000
        // ms. Free types leave it to updateTime.
        if (mTrainTypeEntity.getSelectTrainTimeType() != ETrainTimeType.FREE) {
            long time = mTrainTypeEntity.getSelectTrainTimeType().second * 1000;
            mTimeView.setValue(TimeUtil.stringToMMSS(time));
        }

        if (trainType == ETrainType.JUGGLE){
            mFrequencyView = TrainValueView.createFrequencyView(activity,10,218);
            mOverlayView.addView(mFrequencyView);
            mFluencyView = TrainValueView.createFluencyView(activity,10,311);
            mOverlayView.addView(mFluencyView);

            mRotateView = TrainValueView.createRotateView(activity,10,404);
            mOverlayView.addView(mRotateView);

            mDropView = TrainValueView.createDropView(activity,10,497);
            mOverlayView.addView(mDropView);
        }else if (trainType.deviceType == EDeviceType.BASKETBALL){
            mFrequencyView = TrainValueView.createFrequencyView(activity,10,218);
            mOverlayView.addView(mFrequencyView);
            mStrengthView = TrainValueView.createStrengthView(activity,10,311);
            mOverlayView.addView(mStrengthView);
            mFluencyView = TrainValueView.createFluencyView(activity,10,404);
            mOverlayView.addView(mFluencyView);

        }else {
            mFrequencyView = TrainValueView.createFrequencyView(activity,10,218);
            mOverlayView.addView(mFrequencyView);
            mFluencyView = TrainValueView.createFluencyView(activity,10,311);
            mOverlayView.addView(mFluencyView);
        }
    }

    @Override
    protected void onStartTrain(int trainStatus) {
        // The countdown is hidden only the first time. Later starts just trigger the record
        // button.
        if (mCountdownView.getVisibility() == View.VISIBLE) {
            mCountdownView.setVisibility(View.GONE);
            mTopContentLayout.setVisibility(View.VISIBLE);
            mTrainContent.setVisibility(View.VISIBLE);
            mOverlayView.setVisibility(View.VISIBLE);
        }
        mCameraButtonView.clickToStart();
    }

    @Override
    protected void onFinishTrain(TrainEntity trainEntity) {
        // cleanup reports the recorder state. Only when the recorder is IDLE is the file final and
        // the result passed on.
        RecorderView.RecordingState recordingState = mRecorderView.cleanup();
        if (recordingState == RecorderView.RecordingState.IDLE){
            // When the user stops a timed session early, the clip is deleted and no video ID is
            // attached. Free sessions keep their clip.
            if (isUserStop && mTrainTypeEntity.getSelectTrainTimeType() != ETrainTimeType.FREE) {
                if (mCurrentVideoFile != null && mCurrentVideoFile.exists()) {
                    mCurrentVideoFile.delete();
                    mCurrentVideoFile = null;
                }
            }
            if (mCurrentVideoFile != null){
                trainEntity.setVideoIds(mCurrentVideoFile.getName());
            }
            super.onFinishTrain(trainEntity);
        }else {
            // The recorder is still busy, so the result is stored and replayed from
            // onRecordingStopped. stopRecording is skipped if a stop is already in progress.
            mFinishTrainEntity = trainEntity;
            if (recordingState != RecorderView.RecordingState.STOPPING){
                mRecorderView.stopRecording();
            }
        }
    }

    /**
     * A pending finish takes priority. Otherwise, a normal stop with a surviving file shows the
     * thumbnail animation and the remake option.
     */
    private void onRecordingStopped() {
        Logger.d(TAG, "停止录制");
        if (mFinishTrainEntity != null){
            onFinishTrain(mFinishTrainEntity);
        }else if (mCurrentVideoFile != null && !isUserStop){
            showThumbnailAnim();
            mRemakeVideoTv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onShowUpdate(TrainEntity trainEntity) {
        super.onShowUpdate(trainEntity);

        // Each entity type fills the views that setupValueViews created for it. The rotation and
        // drop views exist only for JUGGLE, and the strength view only for the basketball branch.
        // The count defaults to 0 for any unmatched entity type.
        synchronized (mUpdateLock){
            int count = 0;
            if (trainEntity instanceof RookieEntity){
                RookieEntity entity = (RookieEntity) trainEntity;
                count = entity.getCounts();
                mFrequencyView.setFloatValue(entity.getFrequency());
                mFluencyView.setIntValue(entity.getFluency());
            }else if (trainEntity instanceof AdvancedEntity){
                AdvancedEntity entity = (AdvancedEntity) trainEntity;
                count = entity.getCounts();
                switch (trainEntity.getTrainType()){
                    case JUGGLE:
                        mFrequencyView.setFloatValue(entity.getFrequency());
                        mRotateView.setFloatValue(entity.getSpinSpeed());
                        mFluencyView.setIntValue(entity.getFluency());
                        mDropView.setIntValue(entity.getBounceCounts());
                        break;
                    default:
                        mFrequencyView.setFloatValue(entity.getFrequency());
                        mFluencyView.setIntValue(entity.getFluency());
                        break;
                }
            }else if (trainEntity instanceof ExpertEntity){
                ExpertEntity entity = (ExpertEntity) trainEntity;
                count = entity.getCounts();
                mFrequencyView.setFloatValue(entity.getFrequency());
                mFluencyView.setIntValue(entity.getFluency());
            }else if (trainEntity instanceof SkillTrainEntity){
                SkillTrainEntity entity = (SkillTrainEntity) trainEntity;
                count = entity.getCounts();
                mFrequencyView.setFloatValue(entity.getFrequency());
                mFluencyView.setIntValue(entity.getFluency());
                mStrengthView.setFloatValue(entity.getStrength());
            }
            mCountView.setIntValue(count);
        }

    }

    /**
     * 提醒长按录制
     */
    protected void showRecordTip() {
        // Shown at most once per fragment instance.
        if (isHasShowRecordTip) return;
        isHasShowRecordTip = true;
        //开启子线程隐藏提示
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCancelRecordTipTv.setVisibility(View.GONE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
        mCancelRecordTipTv.setVisibility(View.VISIBLE);
        mCancelRecordTipTv.setText(R.string.long_click_record);
    }

    /**
     * 显示取消录制提示
     */
    public void showCancelRecordTip() {
        // Interrupting the earlier tip thread keeps its hide from landing partway through this
        // tip's 3 s. This thread still posts its hide even if it is interrupted itself.
        if(isHasShowRecordCancelTip) return;
        isHasShowRecordCancelTip = true;
        //开启子线程隐藏提示
        if(mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCancelRecordTipTv.setVisibility(View.GONE);
                    }
                });
            }
        });
        mThread.start();
        mCancelRecordTipTv.setVisibility(View.VISIBLE);
        mCancelRecordTipTv.setText(getResources().getString(R.string.video_cancel_record));
    }



    /**
     * Reads the frame nearest time 0 of the current clip. It returns null when there is no file. A
     * release failure is rethrown unchecked.
     */
    private Bitmap getCurrentVideoFrame(){
        if (mCurrentVideoFile != null && mCurrentVideoFile.getAbsolutePath() != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mCurrentVideoFile.getAbsolutePath());
            Bitmap bitmap;
            // Frame extraction is serialized on the fragment instance.
            synchronized (this) {
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            }
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Two-stage effect. First the thumbnail shrinks to 80% about its center over 300 ms, then from
     * 80% to 10% toward a pivot at 10% of its width and 90% of its height over 200 ms. fillAfter
     * keeps each final scale, and both animations are built once and reused.
     */
    protected void showThumbnailAnim(){
        Bitmap currentFrame = getCurrentVideoFrame();
        if (currentFrame != null) {
            mVideoThumbnailImg.setImageBitmap(currentFrame);
        }
        if (mThumbnailScaleAnim == null) {
            mThumbnailScaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            mThumbnailScaleAnim.setDuration(300);
            mThumbnailScaleAnim.setFillAfter(true);
            mThumbnailScaleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mThumbnailScaleAnim2 == null) {
                        mThumbnailScaleAnim2 = new ScaleAnimation(0.8f, 0.1f, 0.8f, 0.1f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.1f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.9f);
                        mThumbnailScaleAnim2.setDuration(200);
                        mThumbnailScaleAnim2.setFillAfter(true);

                    }
                    mVideoThumbnailImg.startAnimation(mThumbnailScaleAnim2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mVideoThumbnailImg.startAnimation(mThumbnailScaleAnim);
        mVideoThumbnailImg.setVisibility(View.VISIBLE);
    }

    /**
     * Timed types show the remaining time, clamped at zero. For example, a 60 s type at curTime
     * 61000 shows 0. Free types show elapsed time. Either way, mDuration is updated for the next
     * recording limit.
     */
    @Override
    protected void updateTime(long curTime, boolean ready) {
        if(mTrainTypeEntity.getSelectTrainTimeType() != ETrainTimeType.FREE){
            long current = mTrainTypeEntity.getSelectTrainTimeType().second * 1000;
            long leftTime = Math.max(current - curTime , 0);
            mTimeView.setValue(TimeUtil.stringToMMSS(leftTime));
        }else {
            mTimeView.setValue(TimeUtil.stringToMMSS(curTime));
        }
        mDuration = curTime;
    }




    /**
     * Toggles between camera indices 0 and 1 on each tap.
     */
    @Event(value = R.id.img_train_video_change, type = View.OnClickListener.class)
    private void onClickChangeVideo(View view){
        if (mCurrentDeviceIndex == 0){
            mCurrentDeviceIndex = 1;
        }else {
            mCurrentDeviceIndex = 0;
        }
        mRecorderView.setCamera(mCurrentDeviceIndex == 1 ? 1 : 0);
    }

    public File createSaveLocalVideoFile() {
        // The name is 32 hex characters from a UUID with dashes stripped, plus ".mp4".
        if (TextUtils.isEmpty(mRecordFileName)) {
            mRecordFileName = UUID.randomUUID().toString().replace("-", "") + ".mp4";
        }
        // 针对活动视频
        if (mTrainTypeEntity.getActivityTrainInfo() != null){
            return new File(FileUtils.getDirByType(4), mRecordFileName);
        }else {
            return new File(FileUtils.getDirByType(3), mRecordFileName);
        }
    }

}
