/*
 * Training screen built on BaseTrainActivity: onTrainStart resets and starts the timer, and
 * onTrainStop stops it and shows results in the shot data panel. The trainRunning flag makes the
 * timer pause with the activity and start again on resume only while a session is in progress.
 */
package com.bravalin.JoyBasketball;

import android.os.Bundle;

import com.bravalin.JoyBasketball.model.GameType;
import com.bravalin.JoyBasketball.train.core.common.view.TrainDataPanel;
import com.bravalin.JoyBasketball.views.TimerView2;

public class WeakSideActivity extends BaseTrainActivity implements TimerView2.TimerCallback {

	private TimerView2 leftTimerView;
	private TrainDataPanel shotDataPanel;
	private boolean trainRunning;

	@Override
	protected int getLayoutId() {
		// Uses the activity_circle_waist layout.
		return R.layout.activity_circle_waist;
	}

	@Override
	protected GameType getGameType() {
		return null;
	}

	@Override
	protected void onTrainStart() {
		// Reset before start, so each session begins with a fresh timer.
		leftTimerView.reset();
		leftTimerView.start();
		trainRunning = true;
	}

	@Override
	protected void onTrainStop() {
		// Cleared before stopping, so a later onResume does not start the timer again.
		trainRunning = false;
		leftTimerView.stop();
		shotDataPanel.showResult();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No setContentView is called in this class, so these lookups rely on the layout being in
		// place when super.onCreate returns.
		leftTimerView = (TimerView2) findViewById(R.id.trv_circleWaist_leftTime);
		leftTimerView.setTimerCallback(this);
		shotDataPanel = new TrainDataPanel(findViewById(R.id.incl_result_shotData));
	}

	@Override
	protected void onPause() {
		super.onPause();
		leftTimerView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without this check, resuming after a finished session would start the timer again.
		if (trainRunning) {
			leftTimerView.start();
		}
	}

}
