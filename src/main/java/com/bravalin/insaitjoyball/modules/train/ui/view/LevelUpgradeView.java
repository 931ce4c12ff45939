/*
 * A full-screen popup showing an image, tip text, content text and a confirm button over a dark
 * translucent backdrop, shown through the shared GuidePopup. The constructor inflates
 * view_level_pop, wires the confirm button to onCloseView, and hides the image, tip, button and
 * content text. Callers then pick one entrance: bottomInAnim slides the content block up from
 * below, and alphaInAnim fades the tip text in. When either one ends, it reveals the four hidden
 * views with a 500 ms fade. Each entrance runs at most once per instance, and closing is reported
 * through the inherited mCallback.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.view.guide.GuidePopup;
import com.bravalin.insaitjoyball.view.guide.GuideView;

public class LevelUpgradeView extends GuideView {
    protected View mContentLayout;
    protected TextView mContentTv;
    protected ImageView mTypeImg;
    protected TextView mTypeTv;
    protected Button mCloseImgBtn;
    /**
     * Non-null once the matching entrance has started; the guards use these fields to ignore
     * repeat calls.
     */
    protected TranslateAnimation mTranslateAnimation;
    protected AlphaAnimation mAlphaAnimation;

    /**
     * Builds the view and hands it to the GuidePopup singleton before returning it, so callers set
     * text and image and start an entrance on a view that is already with the popup.
     */
    public static LevelUpgradeView showCreatePopView(Activity context) {
        LevelUpgradeView view = new LevelUpgradeView(context);
        GuidePopup.getIntance().showAtLocation(context, false, view);

        return view;
    }

    public LevelUpgradeView(Context context) {
        this(context, null);
    }

    public LevelUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // #CC000000 is black at alpha 0xCC (204 of 255, about 80%), dimming whatever lies beneath.
        setBackgroundColor(Color.parseColor("#CC000000"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so it takes the match-parent params built above when it is
        // added.
        View view = View.inflate(context, R.layout.view_level_pop, null);
        mContentLayout = view.findViewById(R.id.layout_record_pop_content);
        mContentTv = view.findViewById(R.id.tv_pop_tip_content);
        mTypeTv = view.findViewById(R.id.tv_pop_tip);
        mCloseImgBtn = view.findViewById(R.id.buttonframelayout_confirm_btn);
        mTypeImg = view.findViewById(R.id.img_level_type);

        mCloseImgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseView();
            }
        });


        setVerticalGravity(Gravity.CENTER_HORIZONTAL);

        addView(view, layoutParams);
        // These views are INVISIBLE rather than GONE, so they still take up layout space while
        // they wait for an entrance animation.
        mTypeImg.setVisibility(INVISIBLE);
        mTypeTv.setVisibility(INVISIBLE);
        mCloseImgBtn.setVisibility(INVISIBLE);
        mContentTv.setVisibility(INVISIBLE);
    }


    public void setContentText(String content) {
        mContentTv.setText(content);
    }
    /**
     * Only sets the image; it stays invisible until an entrance animation ends.
     */
    public void showToAttainment(int imgId) {
        mTypeImg.setImageResource(imgId);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reports the close to the inherited callback, if one is set; nothing here hides or removes
     * the view itself.
     */
    public void onCloseView(){
        if (mCallback != null) {
            mCallback.onGuideTouched();
        }
    }

    public void bottomInAnim() {
        // A second call is ignored, even after the first animation has finished.
        if (mTranslateAnimation != null) {
            return;
        }
        // 底部进入弹框框
        mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 2f,
                Animation.RELATIVE_TO_PARENT, 0f);
        // The content starts two parent heights below its place and moves to its own position over
        // 500 ms; X does not change.
        mTranslateAnimation.setDuration(500);
        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Display of a series of sub-controls
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                scaleAnimation.setDuration(300);

                // A single animation instance is shared by all four views, so they fade in
                // together over 500 ms.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(500);
                mTypeImg.setVisibility(VISIBLE);
                mTypeTv.setVisibility(VISIBLE);
                mCloseImgBtn.setVisibility(VISIBLE);
                mContentTv.setVisibility(VISIBLE);
                mTypeImg.startAnimation(alphaAnimation);
                mTypeTv.startAnimation(alphaAnimation);
                mCloseImgBtn.setAnimation(alphaAnimation);
                mContentTv.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentLayout.startAnimation(mTranslateAnimation);
        // The tip text becomes visible as the slide starts, ahead of the other three views, which
        // wait for onAnimationEnd.
        mTypeTv.setVisibility(VISIBLE);
    }

    /**
     * The entrance without a slide: only the tip text fades in, over 300 ms, and then the same 500
     * ms reveal runs. The content block does not move.
     */
    public void alphaInAnim() {
        if (mAlphaAnimation != null) {
            return;
        }
        mAlphaAnimation = new AlphaAnimation(0, 1);
        mAlphaAnimation.setDuration(300);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                scaleAnimation.setDuration(300);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(500);
                mTypeImg.setVisibility(VISIBLE);
                mTypeTv.setVisibility(VISIBLE);
                mCloseImgBtn.setVisibility(VISIBLE);
                mContentTv.setVisibility(VISIBLE);
                mTypeImg.startAnimation(alphaAnimation);
                mTypeTv.startAnimation(alphaAnimation);
                mCloseImgBtn.setAnimation(alphaAnimation);
                mContentTv.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTypeTv.startAnimation(mAlphaAnimation);
        // Made visible right after its fade is started, so the tip is drawn throughout the fade.
        mTypeTv.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
