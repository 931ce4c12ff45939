/*
 * Runs one timed training session with background music and spoken cues. startTrain starts a
 * CountDownTimer that ticks every 10 ms and starts the music at the same offset. Each tick reports
 * the elapsed milliseconds to the callback and queues a cue check on a cached thread pool. Under
 * mPlayLock, that check plays the halfway tip, the 10 s cue and the 6 s cue, each once per run.
 * The sound players and the callback come from setters and must be set before startTrain.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.helper.TrainMusicHelper;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.player.CountdownPlayer;
import com.bravalin.insaitjoyball.utils.player.TrainSoundPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrainController {
    protected final String TAG = "TrainController";
    /**
     * Lock shared by start, stop, the finish handler and every queued cue task, so the cue flags
     * and isTraining change together.
     */
    protected final Object mPlayLock = new Object();

    protected TrainTypeEntity mTrainTypeEntity;
    protected TrainEntity mTrainEntity;
    /**
     * Difficulty level of the train type; it selects the tip target count and is passed to every
     * sound-player call.
     */
    protected int mTrainDifficulty;

    protected ExecutorService mExecutorService;
    protected Context mContext;
    protected TrainSoundPlayer mTrainSoundPlayer;

    protected CountdownPlayer mCountdownPlayer;

    protected CountDownTimer mCountDownTimer;

    protected int mTrainTime;
    /**
     * Elapsed milliseconds measured against the full duration, so after a seek it starts at the
     * seek offset rather than at zero.
     */
    protected long mMillisFinished;

    /**
     * isTraining is true from startTrain until stopTrain or onFinish; the three isPlay flags stop
     * each cue from repeating and are cleared by runCountdown.
     */
    protected boolean isTraining;
    protected boolean isPlayFinishCountdownTip;
    protected boolean isPlayFinishCountdown;
    protected boolean isPlayTrainTip;

    protected TrainControllerCallback mTrainControllerCallback;

    /**
     * Null when the sound preference is off, when no track exists for the type and time pair, or
     * after stopBgMusic has released it.
     */
    private MediaPlayer mBgMusicMediaPlayer;

    public TrainController(Context context, TrainTypeEntity trainTypeEntity) {
        mContext = context;
        // The cue checks run on this pool, so lock waits and sound calls happen outside onTick.
        mExecutorService = Executors.newCachedThreadPool();
        mTrainTypeEntity = trainTypeEntity;
        mTrainDifficulty = trainTypeEntity.getTrainType().difficulty;
        initBgMusic();
    }

    public void reset() {
        initBgMusic();
    }

    /**
     * The player is only rebuilt when sound is on and TrainMusicHelper returns a resource; any
     * earlier player is released first. Only the FREE time type loops the track.
     */
    protected void initBgMusic() {
        boolean isCloseSound = SpUtils.getInstance().getBoolean("is_close_sound", false);
        int musicRawRes = TrainMusicHelper.musicRawRes(mTrainTypeEntity.getTrainType(), mTrainTypeEntity.getSelectTrainTimeType());
        if (!isCloseSound && musicRawRes != 0) {
            if (mBgMusicMediaPlayer != null) {
                mBgMusicMediaPlayer.release();
            }
            mBgMusicMediaPlayer = MediaPlayer.create(mContext, musicRawRes);
            mBgMusicMediaPlayer.setLooping(mTrainTypeEntity.getSelectTrainTimeType().code == ETrainTimeType.FREE.code);
            mBgMusicMediaPlayer.setVolume(1f, 1f);
        }
    }


    public void startTrain(int time) {
        startTrain(time, 0);
    }

    /**
     * Both arguments are in seconds. A second call while training only logs. Example:
     * startTrain(60, 15) runs the timer for 45 000 ms and seeks the music to 15 000 ms.
     */
    public void startTrain(int time, int seekTime) {
        synchronized (mPlayLock) {
            if (isTraining) {
                Logger.e("TrainController", "已经再训练倒计时了");
                return;
            }
            Logger.d(TAG, "启动训练倒计时");
            isTraining = true;
            mTrainTime = time;
            runCountdown(time * 1000, seekTime * 1000);
            // Rebuilds the player that an earlier stopBgMusic released and set to null.
            if (mBgMusicMediaPlayer == null) {
                initBgMusic();
            }
            if (mBgMusicMediaPlayer != null) {
                mBgMusicMediaPlayer.start();
                mBgMusicMediaPlayer.seekTo(seekTime * 1000);
            }
        }
    }

    public void resumeMediaPlayer() {
        if (isTraining) {
            if (mBgMusicMediaPlayer != null) mBgMusicMediaPlayer.setVolume(1f, 1f);
            if (mTrainSoundPlayer != null) mTrainSoundPlayer.resetVolume();
            if (mCountdownPlayer != null) mCountdownPlayer.resetVolume();
        }
    }

    /**
     * Muting leaves the timer and every player running, so resumeMediaPlayer only has to restore
     * the volumes; neither method acts outside training.
     */
    public void pauseMediaPlayer() {
        if (isTraining) {
            if (mBgMusicMediaPlayer != null) mBgMusicMediaPlayer.setVolume(0f, 0f);
            if (mTrainSoundPlayer != null) mTrainSoundPlayer.setVolume(0f);
            if (mCountdownPlayer != null) mCountdownPlayer.setVolume(0f);
        }
    }

    /**
     * Passing isRun as true skips the finish sound. The timer is not cancelled; later queued cue
     * tasks return early because isTraining is false.
     */
    public synchronized void stopTrain(boolean isRun) {
        synchronized (mPlayLock) {
            Logger.d(TAG, "停止训练倒计时");
            if (mTrainSoundPlayer != null) {
                if (!isRun) mTrainSoundPlayer.playFinishSound(mTrainDifficulty);
            }
            isTraining = false;
        }
    }

    public void stopBgMusic() {
        synchronized (mPlayLock) {
            // Returns at once after stopTrain or onFinish has cleared the flag, so it must be
            // called while isTraining is still true.
            if (!isTraining) return;
            if (mTrainSoundPlayer != null) {
                mTrainSoundPlayer.stopCountdownSound();
            }
            if (mCountdownPlayer != null) {
                mCountdownPlayer.stopCountdownSound();
            }
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (mBgMusicMediaPlayer != null) {
                try {
                    if (mBgMusicMediaPlayer.isPlaying()) {
                        mBgMusicMediaPlayer.stop();
                    }
                    // Setting the field to null makes the next startTrain rebuild the player
                    // through initBgMusic.
                    mBgMusicMediaPlayer.release();
                    mBgMusicMediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setCountdownPlayer(CountdownPlayer countdownPlayer) {
        mCountdownPlayer = countdownPlayer;
    }    

    public void setTrainSoundPlayer(TrainSoundPlayer trainSoundPlayer) {
        mTrainSoundPlayer = trainSoundPlayer;
    }

    public void setTrainControllerCallback(TrainControllerCallback trainControllerCallback) {
        mTrainControllerCallback = trainControllerCallback;
    }

    public void setTrainEntity(TrainEntity trainEntity) {
        this.mTrainEntity = trainEntity;
    }

    /**
     * Returns 0 for a null entity or any other entity type, and with 0 playTrainTip always plays
     * the fighting tip.
     */
    protected int getTrainCount() {
        if (mTrainEntity instanceof RookieEntity) return ((RookieEntity) mTrainEntity).getCounts();
        else if (mTrainEntity instanceof AdvancedEntity) return ((AdvancedEntity) mTrainEntity).getCounts();
        else if (mTrainEntity instanceof ExpertEntity) return ((ExpertEntity) mTrainEntity).getCounts();
        return 0;
    }

    /**
     * Both arguments are in milliseconds. The timer runs for time minus seekTime, but elapsed is
     * computed from time. Example: time 60 000 and seek 15 000 give a first tick of about 45 000
     * ms remaining, so elapsed is about 15 000 ms.
     */
    protected void runCountdown(long time, long seekTime) {
        isPlayFinishCountdownTip = false;
        isPlayFinishCountdown = false;
        isPlayTrainTip = false;
        long halfTime = time / 2;
        mCountDownTimer = new CountDownTimer(time - seekTime, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                mMillisFinished = time - millisUntilFinished;

                if (mTrainControllerCallback != null) {
                    mTrainControllerCallback.onUpdateCountDown(mMillisFinished);
                }
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mPlayLock) {
                            // Queued tasks can run after a stop, so the isTraining check discards
                            // them.
                            if (!isTraining) return;
                            if (!isPlayTrainTip && millisUntilFinished < halfTime) {
                                isPlayTrainTip = true;
                                playTrainTip();
                            }
                            // 训练结束提示音
                            if (!isPlayFinishCountdownTip && millisUntilFinished < 10100) {
                                isPlayFinishCountdownTip = true;
                                if (mTrainSoundPlayer != null)
                                    mTrainSoundPlayer.playFinishCountdownSound(mTrainDifficulty);
                            }
                            // 倒计时提示音
                            if (!isPlayFinishCountdown && millisUntilFinished < 6100) {
                                isPlayFinishCountdown = true;
                                // Starts a count of 5 when about six seconds remain.
                                mCountdownPlayer.playCountdownSound(5, mTrainDifficulty);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFinish() {
                // stopBgMusic runs before isTraining is cleared, because its early return would
                // otherwise skip releasing the music. The callback is called outside the lock and
                // receives the full duration, not the elapsed time.
                synchronized (mPlayLock) {
                    stopBgMusic();
                    isTraining = false;
                }
                if (mTrainControllerCallback != null) {
                    mTrainControllerCallback.onFinishCountDown(time);
                }

            }
        };
        mCountDownTimer.start();
    }

    protected void playTrainTip() {
        if (mTrainSoundPlayer == null) return;

        int targetCount;
        // Target counts are 30 for difficulty 1, 20 for 2, 10 for 3 and 30 for any other level,
        // doubled for MINUTE. Example: difficulty 2 with MINUTE gives 40, so a count of 41 plays
        // the keep tip and 40 plays the fighting tip.
        switch (mTrainDifficulty) {
            case 1:
                targetCount = 30;
                break;
            case 2:
                targetCount = 20;
                break;
            case 3:
                targetCount = 10;
                break;
            default:
                targetCount = 30;
                break;
        }
        if (mTrainTypeEntity.getSelectTrainTimeType() == ETrainTimeType.MINUTE) {
            targetCount *= 2;
        }
        int trainCount = getTrainCount();
        if (trainCount > targetCount) {
            mTrainSoundPlayer.playKeepTip(mTrainDifficulty);
        } else {
            mTrainSoundPlayer.playFightingTip(mTrainDifficulty);
        }
    }

    /**
     * onUpdateCountDown receives the elapsed milliseconds on every tick; onFinishCountDown is
     * called once, with the full duration in milliseconds.
     */
    public interface TrainControllerCallback {
        void onFinishCountDown(long millis);
        void onUpdateCountDown(long millis);
    }
}
