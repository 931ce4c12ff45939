/*
 * Process-wide player for the ball-kick sound. getInstance lazily creates one instance on the
 * BaseApp instance, using double-checked locking on a volatile field. init, called from the base
 * constructor, registers the kick clip under key 1, and playKickSound plays it once.
 */
package com.bravalin.insaitjoyball.utils.player;

import android.content.Context;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;

public class TrainKickSoundPlayer extends BaseSoundPlayer {

    protected static volatile TrainKickSoundPlayer mTrainKickSoundPlayer;
    private Context mContext;
    private final int SOUND_BALL_KICK = 1;

    public TrainKickSoundPlayer(Context context) {
        super(context);
    }

    public static TrainKickSoundPlayer getInstance() {
        if (mTrainKickSoundPlayer == null) {
            synchronized (TrainKickSoundPlayer.class) {
                if (mTrainKickSoundPlayer == null) {
                    mTrainKickSoundPlayer = new TrainKickSoundPlayer(BaseApp.getInstance());
                }
            }
        }
        return mTrainKickSoundPlayer;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;
        // SOUND_BALL_KICK is a compile-time constant, so it is 1 here, even though this runs
        // before this class's field initializers.
        putSound(mContext, SOUND_BALL_KICK, R.raw.soccer_ball_kick_wes091201v2);
    }

    public void playKickSound() {
        checkSettingToPlay(mContext, SOUND_BALL_KICK, 0);
    }
}
