/*
 * Button that, on start, saves its text and background, switches to a countdown background,
 * disables itself, sets remainingSeconds from countDownTime (60 by default) and posts a
 * CountDownTask. reset cancels that task and restores what start saved; if start never ran, it
 * restores null values.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.bravalin.JoyBasketball.R;

public class CountDownButton extends Button {

    private Runnable tickTask;
    private CharSequence originalText;
    private Drawable originalBackground;
    int remainingSeconds;
    private boolean running;
    private int countDownTime;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.countDownTime = 60;
        this.tickTask = new CountDownTask(this);
    }

    public void reset() {
        (this).stopTick();
        this.running = false;
        this.setText(this.originalText);
        this.setBackground(this.originalBackground);
        this.setEnabled(true);
    }

    public void start() {
        if (this.running) {
            return;
        } else {
            this.running = true;
            this.remainingSeconds = this.countDownTime;
            this.originalText = this.getText();
            this.originalBackground = this.getBackground();
            this.setBackgroundResource(R.drawable.word_3);
            this.setEnabled(false);
            (this).post(this.tickTask);
        }
    }

    /**
     * Only cancels the pending task. running stays true, so start is ignored until reset.
     */
    public void stopTick() {
        if (this.running) {
            (this).removeCallbacks(this.tickTask);
        }
    }

    /**
     * Negative values are ignored. A new time also overwrites remainingSeconds at once.
     */
    public void setCountDownTime(int sec) {
        if (sec >= 0) {
            this.countDownTime = sec;
            this.remainingSeconds = this.countDownTime;
        }
    }
}
