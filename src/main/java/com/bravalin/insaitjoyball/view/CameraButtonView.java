/*
 * A circular record button: a grey ring with a red rounded square inside, plus a coloured progress
 * arc over the ring while recording. The first tap (an ACTION_UP, or clickToStart) shrinks the
 * inner shape over 500 ms. When that animation ends with the button still pressed, a 0–360 degree
 * animator sweeps the arc across the maximum recording time. A second tap ends the recording, and
 * sliding more than 100 px upward cancels it; both restore the shape. isPressed, isRecording and
 * isMaxTime are read and written by touch handling and by animator callbacks, mostly under
 * mEventLock, and the listener hears about each outcome.
 */
package com.bravalin.insaitjoyball.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.Logger;

public class CameraButtonView extends View {
    private static final int WHAT_LONG_CLICK = 1;
    protected static final String TAG = "CameraButtonView";

    /*
     * mWidth: view的宽度
     * mHeight: view的高度
     * mBigRadius: 外圆半径
     * mBigCirclePaint: 外圆画笔
     * mLongClickTime: 长按的时间
     * onClickListener: 点击拍摄，录制事件接口监听
     * mMinTime: 视频的最小时长
     * mTime: 拍摄最长时间
     * mProgressW: 进度条宽度
     * mCurrentProgress: 当前进度条
     * mStartTime: 开始录制时间
     * mEndTime: 结束录制时间
     * isCancel: 是否取消
     * mContext: 上下文
     * mSmallCirclePaint: 内圆画笔
     * mSmallRadius, mSmallPadding: 内部圆角矩形
     * mInitSmallPadding: 初始的mSamllPadding
     * mInitSmallRadius: 初始的mSmallRadius
     * isPressed: 长按事件
     * isMaxTime: 是否已经到了最长录制时间
     * isRecording: 正在录制
     * mProgressAni: 进度条动画
     * mProgressCirclePaint: 进度条画笔
     * mProgressColor: 进度条色彩
     * mAnimDuration: 外部和内部动画播放时间
     *
     */

    private int mWidth;
    private int mHeight;
    private float mBigRadius;
    private Paint mBigCirclePaint;
    /**
     * Threshold in milliseconds: if the end tap comes sooner than this after the start tap, the
     * press is reported through onNoMinRecord with the elapsed time instead of being treated as a
     * recording.
     */
    private long mLongClickTime = 300;
    public OnClickListener onClickListener;
    /**
     * Minimum recording length in whole seconds; it is compared with the progress animator's play
     * time divided by 1000.
     */
    private int mMinTime;
    /**
     * Maximum recording length in seconds; the progress animator runs for mTime * 1000 ms.
     */
    private int mTime;
    private float mProgressW;
    /**
     * Sweep angle of the progress arc in degrees, from 0 to 360, written by the progress animator.
     */
    private float mCurrentProgress;
    private long mStartTime;
    private long mEndTime;
    private Context mContext;
    private Paint mSmallCirclePaint;
    private float mSmallRadius;
    private float mInitSmallRadius;
    private float mSmallPadding;
    private float mInitSmallPadding;
    /**
     * True from the start tap until the end tap, a cancel or the max-time end; animator end
     * listeners check it to decide whether to act.
     */
    private boolean isPressed;
    /**
     * Set when the progress animator runs to its end while pressed; onTouchToEnd then skips the
     * finish callback, because it was already delivered.
     */
    private boolean isMaxTime;
    /**
     * Gates drawing of the progress arc; it becomes true only when the shrink animation ends while
     * still pressed.
     */
    private boolean isRecording;
    private ValueAnimator mProgressAni;
    private Paint mProgressCirclePaint;
    private int mProgressColor;
    private static final long mAnimDuration = 500;
    protected boolean isCancel;
    /**
     * Guards the checks and updates of isPressed and the flags that go with it, in touch handling
     * and in the animator callbacks.
     */
    protected final Object mEventLock = new Object();

    public CameraButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CameraButtonView(Context context) {
        this(context, null);
    }

    public CameraButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Starts a recording from code, as a tap would; it does nothing if one is already in progress.
     */
    public void clickToStart() {
        if(!isPressed) {
            onTouchToStart();
        }
    }

    /**
     * isPressed is cleared before the progress animator is cancelled, so that animator's end
     * listener skips the max-time finish path. The arc is hidden because isRecording is false, not
     * because mCurrentProgress is reset.
     */
    public void clickToCancel() {
        if(isPressed) {
            isPressed = false;
            isRecording = false;
            isCancel = true;
            if(onClickListener != null) {
                onClickListener.onRecordCancel();
            }
            mProgressAni.cancel();
            recoveryGraphics();
        }
    }

