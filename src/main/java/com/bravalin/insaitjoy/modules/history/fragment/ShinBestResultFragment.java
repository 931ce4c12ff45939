/*
 * Shows the user's best value for each shin-guard metric. onActivityCreated creates the database
 * helper and calls updateData. updateData runs the queries on a new thread and then posts to the
 * base class's mHandler, where setMaxValue writes the eight values into the text views. The helper
 * must exist before updateData runs.
 */
package com.bravalin.insaitjoy.modules.history.fragment;

import android.os.Bundle;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.views.TrendLineChartView;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.helper.ShinResultDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.shin_fragment_best)
public class ShinBestResultFragment extends BaseNewFragment {

    @ViewInject(R.id.tv_shin_best_score)
    protected AlternateBoldTextView tvShinBestScore;

    @ViewInject(R.id.tv_shin_best_duration)
    protected AlternateBoldTextView tvShinBestDuration;

    @ViewInject(R.id.tv_shin_best_distance)
    protected AlternateBoldTextView tvShinBestDistance;


    @ViewInject(R.id.tv_shin_best_run_speed)
    protected AlternateBoldTextView tvShinBestRunSpeed;


    @ViewInject(R.id.tv_shin_best_kick_power)
    protected AlternateBoldTextView tvShinBestKickPower;


    @ViewInject(R.id.tv_shin_best_acceleration)
    protected AlternateBoldTextView tvShinBestAcceleration;


    @ViewInject(R.id.tv_shin_best_turn)
    protected AlternateBoldTextView tvShinBestTurn;


    @ViewInject(R.id.tv_shin_best_balance)
    protected AlternateBoldTextView tvShinBestBalance;

    /**
     * Assigned in onActivityCreated; updateData dereferences it on its worker thread.
     */
    protected ShinResultDbHelper mShinResultDbHelper;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mShinResultDbHelper = new ShinResultDbHelper(BaseApp.getInstance());
        updateData();
    }

    public void updateData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database reads run off the UI thread. Their results are touched only inside
                // the posted Runnable.
                final List<ShinTrainModel> trainModels = mShinResultDbHelper.queryListModelByCount(10);
                final float[] maxValues = mShinResultDbHelper.queryMaxValue();
                // mHandler comes from BaseNewFragment; the view updates are posted through it
                // instead of being made from the worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<TrendLineChartView.Data> dataList = new ArrayList<>();
                        for (int i = 0; i < trainModels.size(); i++) {
                            int score = trainModels.get(i).getScore();
                            TrendLineChartView.Data data = new TrendLineChartView.Data(score);
                            dataList.add(data);
                        }
                        setMaxValue(maxValues);
                    }
                });
            }
        }).start();
    }

    /**
     * Needs at least 8 entries, in this order: score, duration, distance, run speed, kick power,
     * acceleration, turn and balance.
     */
    protected void setMaxValue(float[] maxValues) {
        tvShinBestScore.setText(String.valueOf((int) maxValues[0]));
        tvShinBestDuration.setText(TimeUtil.stringToDuration((long) maxValues[1]));
        tvShinBestDistance.setText(String.valueOf((int) maxValues[2]));
        // Multiplies by 1000 and divides by 3600, then rounds to one decimal. For example, 18
        // becomes 5.0.
        tvShinBestRunSpeed.setText(String.format("%.1f", maxValues[3]*1000/3600));
        // Divides by 10 and truncates toward zero, so 157 shows as 15.
        tvShinBestKickPower.setText(String.valueOf((int) (maxValues[4] / 10)));
        tvShinBestAcceleration.setText(String.format("%.1f", maxValues[5]));
        tvShinBestTurn.setText(String.valueOf((int) maxValues[6]));
        // Values above 2 are capped at 200; otherwise the value is multiplied by 100 and
        // truncated. For example, 1.234 gives 123, 2.0 gives 200 and 2.5 gives 200.
        tvShinBestBalance.setText(String.valueOf((int) (maxValues[7] > 2 ? 200 : (int) (maxValues[7] * 100))));

    }
}
