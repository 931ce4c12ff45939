package com.bravalin.insaitjoyball.host;

import android.media.MediaPlayer;
import android.os.Handler;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's media player, as Robolectric's, but a looping clip is scheduled to end once per
 * loop: Robolectric's schedules the next end both when the loop restarts and after the end's
 * event, so the events double with each loop and a long session's background music floods the
 * main looper.
 */
@Implements(MediaPlayer.class)
public class LoopingMediaPlayer extends ShadowMediaPlayer {
    @Override
    public void doStart() {
        Object pending = ReflectionHelpers.getField(this, "nextPlaybackEvent");
        if (pending != null) ((Handler) ReflectionHelpers.getField(this, "handler")).removeMessages(1, pending);
        super.doStart();
    }
}