    /**
     * 初始化数据
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Attributes are read by index: 0 is the max time (default 15 s), 1 the min time (default
        // 0), 2 the progress colour (default red) and 3 the ring width (default 12 px).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CameraButtonView);
        if(ta != null) {
            mMinTime = ta.getInt(1, 0);
            mTime = ta.getInt(0, 15);
            mProgressW = ta.getDimension(3, 12);
            mProgressColor = ta.getColor(2, Color.RED);
            ta.recycle();
        }

        //外部圆形
        mBigCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBigCirclePaint.setColor(Color.parseColor("#DDDDDD"));

        //内部方形
        mSmallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallCirclePaint.setColor(Color.RED);

        mProgressCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressCirclePaint.setColor(mProgressColor);

        mProgressAni = ValueAnimator.ofFloat(0, 360);
        // For example, the default 15 gives 15000 ms, which is 24 degrees of arc per second.
        mProgressAni.setDuration(mTime * 1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For example, a width of 200 gives a ring radius of 75 and an inner radius of 56.25. The
        // padding is 100 - 56.25 = 43.75, so the inner rect is 112.5 wide with corners of half its
        // side, and it draws as a circle when the view is square.
        mBigRadius = mWidth / 2f * 0.75f;
        //内部方形
        mSmallRadius = 0.75f * mBigRadius;
        mInitSmallRadius = mSmallRadius;
        mInitSmallPadding = mSmallPadding = mWidth / 2f - mSmallRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        if(isRecording) {
            drawProgress(canvas);
        }
    }

    /**
     * 画背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        //画外部圆
        mBigCirclePaint.setStrokeWidth(mProgressW);
        Paint.Style sBig = Paint.Style.STROKE;
        mBigCirclePaint.setStyle(sBig);
        // The rect is inset by half the stroke, so the stroke's outer edge lands on mBigRadius.
        // With radius 75 and stroke 12 the arc runs at radius 69 and covers 63 to 75. Angle -90
        // starts at the top.
        canvas.drawArc(new RectF((mWidth >> 1) - (mBigRadius - mProgressW / 2),
                (mHeight >> 1) - (mBigRadius - mProgressW / 2),
                mWidth / 2f + (mBigRadius - mProgressW / 2),
                (mHeight >> 1) + (mBigRadius - mProgressW / 2)), -90, 360, false, mBigCirclePaint);

        //圆角矩形
        canvas.drawRoundRect(new RectF(mSmallPadding, mSmallPadding, mWidth - mSmallPadding, mHeight - mSmallPadding),
                mSmallRadius, mSmallRadius, mSmallCirclePaint);
    }

    /**
     * 画背景进度环
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        //画进度条
        mProgressCirclePaint.setStrokeWidth(mProgressW);
        Paint.Style s = Paint.Style.STROKE;
        mProgressCirclePaint.setStyle(s);
        // Uses the same rect as the ring so the arc lies exactly over it, sweeping clockwise from
        // the top by mCurrentProgress degrees.
        canvas.drawArc(new RectF((mWidth >> 1) - (mBigRadius - mProgressW / 2),
                (mHeight >> 1) - (mBigRadius - mProgressW / 2),
                mWidth / 2f + (mBigRadius - mProgressW / 2),
                (mHeight >> 1) + (mBigRadius - mProgressW / 2)), -90, mCurrentProgress, false, mProgressCirclePaint);
    }

    @Override @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Each ACTION_UP toggles between start and end. ACTION_DOWN only records the reference Y
        // used for the slide-up check.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                synchronized (mEventLock) {
                    startY = event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                synchronized (mEventLock) {
                    if(!isPressed) {
                        onTouchToStart();
                    } else {
                        onTouchToEnd();
                    }
                }
                // falls through to the slide-up check
            }
            // After a start tap, isPressed is already true here, so a release more than 100 px
            // above the press point cancels at once.
            case MotionEvent.ACTION_MOVE: {
                synchronized (mEventLock) {
                    if(isPressed) {
                        float moveY = event.getY();
                        int difY = (int) (moveY - startY);
                        //上滑取消
                        if(difY < -100) {
                            Logger.d(TAG, "上滑取消");
                            clickToCancel();
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        // The stream is always consumed, so the view keeps receiving MOVE and UP events after
        // DOWN.
        return true;
    }

    private void onTouchToStart() {
        isPressed = true;
        isCancel = false;
        //记录开始录屏时间
        mStartTime = System.currentTimeMillis();
        if(onClickListener != null) {
            onClickListener.onStartClick();
        }
        // The shape animates from its current values: 43.75 padding goes to 74.375 (a 51.25 px
        // square at width 200), and the corner radius goes from 56.25 to 5.625.
        graphicsAnimation(mSmallPadding, mSmallPadding * 1.7f, mSmallRadius, mSmallRadius * 0.1f);
    }

    /**
     * Y of the last ACTION_DOWN, the reference point for the slide-up cancel.
     */
    float startY = 0;
    private boolean mNeedProgress = true;

