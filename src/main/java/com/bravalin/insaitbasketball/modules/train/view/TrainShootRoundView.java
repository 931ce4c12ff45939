/*
 * Shows one shooting round as a ball image, a round number and a tip marker. The number comes from
 * the first attribute of the TrainShootRoundView styleable, and the view starts in the normal
 * state: missed ball, half-transparent number, hidden tip. update turns the ball into the hit
 * image when scored and marks the current round in yellow with the tip shown; other rounds turn
 * white and their tip is removed.
 */
package com.bravalin.insaitbasketball.modules.train.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;

public class TrainShootRoundView extends ConstraintLayout {
    private ImageView ballImgV;
    private TextView numberTv;
    private View tipView;

    public TrainShootRoundView(Context context) {
        this(context, null);
    }

    public TrainShootRoundView(Context context, AttributeSet attrs) {
        // Both shorter constructors pass to the three-argument one, which does all the setup.
        this(context, attrs, -1);
    }

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public TrainShootRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View view = LayoutInflater.from(context).inflate(R.layout.item_shoot_count, this, true);
        ballImgV = view.findViewById(R.id.img_item_ball);
        numberTv = view.findViewById(R.id.tv_item_number);
        tipView = view.findViewById(R.id.item_curernt_tip);

        TypedArray attributes = context.obtainStyledAttributes(attrs, com.bravalin.insaitjoyball.R.styleable.TrainShootRoundView);
        // Reads index 0 of the styleable array and falls back to 0 when the attribute is absent.
        mRoundNum = attributes.getInt(0, 0);
        attributes.recycle();

        numberTv.setText("" + mRoundNum);

        configNormal();
    }

    /**
     * 序号
     */
    private int mRoundNum;

    /**
     * 设置为初始状态
     */
    private void configNormal() {
        ballImgV.setImageResource(R.mipmap.ic_basketball_lose);
        numberTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha50));
        // INVISIBLE keeps the tip's space in the layout, unlike the GONE used in update.
        tipView.setVisibility(INVISIBLE);
    }

    public int getRound() {
        return mRoundNum;
    }

    /**
     * 更新状态
     *
     * @param isScore   是否命中
     * @param isCurrent 是否当前轮次
     */
    public void update(boolean isScore, boolean isCurrent) {
        // There is no else branch, so a hit image stays once set, even if a later call passes
        // false.
        if (isScore) {
            ballImgV.setImageResource(R.mipmap.ic_basketball_hit);
        }

        int color = R.color.white;
        if (isCurrent) {
            color = R.color.yellow_FFFB00;
            tipView.setVisibility(VISIBLE);
        } else {
            // GONE also removes the tip's space, so a non-current round may lay out tighter than
            // in the normal state.
            tipView.setVisibility(GONE);
        }
        numberTv.setTextColor(ContextCompat.getColor(getContext(), color));
    }
}
