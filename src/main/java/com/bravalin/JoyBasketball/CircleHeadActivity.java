/*
 * Timed game screen built on GameBaseActivity, which it supplies with a layout and a game type
 * through getLayoutId and getGameType. onGameStart resets and starts the TimerView2, and
 * onGameStop stops it and refreshes the TrainDataPanel. The gameRunning flag lets onResume restart
 * the timer only when a game was running at the time onPause paused it.
 */
package com.bravalin.JoyBasketball;

import android.os.Bundle;
import android.widget.TextView;

import com.bravalin.JoyBasketball.model.GameType;
import com.bravalin.JoyBasketball.train.data.ui.holder.TrainDataPanel;
import com.bravalin.JoyBasketball.views.TimerView2;

public class CircleHeadActivity extends GameBaseActivity implements TimerView2.TimerCallback {

    private TimerView2 leftTimeView;

    private TrainDataPanel resultHolder;
    private boolean gameRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView)findViewById(R.id.tv_circleWaist_title)).setText(R.string.circle_fingertip);

        leftTimeView = (TimerView2)findViewById(R.id.trv_circleWaist_leftTime);
        leftTimeView.setTimerCallback(this);

        resultHolder = new TrainDataPanel(findViewById(R.id.incl_result_trainData));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_waist;
    }

    @Override
    protected GameType getGameType() {
        return GameType.ofWaist(null);
    }

    @Override
    protected void onGameStart() {
        // Reset comes before start so that each game begins from a fresh timer, not from the time
        // left over from an earlier round.
        leftTimeView.reset();
        leftTimeView.start();
        gameRunning = true;
    }

    @Override
    protected void onGameStop() {
        gameRunning = false;
        leftTimeView.stop();

        resultHolder.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (gameRunning) {
            leftTimeView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        leftTimeView.pause();
    }
}
