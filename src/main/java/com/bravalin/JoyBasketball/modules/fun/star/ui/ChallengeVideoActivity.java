/*
 * Runs a star-challenge recording screen from a StarChallenge passed as the "starChallenge" extra,
 * which start() puts there. onCreate gives the challenge to ChallengeVideoPresenter, puts the
 * presenter's camera view into a frame and builds one StarActionView per action, in the order of
 * the challenge's action list. The presenter then drives the screen through ChallengeVideoView
 * callbacks that pick an action by its position in actionViews. Lifecycle events go to the
 * presenter, and resume is passed on only once isStarted() reports true.
 */
package com.bravalin.JoyBasketball.modules.fun.star.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.BaseActivity;
import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.type.ChallengeAction;
import com.bravalin.JoyBasketball.model.StarAction;
import com.bravalin.JoyBasketball.model.StarChallenge;
import com.bravalin.JoyBasketball.logic.fun.star.presenter.ChallengeVideoPresenter;
import com.bravalin.JoyBasketball.util.TimeUtils;
import com.bravalin.JoyBasketball.modules.fun.star.ui.view.ChallengeVideoView;
import com.bravalin.JoyBasketball.views.RiseNumber;
import com.bravalin.JoyBasketball.views.StarActionView;

import java.util.ArrayList;
import java.util.List;

public class ChallengeVideoActivity extends BaseActivity implements ChallengeVideoView {

    private ChallengeVideoPresenter presenter;
    /**
     * Filled in onCreate in the same order as starChallenge.actions; every index-based callback
     * reads it, so an index outside the action count throws IndexOutOfBoundsException from
     * List.get.
     */
    private List<StarActionView> actionViews;
    private RiseNumber scoreNumber;
    private TextView runtimeText;
    private TextView songNameText;
    private TextView titleText;
    private LinearLayout motionLayout;
    private FrameLayout cameraContainer;

    ImageView recordImage;
    /**
     * Keeps startRecordBlink from posting the blink task again on repeated true calls;
     * stopRecordBlink clears it.
     */
    boolean recording;
    private Runnable recordBlinkTask;

    public ChallengeVideoActivity() {
        // Built with a reference to this activity, but only posted from startRecordBlink, after
        // onCreate has bound recordImage.
        recordBlinkTask = new RecordBlinkTask(this);
    }


    /**
     * Posts the blink task once, 500 ms later, and only on the switch from not recording to
     * recording.
     */
    private void startRecordBlink(){
        if (!recording) {
            recording = true;
            recordImage.postDelayed(recordBlinkTask, 500L);
        }
    }

    /**
     * Forces the record image visible so that whatever blink phase was showing, it ends shown.
     */
    private void stopRecordBlink(){
        recording = false;
        recordImage.setVisibility(View.VISIBLE);
    }

    public static void start(Context context, StarChallenge starChallenge){
        Intent intent = new Intent(context, ChallengeVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("starChallenge", starChallenge);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Each action starts as uncompleted and is added to both the layout and actionViews, so view
     * order and list index match.
     */
    private void setupMotionViews(List<StarAction> actions){
        actionViews = new ArrayList<>();
        for (StarAction action : actions) {
            StarActionView view = new StarActionView(this);
            view.setStarAction(action);
            view.setMoveState(StarActionView.MoveState.STATE_UNCOMPLETE);
            motionLayout.addView(view);
            actionViews.add(view);
        }
    }

    @Override
    public void showScore(double score) {
        scoreNumber.withNumber((float)score).start();
    }

    @Override
    public void setMoveCount(int index, int count) {
        actionViews.get(index).setMoveCount(count);
    }

    @Override
    public void updateAction(int index, ChallengeAction action) {
        StarActionView actionView = actionViews.get(index);
    }

    @Override
    public void showRuntime(long time) {
        // Integer division drops the remainder, so 65 999 ms becomes 65 seconds.
        int seconds = (int)(time / 1000);
        runtimeText.setText(TimeUtils.formatSeconds(seconds));
    }

    @Override
    public void updateMoveState(int index) {
        // A remaining count above zero keeps the action uncompleted, so a count of 2 stays
        // uncompleted and a count of 0 marks it complete.
        StarActionView view = actionViews.get(index);
        view.setMoveState(view.getMoveCount() > 0? StarActionView.MoveState.STATE_UNCOMPLETE: StarActionView.MoveState.STATE_COMPLETE);
    }

    @Override
    public void setMoveStateIng(int index) {
        actionViews.get(index).setMoveState(StarActionView.MoveState.STATE_ING);
    }

    @Override
    public void setRecording(boolean recording) {
        if (recording) {
            startRecordBlink();
        } else {
            stopRecordBlink();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one start() writes.
        StarChallenge starChallenge = getIntent().getParcelableExtra("starChallenge");
        presenter = new ChallengeVideoPresenter(this, this);
        presenter.setChallenge(starChallenge);

        cameraContainer = (FrameLayout) findViewById(R.id.frame_challenge_video_camera);
        cameraContainer.addView(presenter.getCameraView());
        titleText = (TextView) findViewById(R.id.tv_challenge_title);
        songNameText = (TextView) findViewById(R.id.tv_challenge_songname);
        runtimeText = (TextView) findViewById(R.id.tv_challenge_runtime);
        scoreNumber = (RiseNumber) findViewById(R.id.rnum_challenge_score);
        recordImage = (ImageView) findViewById(R.id.img_challengeVideo_rec);
        motionLayout = (LinearLayout) findViewById(R.id.layout_challenge_motion);
        titleText.setText("巨星挑战");
        songNameText.setText(starChallenge.songName);

        // Runs after motionLayout is bound, because the action views are added to it.
        setupMotionViews(starChallenge.actions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStarted()){
            presenter.resume();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_challenge_video;
    }

    @Override
    protected com.bravalin.JoyBasketball.model.GameType getPageType() {
        return com.bravalin.JoyBasketball.model.GameType.of(com.bravalin.JoyBasketball.type.GameMode.FUN_STAR_VIDEO);
    }

    @Override
    protected void startRecording() {
        // The first action is marked in progress before the presenter starts; this needs at least
        // one action or get(0) throws.
        actionViews.get(0).setMoveState(StarActionView.MoveState.STATE_ING);
        presenter.startRecording();
    }

    @Override
    protected void stopRecording() {
        presenter.stopRecording();
    }
}
