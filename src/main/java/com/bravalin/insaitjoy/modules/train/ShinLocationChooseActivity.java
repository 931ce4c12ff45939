/*
 * Lets the user pick one of thirteen field positions, each with its own button, and saves it to
 * the app's current user info. onCreate attaches this activity as click listener to every position
 * button and to cancel and confirm, then preselects the user's stored position. A position click
 * moves the selected state from the previous button to the new one and records the matching
 * Position in mPosition; confirm writes mPosition to the user info and closes, cancel closes
 * without writing. Opening and closing use matching slide animations.
 */
package com.bravalin.insaitjoy.modules.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.entity.Position;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;

import org.xutils.x;

public class ShinLocationChooseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The button currently shown as selected, or null before any selection; used to clear the old
     * selection when another is picked.
     */
    private Button mChooseButton;//当前选中的位置button
    private PositionListener mListener;
    /**
     * Position to save on confirm; null until a stored position or a button click sets it.
     */
    private Position mPosition;

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, ShinLocationChooseActivity.class);
        context.startActivity(intent);
        // A custom transition can only be applied when the caller is an Activity; other contexts
        // use the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_location_choose);
        x.view().inject(this);
        //attach listener
        findViewById(R.id.btn_location_cf).setOnClickListener(this);
        findViewById(R.id.btn_location_lw).setOnClickListener(this);
        findViewById(R.id.btn_location_rw).setOnClickListener(this);
        findViewById(R.id.btn_location_ss).setOnClickListener(this);
        findViewById(R.id.btn_location_amf).setOnClickListener(this);
        findViewById(R.id.btn_location_lmf).setOnClickListener(this);
        findViewById(R.id.btn_location_cmf).setOnClickListener(this);
        findViewById(R.id.btn_location_rmf).setOnClickListener(this);
        findViewById(R.id.btn_location_dmf).setOnClickListener(this);
        findViewById(R.id.btn_location_lb).setOnClickListener(this);
        findViewById(R.id.btn_location_rb).setOnClickListener(this);
        findViewById(R.id.btn_location_cb).setOnClickListener(this);
        findViewById(R.id.btn_location_gk).setOnClickListener(this);

        findViewById(R.id.btn_location_cancel).setOnClickListener(this);
        findViewById(R.id.btn_location_comfirm).setOnClickListener(this);

        // Preselection runs after all listeners are attached and reads the position from the app's
        // current user info.
        selectPosition(BaseApp.getInstance().getUserInfo().getPosition());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location_cancel:
                finish();
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                break;
            case R.id.btn_location_comfirm:
                // Saves whatever mPosition holds, which is still null if the user had no stored
                // position and tapped no button.
                BaseApp.getInstance().getUserInfo().setPosition(mPosition);
                finish();
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                break;

            // Every other view with this listener is one of the position buttons, so any other id
            // is handled as a position choice.
            default:
                chooseView(v);
                break;
        }
    }

    public void setPositionListener(PositionListener positionListener) {
        mListener = positionListener;
    }

    private void chooseView(View chooseView) {
        // Tapping the already selected button does nothing, so it is never toggled off.
        if (mChooseButton != null && mChooseButton.equals(chooseView)) {
            return;
        }
        if (mChooseButton != null) {
            mChooseButton.setSelected(false);
        }
        // The cast requires the clicked view to be a Button.
        mChooseButton = (Button) chooseView;
        mChooseButton.setSelected(true);
        chooseResId(chooseView.getId());
    }

    /**
     * Maps a button id to its Position; an unrecognised id leaves mPosition as it was.
     */
    private void chooseResId(int chooseResId) {
        switch (chooseResId) {
            case R.id.btn_location_cf:
                mPosition = Position.CF;
                break;
            case R.id.btn_location_lw:
                mPosition = Position.LW;
                break;
            case R.id.btn_location_rw:
                mPosition = Position.RW;
                break;
            case R.id.btn_location_ss:
                mPosition = Position.SS;
                break;
            case R.id.btn_location_amf:
                mPosition = Position.AMF;
                break;
            case R.id.btn_location_lmf:
                mPosition = Position.LMF;
                break;
            case R.id.btn_location_cmf:
                mPosition = Position.CMF;
                break;
            case R.id.btn_location_rmf:
                mPosition = Position.RMF;
                break;
            case R.id.btn_location_dmf:
                mPosition = Position.DMF;
                break;
            case R.id.btn_location_lb:
                mPosition = Position.LB;
                break;
            case R.id.btn_location_rb:
                mPosition = Position.RB;
                break;
            case R.id.btn_location_cb:
                mPosition = Position.CB;
                break;
            case R.id.btn_location_gk:
                mPosition = Position.GK;
                break;

            default:
                break;
        }
    }

    public interface PositionListener {
        void onPositionSelected(Position position);
    }

    private void selectPosition(Position position) {
        // With no stored position, no button starts selected and mPosition stays null.
        if(position == null){
            return;
        }
        this.mPosition = position;

        // Placeholder replaced by the matching button in each position case below.
        View chooseView = new View(getBaseContext());
        switch (position) {
            case CF:
                chooseView = findViewById(R.id.btn_location_cf);
                break;
            case LW:
                chooseView = findViewById(R.id.btn_location_lw);
                break;
            case RW:
                chooseView = findViewById(R.id.btn_location_rw);
                break;
            case SS:
                chooseView = findViewById(R.id.btn_location_ss);
                break;
            case AMF:
                chooseView = findViewById(R.id.btn_location_amf);
                break;
            case LMF:
                chooseView = findViewById(R.id.btn_location_lmf);
                break;
            case CMF:
                chooseView = findViewById(R.id.btn_location_cmf);
                break;
            case RMF:
                chooseView = findViewById(R.id.btn_location_rmf);
                break;
            case DMF:
                chooseView = findViewById(R.id.btn_location_dmf);
                break;
            case LB:
                chooseView = findViewById(R.id.btn_location_lb);
                break;
            case RB:
                chooseView = findViewById(R.id.btn_location_rb);
                break;
            case CB:
                chooseView = findViewById(R.id.btn_location_cb);
                break;
            case GK:
                chooseView = findViewById(R.id.btn_location_gk);
                break;

            default:
                break;
        }
        // Goes through the same path as a click, so the button is highlighted and mPosition is set
        // again from the button id, to the same value.
        chooseView(chooseView);
    }
}
