/*
 * Shows one score value above a label built as either name or name(unit). The label and first
 * value come from XML attributes and are applied once onFinishInflate has found the child views;
 * initDataName and setScoreStr can replace them later. The value is either set at once or counted
 * up by setScoreValueAnim on a background thread that steps by one and posts each step to the main
 * thread. isFloat decides whether values show as decimals or as truncated integers.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;
import com.bravalin.insaitjoyball.view.fonts.MyriadProRegularTextView;

public class TrainScoreItemLayout extends LinearLayout {
    private AlternateBoldTextView mScoreTv;
    private MyriadProRegularTextView mScoreTypeTv;
    private String mSroceStr;
    private int mScoreTypeResId;
    private int mUnitResId;
    private int mScoreColor;

    /**
     * Final value the display must end on; each posted step compares against it when it runs.
     */
    protected float mScoreValue;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Current counting thread; it also serves as a token, so steps posted by a replaced thread are
     * ignored.
     */
    protected Thread mThread;
    /**
     * Last value the counter actually showed; it is the starting point of the next run.
     */
    protected float mAddValue;
    private boolean isFloat;

    public TrainScoreItemLayout(Context context) {
        this(context, null);
    }

    public TrainScoreItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TrainScoreItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index: 0 is the first score text, 1 the score colour (white when
        // absent), 2 the label string id and 3 the unit string id (0 when absent).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrainScoreLayout, 0, 0);
        if (a != null) {
            mSroceStr = a.getString(0);
            mUnitResId = a.getResourceId(3, 0);
            mScoreTypeResId = a.getResourceId(2, 0);
            mScoreColor = a.getColor(1, Color.WHITE);
            a.recycle();
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_train_score, this, true);
    }


    /**
     * Child lookups happen here, so every method touching mScoreTv or mScoreTypeTv relies on this
     * having run. Example: the name Score with the unit pts gives the label Score(pts), and with
     * no unit id only Score is shown. A colour of 0 is skipped, leaving the layout's own text
     * colour.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScoreTv = findViewById(R.id.tv_train_score_value);
        mScoreTypeTv = findViewById(R.id.tv_train_score_type_name);

        mScoreTv.setText(mSroceStr);
        String scoreTypeStr = getContext().getString(mScoreTypeResId);
        if (mUnitResId != 0) {
            String scoreUnit = getContext().getString(mUnitResId);
            if (!TextUtils.isEmpty(scoreUnit) && scoreUnit.length() > 0) {
                scoreTypeStr = String.format("%s(%s)", scoreTypeStr, scoreUnit);
            }
        }
        if (mScoreColor != 0) {
            mScoreTv.setTextColor(mScoreColor);
        }
        mScoreTypeTv.setText(scoreTypeStr);
    }

    public void initDataName(int dataResId, int unitResId){
        mScoreTypeResId = dataResId;
        mUnitResId = unitResId;
        String scoreTypeStr = getContext().getString(mScoreTypeResId);
        if (mUnitResId != 0) {
            String scoreUnit = getContext().getString(mUnitResId);
            if (!TextUtils.isEmpty(scoreUnit) && scoreUnit.length() > 0) {
                scoreTypeStr = String.format("%s(%s)", scoreTypeStr, scoreUnit);
            }
        }
        mScoreTypeTv.setText(scoreTypeStr);
    }

    /**
     * The unit goes through %s, which uses its toString text, so any spans on it are not kept in
     * the label.
     */
    public void initDataName(int dataResId, SpannableString mUnit){
        mScoreTypeResId = dataResId;
        String scoreTypeStr = getContext().getString(mScoreTypeResId);
        if (!TextUtils.isEmpty(mUnit) && mUnit.length() > 0) {
            scoreTypeStr = String.format("%s(%s)", scoreTypeStr, mUnit);
        }
        mScoreTypeTv.setText(scoreTypeStr);
    }

    public void setScoreColor(int color) {
        mScoreTv.setTextColor(color);
    }

    public void setScoreTypeColor(int color) {
        mScoreTypeTv.setTextColor(color);
    }

    public void setFloat(boolean aFloat) {
        isFloat = aFloat;
    }

    public void setScoreStr(String scoreStr) {
        mSroceStr = scoreStr;
        mScoreTv.setText(mSroceStr);
    }

    /**
     * Sets the value at once without animating; in integer mode the cast truncates toward zero, so
     * 7.9 shows 7 and -1.5 shows -1.
     */
    public void setScoreValue(float scoreValue) {
        mScoreValue = scoreValue;
        if(isFloat){
            mScoreTv.setText(String.valueOf(scoreValue));
        }else {
            mScoreTv.setText(String.valueOf((int)scoreValue));
        }
    }

    /**
     * Always counts up from 0, because mAddValue is reset before the run starts.
     */
    public void setScoreValueAnim(float scoreValue){
        mScoreValue = scoreValue;
        mAddValue = 0;
        runAddCountAnim();
    }

    /**
     * Interrupting the old thread ends it at its next sleep, and the identity check below drops
     * any steps it has already queued. Each pass posts the current step, then sleeps 10 ms and
     * adds 1 until the step reaches the target. Example: a target of 3.5 from 0 posts 0, 1, 2, 3
     * and 4; step 4 reaches 3.5, so 3.5 is shown (3 in integer mode) instead of 4. A target of 200
     * takes about two seconds, and a target at or below the start posts once and shows the target.
     */
    protected void runAddCountAnim(){
        if(mThread != null){
            mThread.interrupt();
        }
        final float start = mAddValue;
        final float target = mScoreValue;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                float value = start;
                boolean exit = false;
                while (!exit) {

                    final float shown = value;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops steps posted by a thread that has since been replaced, so an
                            // older count cannot overwrite a newer one.
                            if (mThread != self) {
                                return;
                            }
                            mAddValue = shown;
                            if (mAddValue >= mScoreValue) {
                                if(isFloat){
                                    mScoreTv.setText(String.valueOf(mScoreValue));
                                }else {
                                    mScoreTv.setText(String.valueOf((int)mScoreValue));
                                }
                            }else {
                                if(isFloat){
                                    mScoreTv.setText(String.valueOf(mAddValue));
                                }else {
                                    mScoreTv.setText(String.valueOf((int)mAddValue));
                                }
                            }
                        }
                    });

                    if (value >= target) {
                        exit = true;
                    }else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // 已被新的动画线程取代，结束当前线程
                            return;
                        }

                        value++;
                    }
                }
            }
        });
        mThread.start();
    }
}
