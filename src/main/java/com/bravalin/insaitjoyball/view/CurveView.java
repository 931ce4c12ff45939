/*
 * Draws a quadratic Bézier arc over a straight baseline, either horizontal or vertical, and can
 * fill the area between the arc and its chord with a gradient. onMeasure fixes mWidth and mHeight.
 * onLayout then runs init, which derives the arc's extent from mDegrees and the available size and
 * builds the three curve points and both gradients. onDraw strokes the result. Setters such as
 * setVertical, setAssistPointBelow, setAssistPointLeft, setInitData and resetBgColor only store
 * values, so they take effect at the next layout. A background thread started on the first layout
 * moves a clip edge every 5 ms to reveal the drawing from left to right.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bravalin.insaitjoyball.utils.ScreenUtil;

/**
 * 可带有弧度的直线
 *
 */

public class CurveView extends View {


    private Paint mPaint;
    /**
     * Shared by the filled region and the stroked arc; drawCurveLine resets it before each use.
     */
    protected Path mPath;
    /**
     * 角度
     */
    protected int mDegrees;
    /**
     * Gradient for the stroked arc and the baseline, rebuilt in init.
     */
    protected LinearGradient shaderLine;
    /**
     * Gradient for the filled region, applied only on Lollipop and later.
     */
    protected LinearGradient shaderLineBg;

    /**
     * 1dp对应的实际像素值
     */
    protected int mOneRealPx;

    /**
     * 是否填充背景
     */
    protected boolean isFillBg = true;

    /**
     * 辅助点是否在下方
     */
    protected boolean isAssistPointBelow;
    /**
     * 辅助点是否在左边
     */
    protected boolean isAssistPointLeft;

    /**
     * 是否垂直
     */
    protected boolean isVertical;

    /**
     * Start of the chord and baseline in view pixels: the left end when horizontal, the bottom end
     * when vertical.
     */
    protected int mStartPx;
    protected int mStartPy;
    /**
     * Measured size from onMeasure; init reads it, so layout must follow measurement.
     */
    protected int mWidth;
    protected int mHeight;
    /**
     * In horizontal mode mShowWidth is the chord length supplied by setInitData and mShowHeigth
     * the bulge. In vertical mode mShowHeigth is the chord and mShowWidth the control point's
     * sideways offset. init may shrink either so it fits the view.
     */
    protected int mShowWidth;
    protected int mShowHeigth;

    /**
     * Two-stop colors for the fill gradient; resetBgColor replaces both arrays, and the new colors
     * appear only after the next init.
     */
    protected int mBgGradientColors[] = {0xdd57c6c3, 0x57c6c3};
    //线的渐变颜色
    protected int mLineGradientColors[] = {0xff0049f0, 0x57c6c3};

    /**
     * 裁剪区域的左侧，用于做动画
     */
    protected int mClipRectLeft;

    /**
     * 裁剪区域的右侧,(在onLayout里赋值)
     */
    protected int mClipRectRight;

    /**
     * When true, no reveal thread starts and onDraw applies no clip; it must be set before the
     * first layout to keep the thread from starting.
     */
    protected boolean isHideAnim;


    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置此view的布局样式
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Supplies the chord length that horizontal mode reads and the angle that both modes read;
     * call it before layout, because init consumes these values.
     */
    public void setInitData(int showWidth, int degrees){
        mShowWidth = showWidth;
        mDegrees = degrees;
    }

    /**
     * 是否填充背景色
     * @param fillBg
     */
    public void setFillBg(boolean fillBg) {
        isFillBg = fillBg;
    }

    /**
     * 辅助点是否在下方
     *
     * @param assistPointBelow
     */
    public void setAssistPointBelow(boolean assistPointBelow) {
        isAssistPointBelow = assistPointBelow;
    }

    /**
     * 设置弧度 是否在垂直情况下
     *
     * @param vertical
     */
    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setAssistPointLeft(boolean assistPointLeft) {
        isAssistPointLeft = assistPointLeft;
    }

    /**
     * Rebuilds paint, path, points and gradients from the measured size on every layout. The
     * tangent of mDegrees sets the ratio of bulge to half the chord, and the result is scaled down
     * when it overflows the view.
     */
    protected void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPath = new Path();

