/*
 * Runs one fingertip sensing training screen by wiring a timer view, a data panel and a pause
 * button to a FingertipPresenter. It reuses the circle-waist layout and its view ids and changes
 * only the title text. The base activity's hooks for the train item, start, reset and layout are
 * forwarded to the presenter or answered directly, lifecycle calls pause and resume the presenter,
 * and events arriving at onTrainEvent replace what the data panel shows.
 */
package com.bravalin.JoyBasketball.modules.practice.sensing.ui;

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
import com.bravalin.JoyBasketball.train.practice.common.presenter.TrainPresenter;
import com.bravalin.JoyBasketball.train.practice.common.view.TrainDataPanel;
import com.bravalin.JoyBasketball.train.practice.common.view.TrainEventListener;
import com.bravalin.JoyBasketball.train.practice.sensing.presenter.FingertipPresenter;
import com.bravalin.JoyBasketball.views.PauseButton;

public class FingertipActivity extends BaseActivity implements TrainEventListener {

    private TimerView timerView;
    private TrainDataPanel trainDataPanel;
    private PauseButton pauseButton;
    /**
     * Held as the general TrainPresenter type; only the constructor call names the concrete
     * presenter.
     */
    private TrainPresenter presenter;


    public static void start(Context context) {
        Intent intent = new Intent(context, FingertipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected TrainItem getTrainItem() {
        return TrainItem.sensingItem(GameType.FINGERTIP);
    }

    @Override
    protected void onResetTrain() {
        // Resets the presenter first and then zeroes the panel, so it shows a count of 0 and a
        // value of 0.0.
        presenter.reset();
        trainDataPanel.showData(0, 0.0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById calls below need the content view to be in place once super.onCreate
        // returns, since this class never sets one itself.
        super.onCreate(savedInstanceState);
        TextView tvTitle = (TextView) findViewById(R.id.tv_circleWaist_title);
        tvTitle.setText(R.string.circle_fingertip);

        timerView = (TimerView) findViewById(R.id.trv_circleWaist_leftTime);
        trainDataPanel = new TrainDataPanel(findViewById(R.id.incl_result_trainData));
        pauseButton = (PauseButton) findViewById(R.id.pauseButton1);
        // gameType is inherited from the base activity; this class never assigns it.
        pauseButton.setGameType(gameType);
        // The activity is passed for two constructor parameters, together with the timer view the
        // presenter works with.
        presenter = new FingertipPresenter(this, this, timerView);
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
        // Returns the circle-waist layout, which is why the view ids above carry circleWaist
        // names.
        return R.layout.activity_circle_waist;
    }

    @Override
    public void onTrainEvent(TrainEvent event) {
        int index = event.index;
        // The cast requires a TrainEvent.SensingEvent; any other subtype throws
        // ClassCastException. The value is narrowed to float.
        float value = (float) ((TrainEvent.SensingEvent) event).value;
        trainDataPanel.showData(index, value);
    }

}
