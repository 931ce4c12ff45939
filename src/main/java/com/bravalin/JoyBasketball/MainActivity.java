/*
 * Home screen. It shows the current user's name, avatar and score, applies saved settings, starts
 * an upload when UserManager reports that a sync is needed, and routes to the training, challenge
 * and rhythm screens. The two quarter-ring menu buttons act as five touch sectors. onTouch maps
 * each touch to a sector with getTouchedSector, shows that sector's highlight view while it is
 * pressed, and on release calls onSectorClick only if the finger lifts in the same sector where it
 * went down. When this screen is destroyed, BleManager is released.
 */
package com.bravalin.JoyBasketball;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import c.b.a.b.d_2;
import c.b.a.b.e_2;

import cn.bravalin.wicore.ble.core.BleManager;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.model.GameType;
import com.bravalin.JoyBasketball.model.SettingsInfo;
import com.bravalin.JoyBasketball.model.UserInfo;
import com.bravalin.JoyBasketball.service.SettingsStore;
import com.bravalin.JoyBasketball.service.UploadTask;
import com.bravalin.JoyBasketball.utils.ImageOptionsUtils;
import com.bravalin.JoyBasketball.utils.UserManager;
import com.bravalin.JoyBasketball.modules.fun.rhythm.ui.RhythmItemsActivity;
import com.bravalin.JoyBasketball.modules.fun.star.ui.ChallengeItemsActivity;
import com.bravalin.JoyBasketball.modules.practice.common.activity.TrainItemsActivity;
import com.bravalin.JoyBasketball.views.RoundImageView;

public class MainActivity extends BaseActivity implements View.OnTouchListener {

    private View funStarView, funRhythmView;
    private View sensingView, dribblingView, shootingView;

    private TextView scoreText;

