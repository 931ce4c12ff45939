/*
 * Speaks an English countdown. After loadEnglishSound registers "ready", "go" and the numbers one
 * to five, playCountdownSound speaks one number per second on the main thread, from the given
 * count down to one. Each tick is a Runnable posted with a one-second delay: it plays the current
 * number, posts the next tick while the count is above one, then decrements the count. The count,
 * the stop flag and the current tick are shared between caller threads and the main thread, so
 * they are read and written under the instance lock.
 */
package com.bravalin.insaitjoyball.utils.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.Logger;

import java.util.Random;

public class CountdownPlayer extends BaseSoundPlayer {
    public static final String TAG = CountdownPlayer.class.getSimpleName();

    private Handler mHandler;

    private final int EN_NUMBER_1 = 401;
    private final int EN_NUMBER_2 = 402;
    private final int EN_NUMBER_3 = 403;
    private final int EN_NUMBER_4 = 404;
    private final int EN_NUMBER_5 = 405;
    private final int EN_READY = 406;
    private final int EN_GO = 407;

    /**
     * The number the next tick will speak; a tick plays nothing for values outside 1 to 5.
     */
    private int mSoundCount;

    private Random mRandom;
    private Context mContext;
    private boolean mLoadEnglish;

    private int mLoadSourceDifficulty;
    private boolean isStopPlay;
    /**
     * The most recently posted tick; only the tick stored here may play, which silences ticks left
     * over from an earlier chain.
     */
    private Runnable mCountdownTick;

    public CountdownPlayer(Context context) {
        super(context);
        mRandom = new Random();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static CountdownPlayer createInstance(int difficulty) {
        Logger.d(TAG, "创建CountdownPlayer");
        CountdownPlayer countdownPlayer = new CountdownPlayer(BaseApp.getInstance());
        countdownPlayer.loadEnglishSound();
        return countdownPlayer;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // init runs inside the base constructor, so mContext is already set when createInstance
        // calls loadEnglishSound, and the field has no initializer that would clear it afterward.
        mContext = context;
    }

    public void loadEnglishSound() {
        // Guards against loading the seven samples a second time on repeated calls.
        if (mLoadEnglish) {
            return;
        }
        mLoadEnglish = true;
        putSound(mContext, EN_READY, R.raw.en_ready);
        putSound(mContext, EN_GO, R.raw.en_go);
        putSound(mContext, EN_NUMBER_1, R.raw.en_number_1);
        putSound(mContext, EN_NUMBER_2, R.raw.en_number_2);
        putSound(mContext, EN_NUMBER_3, R.raw.en_number_3);
        putSound(mContext, EN_NUMBER_4, R.raw.en_number_4);
        putSound(mContext, EN_NUMBER_5, R.raw.en_number_5);
    }


    public void release() {
        Logger.d(TAG, "释放CountdownPlayer");
        mSoundPool.release();
        Logger.d(TAG, "释放结束CountdownPlayer");
    }


    public void playReadySound(int difficulty) {
        synchronized (this) {
            isStopPlay = false;
        }
        checkSettingToPlay(mContext, EN_READY, 0);
    }

    public void playStartSound(int difficulty) {
        synchronized (this) {
            isStopPlay = false;
        }
        checkSettingToPlay(mContext, EN_GO, 0);
    }

    public void stopCountdownSound() {
        synchronized (this) {
            // This only prevents further ticks from being scheduled; a tick already posted still
            // plays its number, then sees the flag in runEnCountdownSound and posts nothing more.
            isStopPlay = true;
        }
    }

    public void playCountdownSound(int downCount, int difficulty) {
        Logger.d(TAG, "playCountdownSound downCount = " + downCount + " difficulty = " + difficulty);
        synchronized (this) {
            mSoundCount = downCount;
            isStopPlay = false;
            // Example with downCount 3: "three" plays at 1 s, "two" at 2 s and "one" at 3 s, then
            // the chain ends with the count at 0; with downCount 0, one silent tick runs.
            runEnCountdownSound();
        }
    }

    private void runEnCountdownSound() {
        synchronized (this) {
            if (isStopPlay) {
                return;
            }
            mCountdownTick = new Runnable() {
                @Override
                public void run() {
                    synchronized (CountdownPlayer.this) {
                        // A later playCountdownSound has started a new chain and replaced
                        // mCountdownTick, so this stale tick returns without playing, which keeps
                        // two chains from overlapping.
                        if (mCountdownTick != this) {
                            return;
                        }
                        switch (mSoundCount) {
                            case 1:
                                checkSettingToPlay(mContext, EN_NUMBER_1, 0);
                                break;
                            case 2:
                                checkSettingToPlay(mContext, EN_NUMBER_2, 0);
                                break;
                            case 3:
                                checkSettingToPlay(mContext, EN_NUMBER_3, 0);
                                break;
                            case 4:
                                checkSettingToPlay(mContext, EN_NUMBER_4, 0);
                                break;
                            case 5:
                                checkSettingToPlay(mContext, EN_NUMBER_5, 0);
                                break;
                            default:
                        }
                        if (mSoundCount > 1) {
                            // The next tick is posted before the decrement, but it runs a second
                            // later and so reads the decremented count.
                            runEnCountdownSound();
                        }
                        mSoundCount--;
                    }
                }
            };
            mHandler.postDelayed(mCountdownTick, 1000);
        }
    }

}
