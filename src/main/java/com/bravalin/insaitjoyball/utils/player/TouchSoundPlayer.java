/*
 * Process-wide player for the button tap sound. getInstance lazily builds one instance on the
 * BaseApp instance, using double-checked locking on a volatile field. init, run from the base
 * constructor, registers the tap clip under key 1, and playBtnClickSound plays it once.
 */
package com.bravalin.insaitjoyball.utils.player;

import android.content.Context;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;

public class TouchSoundPlayer extends BaseSoundPlayer {
    protected static volatile TouchSoundPlayer mTouchSoundPlayer;
    private Context mContext;
    private final int SOUND_BUTTON_CLICK = 1;

    protected TouchSoundPlayer(Context context) {
        super(context);
    }

    public static TouchSoundPlayer getInstance() {
        if (mTouchSoundPlayer == null) {
            synchronized (TouchSoundPlayer.class) {
                if (mTouchSoundPlayer == null) {
                    mTouchSoundPlayer = new TouchSoundPlayer(BaseApp.getInstance());
                }
            }
        }
        return mTouchSoundPlayer;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;
        // SOUND_BUTTON_CLICK is a compile-time constant, so it already holds 1 here, even though
        // init runs before this class's field initializers.
        putSound(mContext, SOUND_BUTTON_CLICK, R.raw.tap);
    }

    public void playBtnClickSound() {
        checkSettingToPlay(mContext, SOUND_BUTTON_CLICK, 0);
    }
}
