/*
 * Runs a set-shot or three-point drill screen, chosen by the "shootingType" extra that start()
 * puts in the intent and that createPresenter, setTitleText and getGameType each read back.
 * onCreate binds the widgets and builds the presenter. The presenter then delivers each shot
 * through onEvent, which pushes angle, strength and spin into the curve, data and rpm widgets and
 * refreshes the round label and hit counter. Pause, restart and stop from the base class are
 * forwarded to the presenter, and restart also returns every widget to its starting state. The
 * widgets must be bound in onCreate before any event or restart arrives.
 */
package com.bravalin.JoyBasketball.modules.practice.shoot.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravalin.JoyBasketball.BaseActivity;
import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.app.JoyBApp;
import com.bravalin.JoyBasketball.event.TrainEvent;
import com.bravalin.JoyBasketball.game.GameType;
import com.bravalin.JoyBasketball.modules.practice.shoot.ui.widget.ShootingDataView;
import com.bravalin.JoyBasketball.training.practice.common.presenter.TrainingPresenter;
import com.bravalin.JoyBasketball.training.practice.common.view.TrainingView;
import com.bravalin.JoyBasketball.training.practice.shoot.presenter.SetShotPresenter;
import com.bravalin.JoyBasketball.training.practice.shoot.presenter.ThreePointPresenter;
import com.bravalin.JoyBasketball.types.ShootingType;
import com.bravalin.JoyBasketball.views.CurveView;
import com.bravalin.JoyBasketball.views.PauseButton;
import com.bravalin.JoyBasketball.views.RpmView;

/**
 * Implements TrainingView so the presenter can send shot events back through onEvent.
 */
public class SpotShootingActivity extends BaseActivity implements TrainingView
{
    /**
     * Created once in onCreate by createPresenter and used by the pause, restart and stop hooks.
     */
    private TrainingPresenter presenter;
    private CurveView curveView;
    private ShootingDataView shootingDataView;
    private RpmView rpmView;

    private TextView roundText;
    private TextView hitText;
    private TextView denoText;

    /**
     * Indexed by zero-based round, giving labels for rounds one to ten; updateRound skips any
     * index of 10 or more.
     */
    public static final String[] chineseNumerals = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private PauseButton pauseButton;
    /**
     * Last round and hit totals, copied from the newest shot event.
     */
    private int round;
    private int hits;

    @Override
    protected void onGamePause()
    {
        presenter.pause();
    }

    @Override
    protected void onGameRestart()
    {
        // The presenter is reset first, then each widget returns to the state onCreate starts
        // from: the first-round label and zero hits out of zero attempts.
        presenter.reset();
        curveView.clearCurve();
        shootingDataView.reset();
        rpmView.setValue(0);
        updateRound(0);
        updateCounts(0, 0);
    }

    private TrainingPresenter createPresenter()
    {
        TrainingPresenter presenter = null;
        // This is the extra written by start(). A missing extra makes the switch throw a
        // NullPointerException, and a type without a case leaves the result null.
        ShootingType shootingType = (ShootingType) getIntent().getSerializableExtra("shootingType");
        switch (shootingType)
        {
            case SET:
                presenter = new SetShotPresenter(this, this, null);
                break;
            case THREE_POINT:
                presenter = new ThreePointPresenter(this, this, null);
                break;
        }
        return presenter;
    }

    public static void start(Context context, ShootingType shootingType)
    {
        // The enum travels as a Serializable extra under the "shootingType" key, the key every
        // reader in this class uses.
        Intent intent = new Intent(context, SpotShootingActivity.class);
        intent.putExtra("shootingType", shootingType);
        context.startActivity(intent);
    }

    /*----- 以下是ui相关的代码 -----*/

    private void setTitleText(TextView view)
    {
        ShootingType shootingType = (ShootingType) getIntent().getSerializableExtra("shootingType");
        // -1 marks "no title", so a type without a case leaves the title view's current text
        // untouched.
        int resId = -1;
        switch (shootingType)
        {
            case SET:
                resId = R.string.spot_shooting;
                break;
            case THREE_POINT:
                resId = R.string.three_point_shooting;
                break;
        }
        if (resId < 0)
        {
            return;
        }
        view.setText(getString(resId));
    }

    private void updateCounts(int hit, int deno)
    {
        hitText.setText(String.valueOf(hit));
        denoText.setText(String.valueOf(deno));
    }

    private void updateRound(int round)
    {
        //超出数组长度时不更新
        if (round < chineseNumerals.length)
        {
            if (JoyBApp.isChineseLocale())
            {
                roundText.setText(String.format("第 %s 回", chineseNumerals[round]));
            }
            else
            {
                // %2d pads to two characters, so round index 2 shows as "Round  3".
                roundText.setText(String.format("Round %2d", round + 1));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The title depends only on the intent extra, so it is set once here.
        setTitleText((TextView) findViewById(R.id.tv_shooting_title));

        roundText = (TextView) findViewById(R.id.tv_shooting_round);
        hitText = (TextView) findViewById(R.id.tv_shooting_hit);
        denoText = (TextView) findViewById(R.id.tv_shooting_deno);
        // Shows the first-round label before any shot arrives.
        updateRound(0);

        curveView = (CurveView) findViewById(R.id.curveView1);
        curveView.setDashed(true);
        // setRange is posted, so it runs from the message queue after onCreate returns and the
        // view is attached.
        curveView.post(new Runnable()
        {
            @Override
            public void run()
            {
                curveView.setRange(0, 90, 0, 180);
            }
        });

        // ShootingDataView and RpmView wrap views that are already inflated; they are not views
        // found directly.
        shootingDataView = new ShootingDataView(findViewById(R.id.shootingDataView1));
        shootingDataView.setMax(100);
        rpmView = new RpmView(findViewById(R.id.rpmView1));
        rpmView.setUnit(getString(R.string.unit_rotation));
        rpmView.setTitle(getString(R.string.training_spin_speed));

        pauseButton = (PauseButton) findViewById(R.id.pauseButton1);
        pauseButton.setGameType(gameType);
        // The presenter is created last, after every widget that onEvent may update has been
        // bound.
        presenter = createPresenter();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The presenter is stopped each time the activity is no longer visible, not only when it
        // is destroyed.
        presenter.stop();
    }

    @Override
    public void onEvent(TrainEvent event)
    {
        // Only shot events are expected; any other TrainEvent subtype throws ClassCastException
        // here.
        TrainEvent.ShootEvent e = (TrainEvent.ShootEvent) event;
        // The angle is truncated toward zero, so 47.9 becomes 47, and that whole value feeds the
        // curve, the number and the progress bar.
        int angle = (int) e.angle;
        curveView.setAngle(angle);
        shootingDataView.setAngleValue(angle);
        shootingDataView.setAngleProgress(angle);

        shootingDataView.setStrength((float) e.strength);
        //数据显示部分
        rpmView.setValue((float) e.spinSpeed);
        //次数统计
        round = e.round;
        hits = e.hits;
        // Counts stop updating after round 10. Round 10 still updates the counts, but updateRound
        // ignores index 10, so the label stays on the tenth round.
        if (round <= 10)
        {
            updateCounts(hits, round);
            updateRound(round);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_spot_shooting;
    }

    @Override
    protected GameType getGameType()
    {
        // Maps the same extra to the GameType that the base class asks for.
        return GameType.ofShootingType((ShootingType) getIntent().getSerializableExtra("shootingType"));
    }
}
