/*
 * A full-screen popup with an image, tip text, content text, a confirm button and a share button
 * over a dark translucent backdrop, shown through the shared GuidePopup. The constructor inflates
 * view_record_pop, wires confirm to onCloseView and share to the optional listener, and hides the
 * tip, both buttons and the content text; the image is not hidden. bottomInAnim or alphaInAnim
 * then reveals those four views with a 500 ms fade once its own animation ends. Each entrance runs
 * at most once per instance. Closing notifies the inherited callback first and then the listener.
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
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.view.guide.GuidePopup;
import com.bravalin.insaitjoyball.view.guide.GuideView;

public class RecordUpgradeView extends GuideView {
    protected View mContentLayout;
    protected TextView mContentTv;
    protected ImageView mTypeImg;
    protected TextView mTypeTv;
    protected Button mShareImgBtn;
    protected Button mCloseImgBtn;
    protected TranslateAnimation mTranslateAnimation;
    /**
     * Non-null once the matching entrance has started; the guards use these fields to ignore
     * repeat calls.
     */
    protected AlphaAnimation mAlphaAnimation;
    /**
     * Optional. While it is null, share clicks and the close notice to the owner are dropped.
     */
    protected RecordUpgradeViewListener mShareListener;

    /**
     * Builds the view and hands it to the GuidePopup singleton before returning it, so callers
     * configure and animate a view that is already with the popup.
     */
    public static RecordUpgradeView showCreatePopView(Activity context) {
        RecordUpgradeView view = new RecordUpgradeView(context);
        GuidePopup.getIntance().showAtLocation(context, false, view);
        return view;
    }

    public RecordUpgradeView(Context context) {
        this(context, null);
    }

    /**
     * The image is always the same resource; trainType is not read.
     */
    public void setTrainType(ETrainType trainType) {
        mTypeImg.setImageResource(R.mipmap.img_record);
    }

    public RecordUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // #CC000000 is black at alpha 0xCC (204 of 255, about 80%), dimming whatever lies beneath.
        setBackgroundColor(Color.parseColor("#CC000000"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so it takes the match-parent params built above when it is
        // added.
        View view = View.inflate(context, R.layout.view_record_pop, null);
        mContentLayout = view.findViewById(R.id.layout_record_pop_content);
        mContentTv = view.findViewById(R.id.tv_pop_tip_content);
        mTypeTv = view.findViewById(R.id.tv_pop_tip);
        mTypeImg = view.findViewById(R.id.img_pop_type);
        mCloseImgBtn = view.findViewById(R.id.buttonframelayout_confirm_btn);
        mShareImgBtn = view.findViewById(R.id.btn_pop_share);

        mCloseImgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseView();
            }
        });
        mShareImgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the popup is shown.
                if (mShareListener != null){
                    mShareListener.onShareClick();
                }
            }
        });


        setVerticalGravity(Gravity.CENTER_HORIZONTAL);

        addView(view, layoutParams);

        // These four start INVISIBLE, so they still take up layout space, and appear only when an
        // entrance animation ends. The image is left visible.
        mTypeTv.setVisibility(INVISIBLE);
        mCloseImgBtn.setVisibility(INVISIBLE);
        mShareImgBtn.setVisibility(INVISIBLE);
        mContentTv.setVisibility(INVISIBLE);
    }

    /**
     * May be replaced or cleared at any time; each use checks it for null.
     */
    public void setShareListener(RecordUpgradeViewListener shareListener) {
        this.mShareListener = shareListener;
    }

    public void setContentText(String content) {
        mContentTv.setText(content);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The guide callback hears of the close before onViewClosed is called, and either one may be
     * absent. Nothing here hides or removes the view itself.
     */
    public void onCloseView() {
        if (mCallback != null) {
            mCallback.onGuideTouched();
        }
        if (mShareListener != null){
            mShareListener.onViewClosed();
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
                mTypeTv.setVisibility(VISIBLE);
                mCloseImgBtn.setVisibility(VISIBLE);
                mShareImgBtn.setVisibility(VISIBLE);
                mContentTv.setVisibility(VISIBLE);
                mTypeTv.startAnimation(alphaAnimation);
                mCloseImgBtn.setAnimation(alphaAnimation);
                mShareImgBtn.setAnimation(alphaAnimation);
                mContentTv.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentLayout.startAnimation(mTranslateAnimation);
        // The tip text becomes visible as the slide starts, ahead of the buttons and content text,
        // which wait for onAnimationEnd.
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
                mTypeTv.setVisibility(VISIBLE);
                mCloseImgBtn.setVisibility(VISIBLE);
                mShareImgBtn.setVisibility(VISIBLE);
                mContentTv.setVisibility(VISIBLE);
                mTypeTv.startAnimation(alphaAnimation);
                mCloseImgBtn.setAnimation(alphaAnimation);
                mShareImgBtn.setAnimation(alphaAnimation);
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

    /**
     * Callbacks for whoever owns the popup. When a listener is set, onViewClosed follows each
     * onCloseView and onShareClick follows each tap on the share button.
     */
    public interface RecordUpgradeViewListener {
        void onViewClosed();

        void onShareClick();
    }

}
