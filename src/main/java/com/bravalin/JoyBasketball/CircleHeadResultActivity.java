/*
 * Result screen for the circle game. It wraps three layout views in ScoreView, TrainDataPanel and
 * RpmView holders and fills them in onCreate. As a ResultListener it offers two ways out:
 * goToMenu, which the back key also uses, opens the training item list, and retry starts
 * CircleHeadActivity again.
 */
package com.bravalin.JoyBasketball;

import android.content.Intent;
import android.os.Bundle;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.listener.ResultListener;
import com.bravalin.JoyBasketball.model.ResultInfo;
import com.bravalin.JoyBasketball.train.data.ui.holder.TrainDataPanel;
import com.bravalin.JoyBasketball.modules.practice.common.activity.TrainItemsActivity;
import com.bravalin.JoyBasketball.views.RpmView;
import com.bravalin.JoyBasketball.views.ScoreView;

public class CircleHeadResultActivity extends BaseActivity implements ResultListener {

    private ScoreView scoreView;
    private TrainDataPanel trainDataHolder;
    private RpmView rpmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_circle_waist_result);

        scoreView = new ScoreView(findViewById(R.id.scoreView1));
        trainDataHolder = new TrainDataPanel(findViewById(R.id.trainDataView1));
        rpmView = new RpmView(findViewById(R.id.rpmView1));

        scoreView.setScore(85);
        scoreView.setTotal(10000);

        trainDataHolder.setData(23, 86.0F);

        rpmView.setRpm(2.3f);
    }

    @Override
    public ResultInfo getResult() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish this screen; it is sent to the same menu that goToMenu opens.
        goToMenu();
    }

    @Override
    public void goToMenu() {
        TrainItemsActivity.start(this, null);
    }

    @Override
    public void retry() {
        // A new game screen is started, and this result screen is not finished here.
        startActivity(new Intent(this, CircleHeadActivity.class));
    }

}