        if (isVertical) {
            mShowHeigth = (int) (mHeight * 0.85);//设置高度

            //计算弧区域的宽高的角度
            int han = mShowHeigth / 2;
            // Vertical example: mHeight 1000 and 30 degrees give mShowHeigth 850, half 425, and
            // mShowWidth (int)(0.577*425) = 245. With mWidth 400 that exceeds 200, so the branch
            // below sets mShowWidth to 180 and mShowHeigth to (int)(180/0.577)*2 = 622.
            double dehArcs = Math.toRadians(mDegrees);
            mShowWidth = (int) (Math.tan(dehArcs) * han);


            if (mShowWidth > mWidth / 2) {//如果所计算的宽超出了宽度的一半,重新适配
                mShowWidth = (int) (mWidth * 0.45);
                mShowHeigth = (int) (mShowWidth / Math.tan(dehArcs)) * 2;
            }


            // Centers the chord: the start sits at the bottom of a band of height mShowHeigth
            // centered vertically, and the end sits straight above it.
            mStartPx = mWidth / 2;
            mStartPy = (mHeight - mShowHeigth) / 2 + mShowHeigth;

            startPoint = new Point(mStartPx, mStartPy);
            endPoint = new Point(mStartPx, mStartPy - mShowHeigth);
            if (isAssistPointLeft) {//先设置背景的渐变 再设置线的渐变
                // The control point sits mShowWidth to the side at 60% of the chord's height, so
                // the arc bulges mShowWidth/2 sideways at its middle.
                assistPoint = new Point(mStartPx - mShowWidth, (int) (mStartPy - mShowHeigth * 0.6));
                shaderLineBg = new LinearGradient(mStartPx, mStartPy, mStartPx - mShowWidth, mStartPy - mShowHeigth,
                        mBgGradientColors, null, Shader.TileMode.MIRROR);
            } else {
                assistPoint = new Point(mStartPx + mShowWidth, (int) (mStartPy - mShowHeigth * 0.6));
                shaderLineBg = new LinearGradient(mStartPx, mStartPy, mStartPx + mShowWidth, mStartPy - mShowHeigth,
                        mBgGradientColors, null, Shader.TileMode.MIRROR);
            }
            shaderLine = new LinearGradient(mStartPx, mStartPy, mStartPx, mStartPy - mShowHeigth,
                    mBgGradientColors, null, Shader.TileMode.CLAMP);

        } else {

            //计算弧区域的宽高的角度
            int han = mShowWidth / 2;
            double dehArcs = Math.toRadians(mDegrees);
            // Horizontal example: mShowWidth 600 and 20 degrees give half 300 and mShowHeigth
            // (int)(0.364*300) = 109. Only if that exceeded mHeight would it drop to 90% of
            // mHeight, with the chord recomputed from the angle.
            mShowHeigth = (int) (Math.tan(dehArcs) * han);
            if (mShowHeigth > mHeight) {//如果所计算的高超出了控件高度的时候,重新适配
                mShowHeigth = (int) (mHeight * 0.9);
                mShowWidth = (int) (mShowHeigth / Math.tan(dehArcs)) * 2;
            }
            mStartPx = (mWidth - mShowWidth) / 2;

            // With the control point below, the chord lies at the top of the centered band and the
            // arc hangs down; otherwise the chord lies at the bottom and the arc rises.
            if (isAssistPointBelow) {//在下面的情况
                mStartPy = (mHeight - mShowHeigth) / 2;
                startPoint = new Point(mStartPx, mStartPy);
                endPoint = new Point(mStartPx + mShowWidth, mStartPy);
                // A control point 2*mShowHeigth off the chord puts the curve's t = 0.5 point
                // exactly mShowHeigth from it; the 0.6 horizontal position skews the peak toward
                // the end.
                assistPoint = new Point((int) (mStartPx + mShowWidth * 0.6), mStartPy + mShowHeigth * 2);
            } else {
                mStartPy = (mHeight - mShowHeigth) / 2 + mShowHeigth;
                startPoint = new Point(mStartPx, mStartPy);
                endPoint = new Point(mStartPx + mShowWidth, mStartPy);
                assistPoint = new Point((int) (mStartPx + mShowWidth * 0.6), mStartPy - mShowHeigth * 2);
            }
            shaderLine = new LinearGradient(mStartPx, mStartPy - mShowHeigth, mStartPx + mShowWidth, mStartPy,
                    mLineGradientColors, null, Shader.TileMode.CLAMP);
            // The fill gradient runs vertically across the band and does not vary with x.
            shaderLineBg = new LinearGradient(0, mStartPy - mShowHeigth, 0, mStartPy,
                    mBgGradientColors, null, Shader.TileMode.MIRROR);

        }

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // One dp in pixels: the unit for stroke widths, the baseline overhang and each reveal
        // step.
        mOneRealPx = ScreenUtil.dip2px(getContext(), 1);
    }

    /**
     * 重设背景色
     *
     * @param mBgGradientColors
     * @param lineGradientColors
     */
    public void resetBgColor(int[] mBgGradientColors, int[] lineGradientColors) {
        this.mBgGradientColors = mBgGradientColors;
        this.mLineGradientColors = lineGradientColors;

    }

    /**
     * 是否隐藏动画
     *
     * @param hideAnim
     */
    public void isHideAnim(boolean hideAnim) {
        isHideAnim = hideAnim;
    }

    private Point startPoint;
    private Point endPoint;
    private Point assistPoint;
    private Thread mAnimThread;

    /**
     * 当view尺寸确定后调用
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Geometry is rebuilt before the clip bounds below read mStartPx and mShowWidth.
        init();
        //开启线程 慢慢的让其展示
        mClipRectRight = mStartPx + mShowWidth;
        // At most one reveal thread is created per view. Later layouts either let a running thread
        // continue or, once it has finished, open the clip fully.
        if (!isHideAnim && mAnimThread == null) {
            mClipRectLeft = mStartPx;
            mAnimThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        // Advances 1 dp every 5 ms; postInvalidate is the form of invalidate that
                        // may be called off the UI thread. Example: a 300 px span at 3 px per dp
                        // takes about 100 steps, roughly half a second.
                        mClipRectLeft += mOneRealPx;
                        postInvalidate();
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mClipRectLeft > mClipRectRight) {
                            break;
                        }
                    }
                }
            });
            mAnimThread.start();
        } else if (isHideAnim || !mAnimThread.isAlive()) {
            // An empty strip leaves the whole drawing visible.
            mClipRectLeft = mClipRectRight;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isHideAnim) {
            // DIFFERENCE cuts out the strip from mClipRectLeft to mClipRectRight, so everything
            // left of mClipRectLeft shows. As the thread moves the left edge right, the strip
            // narrows until it is empty.
            canvas.clipRect(mClipRectLeft, 0, mClipRectRight, mHeight, Region.Op.DIFFERENCE);
        }

        drawCurveLine(canvas);

    }


    //画弧线
    private void drawCurveLine(Canvas canvas) {

        //先画填充背景
        if (isFillBg) {
            // Before Lollipop the fill uses a translucent white color and this branch sets no
            // gradient shader.
            mPaint.setStrokeWidth(mOneRealPx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPaint.setColor(0xffffffff);
                mPaint.setShader(shaderLineBg);
                mPaint.setStyle(Paint.Style.FILL);
            } else {
                mPaint.setColor(0xaaffffff);
                mPaint.setStyle(Paint.Style.FILL);
            }
            // FILL closes the path implicitly, shading the region between the arc and its chord.
            mPath.reset();
            mPath.moveTo(startPoint.x, startPoint.y);
            mPath.quadTo(assistPoint.x, assistPoint.y, endPoint.x, endPoint.y);
            canvas.drawPath(mPath, mPaint);
        }

        //画弧线
        mPaint.setShader(shaderLine);
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(mOneRealPx * 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPath.reset();
        // The stroked arc is drawn 3 px lower than the fill, with a 2 dp stroke and the arc
        // gradient.
        mPath.moveTo(startPoint.x, startPoint.y + 3);
        mPath.quadTo(assistPoint.x, assistPoint.y + 3, endPoint.x, endPoint.y + 3);
        canvas.drawPath(mPath, mPaint);


        //画直线
        if (isVertical) {
            // The baseline reuses the stroke paint and starts 20 dp beyond the chord's start. When
            // vertical it starts below the chord; when horizontal it starts to the left and sits 1
            // dp lower.
            canvas.drawLine(mStartPx, mStartPy + mOneRealPx * 20, mStartPx, mStartPy - mShowHeigth, mPaint);
        } else {
            canvas.drawLine(mStartPx - mOneRealPx * 20, mStartPy + mOneRealPx, mStartPx + mShowWidth, mStartPy + mOneRealPx, mPaint);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wModel = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hModel = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);//同理
        // The result lands in mWidth and mHeight, which init reads at layout time. For example, a
        // wrap_content height gets 100 dp, not the space the parent offers.
        if (wModel == MeasureSpec.AT_MOST || wModel == MeasureSpec.EXACTLY) {//wrap_content 或 match_parent/固定值
            mWidth = wSize;
        } else {//其他的情况:        UNSPECIFIED(不指定大小)  父控件没说要给子控件多大的空间
            mWidth = ScreenUtil.getCurrentScreenWidth(getContext());
        }
        if (hModel == MeasureSpec.EXACTLY) {//match_parent 或 固定值
            mHeight = hSize;
        } else {//wrap_content 或 UNSPECIFIED 时使用默认高度
            mHeight = ScreenUtil.dip2px(getContext(), 100);
        }
        //调用此方法, 设置真实的测量的尺寸
        setMeasuredDimension(mWidth, mHeight);

    }

}