    private e_2 imageLoader = e_2.a();
    private d_2 avatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.icon_user_default);

    private View menuUpView, menuDownView;
    /**
     * Sector pressed in the current gesture, or -1 when there is none; it is set on ACTION_DOWN
     * and cleared on ACTION_UP and ACTION_CANCEL.
     */
    private int selectedSector = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);

        funStarView = findViewById(R.id.iv_main_funStar);
        funRhythmView = findViewById(R.id.iv_main_funRhythm);

        sensingView = findViewById(R.id.iv_main_sensing);
        dribblingView = findViewById(R.id.iv_main_dribbling);
        shootingView = findViewById(R.id.iv_main_shooting);

        scoreText = (TextView)findViewById(R.id.tv_main_score);

        RoundImageView avatarView = (RoundImageView)findViewById(R.id.riv_main_avatar);
        TextView userNameText = (TextView)findViewById(R.id.tv_main_userName);

        UserManager userManager = UserManager.getInstance();
        UserInfo user = userManager.getUser();

        userNameText.setText(user.name);
        // The avatar is loaded from user.avatarUrl with options built around the default user
        // icon.
        imageLoader.a(user.avatarUrl, avatarView, avatarOptions);

        menuUpView = findViewById(R.id.ibtn_main_menuUp);
        menuDownView = findViewById(R.id.ibtn_main_menuDown);

        menuUpView.setOnTouchListener(this);
        menuDownView.setOnTouchListener(this);

        SettingsStore store = new SettingsStore(this);
        SettingsInfo settings = store.load();
        // Settings are applied only when load returns something; a null result leaves the current
        // settings as they are.
        if (settings != null) {
            store.apply(settings);
        }

        if (userManager.needsSync()) {
            // The upload starts only when UserManager reports that a sync is needed.
            new UploadTask(context, user.id).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserManager userManager = UserManager.getInstance();
        // The score is read again on every resume, so it reflects changes made on screens opened
        // from here.
        scoreText.setText(String.valueOf(userManager.getScore()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BleManager manager = BleManager.getInstance();
        // BleManager is released when the home screen is destroyed.
        manager.release();
    }

    public void onClickSettingsButton(View v) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void onClickUserInfoButton(View v) {
    }

    public void onClickHistoryButton(View v) {
        startActivity(new Intent(this, RecordActivity.class));
    }

    public void onClickShootingButton(View v) {
        TrainItemsActivity.start(this, GameType.ofShot(com.bravalin.JoyBasketball.types.TrainItemType.SET));
    }

    public void onClickDribblingButton(View v) {
        TrainItemsActivity.start(this, GameType.of(com.bravalin.JoyBasketball.types.TrainItemType.STRONG));
    }

    public void onClickSensingButton(View v) {
        TrainItemsActivity.start(this, GameType.ofWaist(com.bravalin.JoyBasketball.types.TrainItemType.WAIST));
    }

    public void onClickFunRhythmButton(View v) {
        RhythmItemsActivity.start(this);
    }

    public void onClickFunStarButton(View v) {
        ChallengeItemsActivity.start(this, com.bravalin.JoyBasketball.types.TrainItemType.FUN_STAR);
    }

    /**
     * Maps a touch point on a quarter-ring menu button to a sector number (1-5), or -1 when outside the ring.
     */
    private int getTouchedSector(View v, MotionEvent event) {
        double PI = Math.PI;

        int sector = -1;

        double cx, cy;

        if (v == menuUpView) {
            // Centre of the ring in the view's own coordinates: (height, height) for the up button
            // and (height, 0) for the down button.
            cx = cy = v.getHeight();
        } else {
            cx = v.getHeight();
            cy = 0;
        }

        // The ring runs from a third of the height out to the full height; touches nearer the
        // centre or beyond the rim return -1.
        double innerRadius = v.getHeight() / 3.0;
        double outerRadius = v.getHeight();

        double deltaX = event.getX() - cx;
        // Y is negated so that angles follow the usual maths orientation, with positive angles
        // above the centre.
        double deltaY = -(event.getY() - cy);

        if (Math.sqrt(deltaX * deltaX + deltaY * deltaY) < innerRadius) {
            return -1;
        }
        if (Math.sqrt(deltaX * deltaX + deltaY * deltaY) > outerRadius) {
            return -1;
        }
        double alph = Math.atan2(deltaY, deltaX) * 180 / PI;
        // Negative angles, below the centre, split into two 90° sectors, 1 and then 2.
        // Non-negative angles split into three 60° sectors, 5, 4 and 3, going from right to left.
        // Example: on the up button with height 300, a touch at (150, 150) gives deltaX -150 and
        // deltaY 150, a distance of about 212, and an angle of 135°, so the result is sector 3. An
        // angle of exactly 180° matches no branch and returns -1.
        if (alph < 0 && alph >= -90) {
            sector = 1;
        } else if (alph < -90 && alph >= -180) {
            sector = 2;
        } else if (alph < 180 && alph >= 120) {
            sector = 3;
        } else if (alph < 120 && alph >= 60) {
            sector = 4;
        } else if (alph < 60 && alph >= 0) {
            sector = 5;
        }

        return sector;
    }

    /**
     * Each sector number calls the same handler as the matching single button; any other value,
     * including -1, does nothing.
     */
    private void onSectorClick(int sector, View v) {
        switch (sector) {
            case 1:
                onClickFunStarButton(v);
                break;
            case 2:
                onClickFunRhythmButton(v);
                break;
            case 3:
                onClickSensingButton(v);
                break;
            case 4:
                onClickDribblingButton(v);
                break;
            case 5:
                onClickShootingButton(v);
                break;
        }
    }

    private void setSectorVisible(int sector, boolean visible) {

        // Hidden views are set to GONE, not INVISIBLE; a sector of -1 or any other unknown number
        // changes no view.
        final int visibility = visible ? View.VISIBLE : View.GONE;

        switch (sector) {
            case 1:
                funStarView.setVisibility(visibility);
                break;
            case 2:
                funRhythmView.setVisibility(visibility);
                break;
            case 3:
                sensingView.setVisibility(visibility);
                break;
            case 4:
                dribblingView.setVisibility(visibility);
                break;
            case 5:
                shootingView.setVisibility(visibility);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedSector = getTouchedSector(v, event);
                setSectorVisible(selectedSector, true);
                break;
            case MotionEvent.ACTION_UP:
                int sector = getTouchedSector(v, event);
                // The highlight chosen on ACTION_DOWN is hidden even if the finger has moved away.
                // The click fires only when down and up land in the same sector, and a match on -1
                // reaches onSectorClick, which ignores it.
                setSectorVisible(selectedSector, false);
                if (sector == selectedSector) {
                    onSectorClick(selectedSector, v);
                }
                selectedSector = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                setSectorVisible(selectedSector, false);
                selectedSector = -1;
                break;
        }

        // Returning true consumes every event, which keeps the later ACTION_UP and ACTION_CANCEL
        // events coming to this listener after ACTION_DOWN.
        return true;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and every activity below it in the same task.
        finishAffinity();
    }
}
