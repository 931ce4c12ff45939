/*
 * Arranges three ShinStepView steps joined by two connector lines and drives them as a single
 * progress strip. The constructor inflates view_shin_syn_step, keeps references to the steps and
 * lines, and calls resetView. changeStepType forwards a 1-based index and a state to the matching
 * step and lights the line leading into steps 2 and 3. setUpdateTitle renames the third step.
 */
package com.bravalin.insaitjoy.modules.ble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.ble.view.ShinStepView.ShinStepState;

import org.xutils.x;

/**
 * description : 护腿数据连接同步视图
 */
public class ShinSyncStepView extends LinearLayout {
    protected ShinStepView mStepV1;
    protected ShinStepView mStepV2;
    protected ShinStepView mStepV3;
    protected View mLine1;
    protected View mLine2;

    public ShinSyncStepView(Context context) {
        this(context, null);
    }

    public ShinSyncStepView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShinSyncStepView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        LayoutInflater.from(ctx).inflate(R.layout.view_shin_syn_step, this, true);
        x.view().inject(this);
        mStepV1 = findViewById(R.id.view_step_1);
        mStepV2 = findViewById(R.id.view_step_2);
        mStepV3 = findViewById(R.id.view_step_3);
        mLine1 = findViewById(R.id.line_1);
        mLine2 = findViewById(R.id.line_2);
        // resetView uses the step and line fields, so it must run after the findViewById calls
        // above.
        resetView();
    }

    public void resetView(){
        mStepV1.changeStepType(ShinStepState.WAITING);
        mStepV2.changeStepType(ShinStepState.WAITING);
        mStepV3.changeStepType(ShinStepState.WAITING);
        // The 0.3 alpha on the lines matches the alpha ShinStepView gives a WAITING step, so a
        // reset strip looks uniformly dimmed.
        mLine1.setAlpha(0.3f);
        mLine2.setAlpha(0.3f);
    }

    public void setUpdateTitle() {
        mStepV3.setTitle(R.string.title_update);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void changeStepType(int index, ShinStepState state) {
        // Index is 1-based, and any other value does nothing. A line only ever goes to full
        // opacity here; only resetView dims it again. For example, changeStepType(2, PROCESSING)
        // lights line_1 and shows step 2 at alpha 1, while line_2 stays at 0.3.
        switch (index) {
            case 1:
                mStepV1.changeStepType(state);
                break;
            case 2:
                mLine1.setAlpha(1f);
                mStepV2.changeStepType(state);
                break;
            case 3:
                mLine2.setAlpha(1f);
                mStepV3.changeStepType(state);
                break;
        }
    }
}
