/*
 * Shows the player's record screen: the views are bound on the main thread, then a worker thread
 * loads the stored PlayerRecord and each item's totals from the DAOs. Each item's score is
 * computed by ScoreUtils from its count, its latest five score rows and a weight, and
 * ShowRecordTask is posted to the UI thread with the results. The setXxxValues helpers animate one
 * best/count pair of RiseNumber views each. The back and settings handlers close the screen or
 * open SettingsActivity.
 */
package com.bravalin.JoyBasketball;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.dao.DribbleDao;
import com.bravalin.JoyBasketball.dao.DribbleScoreDao;
import com.bravalin.JoyBasketball.dao.JumpDao;
import com.bravalin.JoyBasketball.dao.JumpScoreDao;
import com.bravalin.JoyBasketball.dao.RhythmDao;
import com.bravalin.JoyBasketball.dao.RhythmScoreDao;
import com.bravalin.JoyBasketball.dao.SenseDao;
import com.bravalin.JoyBasketball.dao.SenseScoreDao;
import com.bravalin.JoyBasketball.dao.ShootDao;
import com.bravalin.JoyBasketball.dao.ShootScoreDao;
import com.bravalin.JoyBasketball.data.RecordStore;
import com.bravalin.JoyBasketball.model.PlayerRecord;
import com.bravalin.JoyBasketball.train.core.common.entity.TrainTotal;
import com.bravalin.JoyBasketball.util.ScoreUtils;
import com.bravalin.JoyBasketball.views.PentagonView;
import com.bravalin.JoyBasketball.views.RiseNumber;

/**
 * 翻转五边形和我的记录界面
 */
public class RecordActivity extends BaseActivity {
	
	PentagonView pentagonView;
	
	/**
	 * Each item has a best view and a count view; the star pair uses the same pattern.
	 */
	private RiseNumber dribbleBestView, dribbleCountView, shootBestView, shootCountView, senseBestView, senseCountView,
	        rhythmBestView, rhythmCountView, starBestView, starCountView;
	
	final void setDribbleValues(int bestValue, int countValue) {
		// setNumber returns the view, so start() can be chained to animate toward the value; these
		// helpers touch views and must run on the main thread.
		dribbleBestView.setNumber(bestValue).start();
		dribbleCountView.setNumber(countValue).start();
	}
	
	final void setRhythmValues(int bestValue, int countValue) {
		rhythmBestView.setNumber(bestValue).start();
		rhythmCountView.setNumber(countValue).start();
	}
	
	final void setSenseValues(int bestValue, int countValue) {
		senseBestView.setNumber(bestValue).start();
		senseCountView.setNumber(countValue).start();
	}
	
	final void setShootValues(int bestValue, int countValue) {
		shootBestView.setNumber(bestValue).start();
		shootCountView.setNumber(countValue).start();
	}
	
	final void setStarValues(int bestValue, int countValue) {
		starBestView.setNumber(bestValue).start();
		starCountView.setNumber(countValue).start();
	}
	
	/**
	 * 加载各项目的记录数据
	 */
	final void loadRecordData() {
		PlayerRecord record = new RecordStore(context).loadRecord();

		// 各项目的累计数据
		TrainTotal entityA = new JumpDao(context).queryTotal();
		TrainTotal entityB = new ShootDao(context).queryTotal();
		TrainTotal entityC = new DribbleDao(context).queryTotal();
		TrainTotal entityD = new RhythmDao(context).queryTotal();
		TrainTotal entityE = new SenseDao(context).queryTotal();

		// A null total becomes a count of 0, so the score calculation below always gets a number.
		int jumpCount = entityA == null ? 0 : entityA.count;
		int shootCount = entityB == null ? 0 : entityB.count;
		int dribbleCount = entityC == null ? 0 : entityC.count;
		int rhythmCount = entityD == null ? 0 : entityD.count;
		int senseCount = entityE == null ? 0 : entityE.count;
		
		// 各项目分
		final float scoreA = ScoreUtils.calcScore(rhythmCount, new RhythmScoreDao(context).queryLatest(5), 0.5);
		final float scoreB = ScoreUtils.calcScore(jumpCount, new JumpScoreDao(context).queryLatest(5), 0.25);
		final float scoreC = ScoreUtils.calcScore(senseCount, new SenseScoreDao(context).queryLatest(5), 0.667);
		final float scoreD = ScoreUtils.calcScore(shootCount, new ShootScoreDao(context).queryLatest(5), 2.94);
		final float scoreE = ScoreUtils.calcScore(dribbleCount, new DribbleScoreDao(context).queryLatest(5));
		
		// The score letters do not match the entity letters: scoreA is rhythm, B jump, C sense, D
		// shoot and E dribble. So the arguments run jump, shoot, dribble, rhythm and sense scores,
		// then jump count, the record, and the remaining counts.
		runOnUiThread(new ShowRecordTask(this, scoreB, scoreD, scoreE, scoreA, scoreC, jumpCount, record, shootCount,
		        dribbleCount, rhythmCount, senseCount));
	}
	
	/**
	 * Must run after setContentView and before the loading thread starts, so the views exist when
	 * the results are shown.
	 */
	private void bindViews() {
		pentagonView = (PentagonView) findViewById(R.id.pengatonView_record);
		
		senseBestView = (RiseNumber) findViewById(R.id.rnum_record_senseBest);
		senseCountView = (RiseNumber) findViewById(R.id.rnum_record_senseCount);
		dribbleBestView = (RiseNumber) findViewById(R.id.rnum_record_dribbleBest);
		dribbleCountView = (RiseNumber) findViewById(R.id.rnum_record_dribbleCount);
		shootBestView = (RiseNumber) findViewById(R.id.rnum_record_shootBest);
		shootCountView = (RiseNumber) findViewById(R.id.rnum_record_shootCount);
		rhythmBestView = (RiseNumber) findViewById(R.id.rnum_record_rhythmBest);
		rhythmCountView = (RiseNumber) findViewById(R.id.rnum_record_rhythmCount);
		starBestView = (RiseNumber) findViewById(R.id.rnum_record_starBest);
		starCountView = (RiseNumber) findViewById(R.id.rnum_record_starCount);
	}
	
	public void onClickBack(View v) {
		finish();
	}
	
	public void onClickSettings(View v) {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		
		bindViews();

        // Started after bindViews, so ShowRecordTask never sees unbound views.
        new Thread(new Runnable() {
            @Override
            public void run() {// 加载成绩值放到子线程进行
            	loadRecordData();
            }
        }).start();
	}
	
}
