/*
 * Runs one strong-side dribble training screen by wiring a timer view, a data panel and a pause
 * button to a StrongSidePresenter. The base activity's hooks for the train item, start, reset and
 * layout are forwarded to the presenter or answered directly. Lifecycle calls pause and resume the
 * presenter, and events arriving at onTrainEvent are written into the data panel as they come in.
 */
package com.bravalin.JoyBasketball.modules.practice.dribble.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravalin.JoyBasketball.BaseActivity;
import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.common.view.TimerView;
import com.bravalin.JoyBasketball.constant.GameType;
import com.bravalin.JoyBasketball.event.TrainEvent;
import com.bravalin.JoyBasketball.model.TrainItem;
import com.bravalin.JoyBasketball.train.practice.common.view.TrainDataPanel;
import com.bravalin.JoyBasketball.train.practice.common.view.TrainEventListener;
import com.bravalin.JoyBasketball.train.practice.dribble.presenter.StrongSidePresenter;
import com.bravalin.JoyBasketball.views.PauseButton;

public class StrongSideActivity extends BaseActivity implements TrainEventListener {

    private TimerView timerView;
    private TrainDataPanel trainDataPanel;
    private StrongSidePresenter presenter;
    private PauseButton pauseButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, StrongSideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected TrainItem getTrainItem() {
        return TrainItem.dribbleItem(GameType.STRONG);
    }

    /**
     * Resets the presenter first and then zeroes the panel, so the screen shows a count of 0 and a
     * value of 0.0.
     */
    @Override
    protected void onResetTrain() {
        presenter.reset();
        trainDataPanel.showData(0, 0.0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById calls below need the content view to be in place once super.onCreate
        // returns, since this class never sets one itself.
        super.onCreate(savedInstanceState);

        TextView tvTitle = (TextView) findViewById(R.id.tv_dribble_title);
        tvTitle.setText(R.string.strong_side);

        timerView = (TimerView) findViewById(R.id.trv_dribble_leftTime);
        trainDataPanel = new TrainDataPanel(findViewById(R.id.incl_result_trainData));
        pauseButton = (PauseButton) findViewById(R.id.pauseButton1);
        // gameType is inherited from the base activity; this class never assigns it.
        pauseButton.setGameType(gameType);
        // The activity is passed for two constructor parameters, together with the timer view the
        // presenter works with.
        presenter = new StrongSidePresenter(this, this, timerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resume a training session that has already been started
        if (isTrainStarted()) presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is sent on every onPause whether or not a session has started, while resume above
        // is guarded by isTrainStarted.
        presenter.pause();
    }

    @Override
    protected void onStartTrain() {
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dribble;
    }

    @Override
    public void onTrainEvent(TrainEvent event) {
        int index = event.index;
        // The cast requires a TrainEvent.DribbleEvent; any other subtype throws
        // ClassCastException. The value is narrowed to float for the panel.
        float value = (float) ((TrainEvent.DribbleEvent) event).value;
        // Calls updateData with false as the third argument, where the sensing screens call
        // showData instead.
        trainDataPanel.updateData(index, value, false);
    }

}