    /**
     * 触控弹起事件
     */
    public void onTouchToEnd() {
        isPressed = false;
        isRecording = false;
        mEndTime = System.currentTimeMillis();
        if(mEndTime - mStartTime < mLongClickTime) {
            recoveryGraphics();
            if(onClickListener != null) {
                onClickListener.onNoMinRecord(mEndTime - mStartTime);
            }
        } else {
            recoveryGraphics();
            if(!isMaxTime) {
                // The play time counts from the progress start, after the 500 ms shrink, and is
                // truncated to seconds. With mMinTime 3, holding for 2.9 s of progress gives 2,
                // which is reported as too short.
                long playTime = mProgressAni.getCurrentPlayTime() / 1000;
                mProgressAni.cancel();
                if(mProgressAni != null) {
                    if(playTime < mMinTime) {
                        if(onClickListener != null) {
                            onClickListener.onNoMinRecord(mMinTime);
                        }
                        return;
                    }
                }
                // Reached only when the press was long enough and the max time was not hit; a
                // prior cancel suppresses the finish callback.
                Logger.d(TAG, "上滑取消" + "isCancel=" + isCancel);
                if(!isCancel && onClickListener != null) {
                    onClickListener.onRecordFinishedListener();
                }
            }
        }
    }


    private void recoveryGraphics() {
        // Animates from the current shape back to the size captured in onMeasure; isPressed is
        // false on every caller's path, so the end listener does not start the progress ring.
        graphicsAnimation(mSmallPadding, mInitSmallPadding, mSmallRadius, mInitSmallRadius);
    }

    private void graphicsAnimation(float initPadding, float endPadding, float initRadius, float endRadius) {
        AnimatorSet animSet = new AnimatorSet();
        ValueAnimator pathPadding = getPaddingAnim(initPadding, endPadding);
        ValueAnimator pathRadius = getRadiusAnim(initRadius, endRadius);
        // Padding and corner radius change together over mAnimDuration, each invalidating on every
        // frame.
        animSet.playTogether(pathPadding, pathRadius);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isRecording = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                synchronized (mEventLock) {
                    // The progress ring starts only if the press is still active once the shape
                    // change finishes. Each restoring animation reaches this point with isPressed
                    // already false.
                    if(isPressed) {
                        isRecording = true;
                        isMaxTime = false;
                        startProgressAnimation();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * When progress is disabled, nothing ends the recording automatically at the max time; only a
     * tap or a cancel does.
     */
    private void startProgressAnimation() {
        if(!mNeedProgress) {
            return;
        }
        // Old listeners are removed first, so repeated recordings do not stack callbacks on the
        // shared animator.
        mProgressAni.removeAllUpdateListeners();
        mProgressAni.removeAllListeners();
        mProgressAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCurrentProgress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        mProgressAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                synchronized (mEventLock) {
                    // Still pressed means the animator ran its full duration, so the maximum time
                    // was reached and the recording is finished here.
                    if(isPressed) {
                        recoveryGraphics();
                        isPressed = false;
                        isMaxTime = true;
                        mCurrentProgress = 0;
                        invalidate();
                        if(!isCancel && CameraButtonView.this.onClickListener != null) {
                            CameraButtonView.this.onClickListener.onRecordFinishedListener();
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mProgressAni.start();
    }

    /**
     * 半径动画
     *
     * @param initRadius
     * @param endRadius
     * @return
     */
    private ValueAnimator getRadiusAnim(float initRadius, float endRadius) {
        ValueAnimator va = ValueAnimator.ofFloat(initRadius, endRadius);
        va.setDuration(mAnimDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSmallRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return va;
    }

    /**
     * 布局动画
     *
     * @param initPadding
     * @param endPadding
     * @return
     */
    private ValueAnimator getPaddingAnim(float initPadding, float endPadding) {
        ValueAnimator va = ValueAnimator.ofFloat(initPadding, endPadding);
        va.setDuration(mAnimDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSmallPadding = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return va;
    }

    /**
     * onNoMinRecord receives the elapsed milliseconds for a press under mLongClickTime, or
     * mMinTime when the recording is shorter than the minimum.
     */
    public interface OnClickListener {
        void onStartClick();

        void onNoMinRecord(long time);

        void onRecordFinishedListener();

        void onRecordCancel();
    }

    /**
     * 设置最大录制时间
     *
     * @param time
     */
    public void setMaxTime(long time) {
        mTime = (int) (time / 1000);
        mProgressAni.setDuration(time);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * When false, no progress arc is drawn and nothing ends the recording automatically at the max
     * time.
     */
    public void setNeedProgress(boolean isNeedProgress) {
        mNeedProgress = isNeedProgress;
    }
}
