/*
 * Shows one numbered step with a title and a status image. The constructor reads the step number
 * and title from the ShinStepView styleable attributes, inflates view_step into this layout and
 * keeps the number, title and image child views. changeStepType then switches between showing the
 * number and showing a success or failure icon, and dims a waiting step. Either setTitle overload
 * can replace the title later.
 */
package com.bravalin.insaitjoy.modules.ble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalin.insaitjoyball.R;

import org.xutils.x;

public class ShinStepView extends ConstraintLayout {
    protected ImageView mTypeImgV;
    protected TextView mNumberTv;
    protected TextView mTitleTv;

    public ShinStepView(Context context) {
        this(context, null);
    }

    public ShinStepView(Context context, AttributeSet attrs) {
        // Both shorter constructors pass through to the three-argument one with defStyleAttr -1,
        // so all setup happens there.
        this(context, attrs, -1);
    }

    public ShinStepView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.ShinStepView);
        // Attributes are read by index. Index 0 is the step number and defaults to 1 when it is
        // absent. Index 1 is the title, which is null when absent, so the title view shows
        // nothing.
        int number = typedArray.getInt(0, 1);
        String title = typedArray.getString(1);
        // recycle must come after both reads, because the TypedArray is given back to the
        // framework and must not be read again.
        typedArray.recycle();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        // Attaching to this layout makes view_step's views children of this layout, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(ctx).inflate(com.bravalin.JoyBasketball.R.layout.view_step, this, true);
        x.view().inject(this);

        mNumberTv = findViewById(com.bravalin.JoyBasketball.R.id.tv_step_number);
        // The number is turned into a String first, because setText(int) would treat the value as
        // a string resource id.
        mNumberTv.setText(String.valueOf(number));

        mTitleTv = findViewById(com.bravalin.JoyBasketball.R.id.tv_step_title);
        mTitleTv.setText(title);

        mTypeImgV = findViewById(com.bravalin.JoyBasketball.R.id.img_step_type);
    }

    public void setTitle(@StringRes int resId) {
        if (mTitleTv != null) {
            mTitleTv.setText(resId);
        }
    }

    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void changeStepType(ShinStepState state) {
        // SUCCESS and FAILURE hide the number and show the matching icon at full opacity.
        // INVISIBLE keeps the number's space, so the layout does not shift.
        if (state == ShinStepState.SUCCESS || state == ShinStepState.FAILURE) {
            mNumberTv.setVisibility(INVISIBLE);
            mTypeImgV.setVisibility(VISIBLE);
            setAlpha(1F);
            mTypeImgV.setImageResource(state == ShinStepState.SUCCESS ? com.bravalin.JoyBasketball.R.mipmap.ic_success_min : com.bravalin.JoyBasketball.R.mipmap.ic_fail_min);
        } else {
            mTypeImgV.setVisibility(INVISIBLE);
            mNumberTv.setVisibility(VISIBLE);
            // WAITING dims the whole step to 0.3 and PROCESSING shows it at full opacity. For
            // example, changeStepType(PROCESSING) gives a visible number, a hidden icon and alpha
            // 1.
            setAlpha(state == ShinStepState.WAITING ? 0.3F : 1F);
        }
    }

    public enum ShinStepState {
        WAITING,
        PROCESSING,
        SUCCESS,
        FAILURE
    }
}
