/*
 * Shows the outcome of a circle-waist sensing session. The training events handed over in the
 * launch intent go to a CircleWaistResultPresenter, which is given this activity for both
 * constructor parameters and returns a result through showResult to fill the score, data and rate
 * panels. Leaving by back or by training again starts another activity and finishes this one, so
 * the result screen is not kept on the back stack.
 */
package com.bravalin.JoyBasketball.modules.practice.sensing.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.constant.GameType;
import com.bravalin.JoyBasketball.event.TrainEvent;
import com.bravalin.JoyBasketball.listener.ResultActionListener;
import com.bravalin.JoyBasketball.model.TrainItem;
import com.bravalin.JoyBasketball.model.TrainRecord;
import com.bravalin.JoyBasketball.modules.practice.common.activity.TrainItemsActivity;
import com.bravalin.JoyBasketball.train.practice.common.model.TrainResult;
import com.bravalin.JoyBasketball.train.practice.common.view.TrainDataPanel;
import com.bravalin.JoyBasketball.train.practice.common.view.TrainResultListener;
import com.bravalin.JoyBasketball.train.practice.sensing.model.result.SensingResult;
import com.bravalin.JoyBasketball.train.practice.sensing.presenter.CircleWaistResultPresenter;
import com.bravalin.JoyBasketball.views.RpmPanel;
import com.bravalin.JoyBasketball.views.ScorePanel;

import java.util.ArrayList;

public class CircleWaistResultActivity extends BaseActivity implements TrainResultListener, ResultActionListener {

    private CircleWaistResultPresenter presenter;
    private ScorePanel scoreView;
    private TrainDataPanel trainDataPanel;
    private RpmPanel rpmView;

    /**
     * The list travels as a Serializable extra under "result_events", so every TrainEvent in it
     * must be serializable; onCreate reads it back under the same key.
     */
    public static void start(Context context, ArrayList<TrainEvent> dataEvents) {
        Intent intent = new Intent(context, CircleWaistResultActivity.class);
        intent.putExtra("result_events", dataEvents);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity sets its own layout before looking up views; the fingertip result screen
        // uses the same layout.
        setContentView(R.layout.activity_circle_waist_result);
        scoreView = new ScorePanel(findViewById(R.id.scoreView1));
        trainDataPanel = new TrainDataPanel(findViewById(R.id.trainDataView1));
        rpmView = new RpmPanel(findViewById(R.id.rpmView1));
        presenter = new CircleWaistResultPresenter(this, this);

        // The cast to ArrayList is unchecked; a missing extra gives null, which is swapped for an
        // empty list so loadEvents always receives a non-null list.
        ArrayList<TrainEvent> deEvents = (ArrayList<TrainEvent>) getIntent().getSerializableExtra("result_events");
        if (deEvents == null) deEvents = new ArrayList<>();
        presenter.loadEvents(deEvents);
    }

    @Override
    public void onBackPressed() {
        // Back is redirected to the train item list instead of the default back behavior.
        backToTrainItems();
    }

    @Override
    public void showResult(TrainResult result) {
        // The result must be a SensingResult; any other TrainResult subtype throws
        // ClassCastException.
        SensingResult resultData = (SensingResult) result;
        scoreView.setScore(resultData.score);
        // The full score is fixed at 10000 for every result.
        scoreView.setFullScore(10000);
        // The count and value fill the data panel; value and rate are narrowed to float.
        trainDataPanel.showData(resultData.count, (float) resultData.value);
        rpmView.setRate((float) resultData.rate);
    }

    @Override
    public TrainRecord getTrainRecord() {
        return presenter.getTrainRecord();
    }

    @Override
    public void backToTrainItems() {
        // The item for the list is built with sensingItem(GameType.WAIST), the same item the
        // training screen returns.
        TrainItemsActivity.start(this, TrainItem.sensingItem(GameType.WAIST));
        finish();
    }

    @Override
    public void trainAgain() {
        // Opens a fresh training screen and finishes this result screen.
        CircleWaistActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
