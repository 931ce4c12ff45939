/*
 * Pause screen opened over a game with startActivityForResult; the game's GameType travels as a
 * serializable extra. Its buttons resume the game by finishing, ask the caller to restart by
 * returning result code 10001, or open the item list that matches the game's actionType.
 */
package com.bravalin.JoyBasketball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.model.GameType;
import com.bravalin.JoyBasketball.modules.fun.rhythm.ui.RhythmItemsActivity;
import com.bravalin.JoyBasketball.modules.fun.star.ui.ChallengeItemsActivity;
import com.bravalin.JoyBasketball.modules.practice.common.activity.TrainItemsActivity;

public class PauseActivity extends BaseActivity {

    /**
     * context must be an Activity, because it is cast in order to start this screen for a result
     * with request code 100.
     */
    public static void start(Context context, GameType gameType){
        Intent intent =new Intent(context, PauseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameType",gameType);
        intent.putExtras(bundle);
        ((Activity)context).startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDecorEnabled(false);

        setContentView(R.layout.activity_train_pause);
    }

    public void onClickMenuButton(View v) {
        Intent intent = getIntent();
        GameType main = (GameType)intent.getSerializableExtra("gameType");
        // The GameType is read back from the extra set in start; any action type not listed here
        // opens nothing.
        switch (main.actionType){
            case Dribbling:
            case SHOT:
            case Sensing:
                TrainItemsActivity.start(this, main);
                break;
            case FUN_STAR:
                startActivity(new Intent(this, ChallengeItemsActivity.class));
                break;
            case FUN_RHYTHM:
                RhythmItemsActivity.start(this);
                break;
        }
    }

    public void onClickRetryButton(View v) {
        // Retry reaches the caller only through result code 10001; continue finishes without
        // setting any result.
        setResult(10001);
        finish();
    }

    public void onClickContinueButton(View v) {
        finish();
    }

}
