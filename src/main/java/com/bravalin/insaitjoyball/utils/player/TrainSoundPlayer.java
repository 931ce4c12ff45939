/*
 * Plays spoken training prompts: a warning that time is nearly up, the finish call, and
 * encouragement tips. In a Chinese locale each difficulty 1, 2 or 3 has its own clip set under
 * separate type keys, loaded by loadByDifficulty; otherwise a single English set is loaded by
 * loadEnglishSound. Each play method checks the locale again when called and picks the key for the
 * given difficulty, so the matching set must already be loaded, or checkSettingToPlay only logs
 * the missing id. stopCountdownSound halts the latest stream of the countdown, tip and English
 * keys.
 */
package com.bravalin.insaitjoyball.utils.player;

import android.content.Context;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.Logger;

import java.util.Random;

public class TrainSoundPlayer extends BaseSoundPlayer {
    protected static final String TAG = TrainSoundPlayer.class.getSimpleName();

    /**
     * Difficulty 1 keys use 1 to 5, so they never collide with the other sets in the shared map.
     */
    private final int R_FINISH_COUNTDOWN = 1;
    private final int R_FINISH_C = 2;
    private final int R_TIP_1 = 3;
    private final int R_TIP_2 = 4;
    private final int R_TIP_3 = 5;

    /**
     * Difficulty 2 keys use 11 to 16.
     */
    private final int A_FINISH_COUNTDOWN = 11;
    private final int A_FINISH_C = 12;
    private final int A_TIP_1 = 13;
    private final int A_TIP_2 = 14;
    private final int A_TIP_3 = 15;
    private final int A_TIP_4 = 16;

    /**
     * Difficulty 3 keys use 21 to 24.
     */
    private final int E_FINISH_COUNTDOWN = 21;
    private final int E_FINISH_C = 22;
    private final int E_TIP_1 = 23;
    private final int E_TIP_2 = 24;

    /**
     * English keys use 31 to 34 and serve every difficulty.
     */
    private final int EN_FINISH_COUNTDOWN = 31;
    private final int EN_FINISH = 32;
    private final int EN_COME_ON = 33;
    private final int EN_KEEP = 34;

    protected Random mRandom;
    private Context mContext;
    /**
     * The difficulty whose clips were last loaded; it stays 0 until the first load.
     */
    protected int mLoadSourceDifficulty;
    private boolean mLoadEnSound;

    public TrainSoundPlayer(Context context) {
        super(context);
        mRandom = new Random();
    }

    public static TrainSoundPlayer createInstance(int difficulty) {
        Logger.d(TAG, "创建TrainSoundPlayer createInstance()");
        TrainSoundPlayer trainSoundPlayer = new TrainSoundPlayer(BaseApp.getInstance());
        // Only one language set is loaded at creation, while the play methods read the locale on
        // every call.
        if (DeviceUtil.isChineseLocale()) {
            trainSoundPlayer.loadByDifficulty(difficulty);
        } else {
            trainSoundPlayer.loadEnglishSound();
        }
        return trainSoundPlayer;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;
    }

    public void loadEnglishSound() {
        if (mLoadEnSound) {
            return;
        }
        mLoadEnSound = true;
        putSound(mContext, EN_FINISH_COUNTDOWN, R.raw.en_will_end);
        putSound(mContext, EN_FINISH, R.raw.en_finish);
        putSound(mContext, EN_COME_ON, R.raw.en_come_on_come_on);
        putSound(mContext, EN_KEEP, R.raw.en_keep_it_up);
    }

    public void loadByDifficulty(int difficulty) {
        // The field starts at 0, so a call with difficulty 0 loads nothing; other values outside 1
        // to 3 also load nothing but are still stored.
        if (mLoadSourceDifficulty == difficulty) {
            return;
        }
        // Switching difficulty adds the new set without removing earlier ones, because the keys
        // differ, so clips loaded before stay playable.
        mLoadSourceDifficulty = difficulty;
        Logger.d(TAG, "loadByDifficulty difficulty = " + difficulty);
        switch (difficulty) {
            case 1:
                putSound(mContext, R_FINISH_COUNTDOWN, R.raw.r_finish_countdown_tip_c);
                putSound(mContext, R_FINISH_C, R.raw.r_finish_c);
                putSound(mContext, R_TIP_1, R.raw.r_tip_1);
                putSound(mContext, R_TIP_2, R.raw.r_tip_2);
                putSound(mContext, R_TIP_3, R.raw.r_tip_3);
                break;
            case 2:
                putSound(mContext, A_FINISH_COUNTDOWN, R.raw.a_finish_countdown_tip_c);
                putSound(mContext, A_FINISH_C, R.raw.a_finish_c);
                putSound(mContext, A_TIP_1, R.raw.a_tip_1);
                putSound(mContext, A_TIP_2, R.raw.a_tip_2);
                putSound(mContext, A_TIP_3, R.raw.a_tip_3);
                putSound(mContext, A_TIP_4, R.raw.a_tip_4);
                break;
            case 3:
                putSound(mContext, E_FINISH_COUNTDOWN, R.raw.e_finish_countdown_tip_c);
                putSound(mContext, E_FINISH_C, R.raw.e_finish_c);
                putSound(mContext, E_TIP_1, R.raw.e_tip_1);
                putSound(mContext, E_TIP_2, R.raw.e_tip_2);
                break;
        }
    }

    /**
     * After release the pool cannot play again; a fresh player comes from createInstance.
     */
    public void release() {
        Logger.d(TAG, "释放TrainSoundPlayer");
        mSoundPool.release();
        Logger.d(TAG, "释放结束TrainSoundPlayer");
    }

