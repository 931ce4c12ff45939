/*
 * Shows one challenge action as a tile: an action image plus an "X<count>" badge that appears only
 * for counts above 1. The tile comes in a large 140 by 140 preset and a small 52 by 54 preset, and
 * each preset sets its own image size, badge size and text size. Every size literal passes through
 * getDip before use.
 */
package com.bravalin.insaitbasketball.modules.train.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class ChallengeActionItemView extends ConstraintLayout {
    private static final String TAG = "ChallengeActionItemView";
    protected ImageView mActionImgV;
    protected TextView mCountTv;


    /**
     * View.getWidth returns 0 until the view has been through a layout pass, so this only reflects
     * real size after layout; the same holds for getCustomHeight.
     */
    public int getCustomWidth(){
        return getWidth();
    }

    public int getCustomHeight(){
        return getHeight();
    }

    /**
     * This constructor inflates nothing, so mActionImgV and mCountTv stay null when the view is
     * created from XML.
     */
    public ChallengeActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeActionItemView(Context context, StarAction action, boolean isLarge){
        super(context);
        ViewGroup.LayoutParams params;
        if (isLarge){
            params = new ViewGroup.LayoutParams(getDip(140), getDip(140));
        }else {
            params = new ViewGroup.LayoutParams(getDip(52), getDip(54));
        }
        setLayoutParams(params);
        // The layout is inflated with attachToRoot true, so its children sit directly inside this
        // ConstraintLayout, and view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_challenge_action, this, true);
        mActionImgV = view.findViewById(R.id.img_challenge_action);
        mCountTv = view.findViewById(R.id.tv_action_count);
        // A count of 3 shows "X3"; counts of 0 or 1 hide the badge with GONE, so it takes no
        // layout space.
        if (action.count > 1) {
            mCountTv.setVisibility(VISIBLE);
            mCountTv.setText(String.format("X%d", action.count));
        }else {
            mCountTv.setVisibility(GONE);
        }
        mActionImgV.setImageResource(action.imageRes);
        ViewGroup.LayoutParams imgParams = mActionImgV.getLayoutParams();
        ViewGroup.LayoutParams countParams = mCountTv.getLayoutParams();
        if (isLarge){
            // In the large preset the image keeps the drawable's own size instead of a fixed 44 by
            // 44 box.
            imgParams.width = LayoutParams.WRAP_CONTENT;
            imgParams.height = LayoutParams.WRAP_CONTENT;

            countParams.width = getDip(38);
            countParams.height = getDip(24);
            mCountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }else {
            imgParams.width = getDip(44);
            imgParams.height = getDip(44);

            countParams.width = getDip(20);
            countParams.height = getDip(15);
            mCountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        // The changed params are set back so the children re-layout with the new sizes.
        mActionImgV.setLayoutParams(imgParams);
        mCountTv.setLayoutParams(countParams);
    }

    /**
     * Passes the value to ScreenUtil.dip2px with this view's context; every size in this class
     * goes through here.
     */
    private int getDip(int px) {
        return ScreenUtil.dip2px(getContext(), px);
    }

}
