/*
 * Draws expanding hexagon ripples centred in the view. Two parallel lists hold one entry per ring:
 * mRadius for its radius and mAlphas for its opacity, always added, cleared and removed together.
 * While the wave runs, each onDraw draws every ring, then grows it by one dp and fades it. It also
 * drops the oldest faded ring once the next ring nears the edge, and adds a new ring when the
 * newest has moved mPaddingWidth past the centre radius. It then requests the next frame. After
 * stop the rings are drawn frozen as they are, and start clears them and begins again from one
 * ring.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {
    private int mBorderColor = getResources().getColor(R.color.blue_1475eb);
    private float mCenterRadius = 100; // 初始圆半径
    private float mPaddingWidth = 40; //每次圆扩张的宽度
    /**
     * Replaced in onWindowFocusChanged by half the shorter side, so rings fade out as they reach
     * the view's edge.
     */
    private Integer mMaxRadius = 400; //最大半径
    private List<Integer> mAlphas = new ArrayList<>();
    private List<Integer> mRadius = new ArrayList<>();

    private boolean mIsWave;

    private int mWidth, mHeight;

    protected int mEdges = 6; // 多边形（边形）
    /**
     * 60 degrees per edge for six edges.
     */
    private float mAngle = (float) (Math.PI * 2 / mEdges); //多边形每条边对应的圆心角
    protected float mPointPosX, mPointPosY;
    protected float mOffsetAngle; //雷达图和变形的偏移角,保证雷达点的方向正上方第一个
    protected Path mPath; //画多边形的路径


    private Paint mPaint;


    protected int mOneRealPx; //基准值(为1px的值)
    protected int mBorderWidth;
    /**
     * The ring lists are parallel: the entries at index j of mAlphas and mRadius describe the same
     * ring.
     */
    protected int mMinAlpha = 30;


    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        // Attributes are read after init, so the ring added there uses the default 100 px centre
        // radius; start rebuilds the rings with the attribute value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.bravalin.insaitjoyball.R.styleable.WaveView, defStyle, 0);
        mBorderColor = typedArray.getColor(com.bravalin.insaitjoyball.R.styleable.WaveView_borderColor, mBorderColor);
        mPaddingWidth = typedArray.getDimension(com.bravalin.insaitjoyball.R.styleable.WaveView_paddingWidth, mPaddingWidth);
        mCenterRadius = typedArray.getDimension(com.bravalin.insaitjoyball.R.styleable.WaveView_centerRadius, mCenterRadius);
        typedArray.recycle();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mAlphas.add(255);
        mRadius.add((int) mCenterRadius);

        mPath = new Path();
        // 六边形时偏移角为 -5PI/6
        mOffsetAngle = -mAngle * 5 / 2;

        mBorderWidth = ScreenUtil.dip2px(getContext(), 2);
        mOneRealPx = ScreenUtil.dip2px(getContext(), 1);

        // The centre is first based on 380 dp per side, and onWindowFocusChanged replaces this
        // with the real width and height.
        mWidth = 380 * mOneRealPx;
        mHeight = 380 * mOneRealPx;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // For example, 600x400 px gives rings a maximum radius of 200 px.
        mMaxRadius = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
        mWidth = getWidth();
        mHeight = getHeight();
        invalidate();
    }

    @Override
    public void invalidate() {
        // Redraws are requested only while the window has focus. The frame loop in onDraw
        // therefore stops when focus is lost and restarts when onWindowFocusChanged calls
        // invalidate again.
        if (hasWindowFocus()) {
            super.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mIsWave) {
            canvas.translate(mWidth / 2, mHeight / 2);

            mPaint.setColor(mBorderColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            for (int j = 0; j < mAlphas.size(); j++) {
                Integer alpha = mAlphas.get(j);
                mPaint.setAlpha(alpha);

                // 绘制多变形
                Integer radius = mRadius.get(j);

                mPath.reset();
                for (int i = 1; i <= mEdges; i++) {
                    //圆周坐标公司 圆心加 圆形为R的长度
                    mPointPosX = (float) (radius * Math.cos(mAngle * i + mOffsetAngle));
                    mPointPosY = (float) (radius * Math.sin(
                            mAngle * i + mOffsetAngle));
                    if (i == 1) {
                        mPath.moveTo(mPointPosX, mPointPosY);
                    } else {
                        mPath.lineTo(mPointPosX, mPointPosY);
                    }
                }
                mPath.close(); //闭合路径
                canvas.drawPath(mPath, mPaint);

                // After being drawn, a ring with positive alpha fades linearly with its radius:
                // alpha = (1 - (r + 1) / max) * 127.5. For example, r = 150 and max = 300 give 63.
                // Its radius then grows by one dp, so a new ring shows at 255 only on its first
                // frame.
                if (alpha > 0) {
                    alpha = (int) ((1 - (radius + 1f) / mMaxRadius)
                            * 255 * 0.5f);
                    mAlphas.set(j, alpha);
                    mRadius.set(j, radius + mOneRealPx);
                } else if (j == 0 && mRadius.size() > 1 && mRadius.get(j + 1) + mCenterRadius >= mMaxRadius) {
                    mRadius.remove(j);
                    mAlphas.remove(j);
                    j--;
                }
            }

            if (mRadius.size() > 0) {
                Integer last = mRadius.get(mRadius.size() - 1);
                // Spacing rule: with a centre of 100 and padding of 40, a ring is added once the
                // newest reaches 140 px, about every 14 frames at 3 px per dp.
                if (last >= mCenterRadius + mPaddingWidth) {
                    addWave();
                }
            }

            // 持续刷新波纹
            try {
                // Waits 10 ms before asking for the next frame. This keeps the animation going as
                // long as mIsWave is true and the window has focus.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            invalidate();
        } else {
            // Stopped state: draws the rings with their last radius and alpha, without changing
            // them and without requesting another frame.
            canvas.translate(mWidth / 2, mHeight / 2);
            mPaint.setColor(mBorderColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);

            for (int j = 0; j < mAlphas.size(); j++) {
                Integer alpha = mAlphas.get(j);
                mPaint.setAlpha(alpha);

                // 绘制多变形
                Integer radius = mRadius.get(j);

                mPath.reset();
                for (int i = 1; i <= mEdges; i++) {
                    mPointPosX = (float) (radius * Math.cos(
                            mAngle * i + mOffsetAngle));
                    mPointPosY = (float) (radius * Math.sin(
                            mAngle * i + mOffsetAngle));
                    if (i == 1) {
                        mPath.moveTo(mPointPosX, mPointPosY);
                    } else {
                        mPath.lineTo(mPointPosX, mPointPosY);
                    }
                }
                mPath.close(); //闭合路径
                canvas.drawPath(mPath, mPaint);
            }

        }

    }

    public void start() {
        mIsWave = true;
        // Clearing both lists before addWave leaves exactly one opaque ring at mCenterRadius.
        mAlphas.clear();
        mRadius.clear();
        addWave();
        invalidate();
    }

    public void stop() {
        // Only clears the flag, so the next draw takes the frozen branch.
        mIsWave = false;
    }

    public boolean isWave() {
        return mIsWave;
    }

    /**
     * These setters only store values, which apply from the next frame. mMaxRadius is replaced
     * again on the next window focus change.
     */
    public void setBorderColor(int mBorderColor) {
        this.mBorderColor = mBorderColor;
    }

    public void setPaddingWidth(int mPaddingWidth) {
        this.mPaddingWidth = mPaddingWidth;
    }

    public void setMaxRadius(int mMaxRadius) {
        this.mMaxRadius = mMaxRadius;
    }

    public void setCenterRadius(int mCenterRadius) {
        this.mCenterRadius = mCenterRadius;
    }

    public void addWave() {
        // Appends to both lists together, keeping their indexes aligned.
        mAlphas.add(255);
        mRadius.add((int) mCenterRadius);
    }
}