    public void playFinishCountdownSound(int difficulty) {
        Logger.d(TAG, "playFinishCountdownSound difficulty = " + difficulty);
        if (DeviceUtil.isChineseLocale()) {
            switch (difficulty) {
                case 1:
                    checkSettingToPlay(mContext, R_FINISH_COUNTDOWN, 0);
                    break;
                case 2:
                    checkSettingToPlay(mContext, A_FINISH_COUNTDOWN, 0);
                    break;
                case 3:
                    checkSettingToPlay(mContext, E_FINISH_COUNTDOWN, 0);
                    break;
            }
        } else {
            checkSettingToPlay(mContext, EN_FINISH_COUNTDOWN, 0);
        }
    }

    public void playKeepTip(int difficulty) {
        Logger.d(TAG, "playKeepTip difficulty = " + difficulty);
        if (DeviceUtil.isChineseLocale()) {
            switch (difficulty) {
                case 1:
                    // nextInt may be negative and Java's % keeps the sign, so abs of the remainder
                    // maps it into 0..n-1; for example -7 % 3 is -1, which gives index 1. Here n
                    // is 2, choosing R_TIP_1 or R_TIP_3.
                    playRookieTip(Math.abs(mRandom.nextInt() % 2));
                    break;
                case 2:
                    // Index 0, 1 or 2 selects A_TIP_1, A_TIP_2 or A_TIP_4.
                    playAdvanceTip(Math.abs(mRandom.nextInt() % 3));
                    break;
                case 3:
                    // Index 0 or 1 selects E_TIP_1 or E_TIP_2.
                    playExpertTip(Math.abs(mRandom.nextInt() % 2));
                    break;
            }
        } else {
            checkSettingToPlay(mContext, EN_KEEP, 0);
        }
    }

    public void playFightingTip(int difficulty) {
        Logger.d(TAG, "playFightingTip difficulty = " + difficulty);
        if (DeviceUtil.isChineseLocale()) {
            switch (difficulty) {
                case 1:
                    // Index 10 lies outside every random range and picks the clip reserved for
                    // this prompt: R_TIP_2 here and A_TIP_3 for difficulty 2. Difficulty 3 has no
                    // such clip and plays nothing.
                    playRookieTip(10);
                    break;
                case 2:
                    playAdvanceTip(10);
                    break;
            }
        } else {
            checkSettingToPlay(mContext, EN_COME_ON, 0);
        }

    }

    public void playFinishSound(int difficulty) {
        Logger.d(TAG, "playFinishSound difficulty = " + difficulty);
        // Each difficulty has its own finish key, separate from the countdown warning keys.
        if (DeviceUtil.isChineseLocale()) {
            switch (difficulty) {
                case 1:
                    checkSettingToPlay(mContext, R_FINISH_C, 0);
                    break;
                case 2:
                    checkSettingToPlay(mContext, A_FINISH_C, 0);
                    break;
                case 3:
                    checkSettingToPlay(mContext, E_FINISH_C, 0);
                    break;
            }
        } else {
            // modes 6 and 7 get no English finish sound
            switch (difficulty) {
                case 6:
                case 7:
                    break;
                default:
                    checkSettingToPlay(mContext, EN_FINISH, 0);
            }
        }
    }

    /**
     * Indexes 0 and 1 come from playKeepTip's random pick and 10 comes from playFightingTip; any
     * other index plays nothing.
     */
    protected void playRookieTip(int index) {
        Logger.d(TAG, "playRookieTip index = " + index);
        switch (index) {
            case 0:
                checkSettingToPlay(mContext, R_TIP_1, 0);
                break;
            case 1:
                checkSettingToPlay(mContext, R_TIP_3, 0);
                break;
            case 10:
                checkSettingToPlay(mContext, R_TIP_2, 0);
                break;
        }
    }

    /**
     * Index 2 maps to A_TIP_4 because A_TIP_3 is kept for index 10.
     */
    protected void playAdvanceTip(int index) {
        Logger.d(TAG, "playAdvanceTip index = " + index);
        switch (index) {
            case 0:
                checkSettingToPlay(mContext, A_TIP_1, 0);
                break;
            case 1:
                checkSettingToPlay(mContext, A_TIP_2, 0);
                break;
            case 2:
                checkSettingToPlay(mContext, A_TIP_4, 0);
                break;
            case 10:
                checkSettingToPlay(mContext, A_TIP_3, 0);
                break;
        }
    }

    protected void playExpertTip(int index) {
        Logger.d(TAG, "playExpertTip index = " + index);
        switch (index) {
            case 0:
                checkSettingToPlay(mContext, E_TIP_1, 0);
                break;
            case 1:
                checkSettingToPlay(mContext, E_TIP_2, 0);
                break;
        }
    }

    public void stopCountdownSound() {
        stopSound();
    }

    /**
     * R_FINISH_C, A_FINISH_C and E_FINISH_C are not in this list, so a Chinese finish call plays
     * to its end, while EN_FINISH is stopped; each stop reaches only the most recent stream of its
     * key.
     */
    protected void stopSound() {
        stop(R_FINISH_COUNTDOWN);
        stop(R_TIP_1);
        stop(R_TIP_2);
        stop(R_TIP_3);

        stop(A_FINISH_COUNTDOWN);
        stop(A_TIP_1);
        stop(A_TIP_2);
        stop(A_TIP_3);
        stop(A_TIP_4);

        stop(E_FINISH_COUNTDOWN);
        stop(E_TIP_1);
        stop(E_TIP_2);

        stop(EN_FINISH_COUNTDOWN);
        stop(EN_FINISH);
        stop(EN_COME_ON);
        stop(EN_KEEP);
    }

}
