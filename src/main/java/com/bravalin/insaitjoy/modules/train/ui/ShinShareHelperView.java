/*
 * An overlay that explains the shin score. It shows a ShinComprehensiveScoreView filled from a
 * ShinTrainModel and closes when tapped anywhere or on its OK button, saving that it was dismissed
 * in shared preferences.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.common.ShinComprehensiveScoreView;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.utils.SpUtils;

import org.xutils.x;

public class ShinShareHelperView extends ConstraintLayout {

    private ShinComprehensiveScoreView mScoreView;

    public ShinShareHelperView(Context context) {
        super(context);
        initView(context, null);
    }

    public ShinShareHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShinShareHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.shin_view_share_help, this, true);
        x.view().inject(this);

        // Looked up by id rather than injected, so the null check in setComprehensiveScoreData
        // covers a layout without view_score.
        mScoreView = findViewById(R.id.view_score);
        // A tap anywhere on the overlay closes it, not only a tap on the button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });
    }

    /**
     * Besides hiding the view, stores SHOW_SHIN_HELP as true so other code can see the help was
     * dismissed; this view never reads the key itself.
     */
    private void hideView(){
        setVisibility(GONE);
        SpUtils.getInstance().putBoolean("SHOW_SHIN_HELP", true);
    }

    public void setComprehensiveScoreData(ShinTrainModel model) {
        if(mScoreView!=null) {
            mScoreView.setComprehensiveScoreData(model);
        }
    }

}
