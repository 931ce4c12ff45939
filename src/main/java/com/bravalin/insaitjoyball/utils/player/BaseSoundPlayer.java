/*
 * Wraps an Android SoundPool of up to ten streams on the music stream. Subclasses register raw
 * sound resources under their own integer type keys with putSound, then play, pause, resume or
 * stop them by that key. Playback is skipped when the stored "is_close_sound" preference is true,
 * and every type uses one shared volume ratio. The constructor calls the overridable init, so a
 * subclass's init runs before that subclass's own constructor body.
 */
package com.bravalin.insaitjoyball.utils.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;

import java.util.HashMap;

public class BaseSoundPlayer {
    protected static final String TAG = BaseSoundPlayer.class.getSimpleName();
    protected SoundPool mSoundPool;
    protected Context mContext;

    /**
     * Type key to the sample id returned by SoundPool.load; a second putSound for the same type
     * replaces the entry.
     */
    private HashMap<Integer, Integer> mSoundMap;
    /**
     * Type key to the stream id of the latest play of that type, so pause, resume and stop reach
     * only the most recent stream of a type.
     */
    private HashMap<Integer, Integer> mSoundIdMap;

    private float mSoundRatio;
    private float mDefultSoundRatio;

    public BaseSoundPlayer(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(10);// 最多可播放个数
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,
                    0);
        }

        mSoundMap = new HashMap<>();
        mSoundIdMap = new HashMap<>();
        // Runs after both maps exist, because subclass overrides of init call putSound.
        init(context);
    }

    protected void init(Context context) {
        mDefultSoundRatio = getVolumeRatio(context);
        // A ratio of 0 would play silently, so it falls back to 0.1; since getVolumeRatio returns
        // 1.0, the default ratio ends up as 1.0.
        if (mDefultSoundRatio == 0) {
            mDefultSoundRatio = 0.1f;
        }
        mSoundRatio = mDefultSoundRatio;
    }

    public void putSound(Context context, int type, int soundId) {
        // SoundPool loads asynchronously; a play issued before loading finishes returns stream id
        // 0 and makes no sound.
        int id = mSoundPool.load(context, soundId, 1);
        mSoundMap.put(type, id);
    }

    public void checkSettingToPlay(Context context, int type, int loop) {
        boolean isMute = SpUtils.getInstance().getBoolean("is_close_sound", false);
        if (isMute) {
            return;
        }
        if (mSoundMap == null || mSoundMap.isEmpty()) {
            Logger.e(TAG, "播放失败 mSoundMap=" + mSoundMap + " soundType" + type);
            return;
        }
        Integer id = mSoundMap.get(type);
        if (id != null) {
            // Uses the same ratio for left and right, priority 1 and normal rate; loop 0 plays
            // once and -1 repeats until stopped.
            int sId = mSoundPool.play(id, mSoundRatio, mSoundRatio, 1, loop, 1.0f);
            mSoundIdMap.put(type, sId);
        } else {
            Logger.e(TAG, "id不存在" + type);
        }
    }

    public void setVolume(float ratio) {
        mSoundRatio = ratio;
    }

    public void resetVolume() {
        mSoundRatio = mDefultSoundRatio;
    }

    protected void resume(int type) {
        if (mSoundPool != null) {
            Integer id = mSoundIdMap.get(type);
            if (id != null) {
                mSoundPool.resume(id);
            }
        }
    }


    protected void pause(int type) {
        if (mSoundPool != null) {
            Integer id = mSoundIdMap.get(type);
            if (id != null) {
                mSoundPool.pause(id);
            }
        }
    }

    protected void stop(int type) {
        if (mSoundPool != null) {
            Integer id = mSoundIdMap.get(type);
            if (id != null) {
                mSoundPool.stop(id);
            }
        }
    }

    private float getVolumeRatio(Context context) {
        return 1.0f;
    }
}
