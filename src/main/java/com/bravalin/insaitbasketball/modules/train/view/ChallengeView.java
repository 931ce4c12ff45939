/*
 * Draws a column of action icons that fall toward the bottom of the view and wait there for each
 * action's duration. setStarChallenge copies the actions on the UI thread and builds one Circle
 * per action, placed higher the later the action starts. start creates a CircleRunnable and runs
 * it on a new thread. That runnable only waits until resume, then every 16 ms moves all circles
 * down, removes the finished ones, fires ChallengeCallback and requests a redraw. pause, resume
 * and stop change its state. The head of the circle queue is the current action. Circle sizes and
 * steps come from onSizeChanged, so circles made before the first layout use zero values.
 */
package com.bravalin.insaitbasketball.modules.train.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bravalin.insaitbasketball.modules.callback.ChallengeCallback;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class ChallengeView extends View {
    private static final String TAG = "ChallengeView";
    /**
     * At the 16 ms tick this is a speed of 8 dp per tick, about 500 dp per second.
     */
    private static final int MOVE_STEP_DP = 8;
    private float mMoveStep;
    /**
     * Tick period in milliseconds. Both the mover thread's sleep and the start-position formula in
     * Circle.setTimePoint use it.
     */
    private long mTimeStep = 16;
    /**
     * Circles are square and as wide as the view. mEndTop is the top edge a circle has when it
     * rests at the bottom.
     */
    private int mCircleSize, mEndTop;
    private CircleRunnable mCircleRunnable;
    private ChallengeCallback mMovingCallback;
    /**
     * The thread-safe queue lets onDraw and the mover thread iterate it at the same time. Its
     * capacity is 50, and add throws IllegalStateException once it is full.
     */
    private ArrayBlockingQueue<Circle> mCircles = new ArrayBlockingQueue<>(50);
    public List<StarAction> mActions = new ArrayList<>();
    private Paint mPaintCircle = new Paint();
    private Paint mPaintOval;
    private Paint mPaintNum;
    private float mNumWidth;

    public ChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setFilterBitmap(true);
        mPaintOval = new Paint();
        mPaintOval.setAntiAlias(true);
        mPaintOval.setColor(0xffff771c);

        float textSize = 18 * getResources().getDisplayMetrics().density;
        Typeface typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        mPaintNum = new Paint();
        mPaintNum.setAntiAlias(true);
        mPaintNum.setTextSize(textSize);
        mPaintNum.setTypeface(typeface);
        mPaintNum.setColor(0xffffffff);
        // Width of a two-character label, used to center the count text in its badge.
        // onSizeChanged measures it again.
        mNumWidth = mPaintNum.measureText("X9");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCircleSize = w;
        // For example, a 100×600 px view gives 100 px circles and an end top of 500 px.
        mEndTop = h - mCircleSize;
        // Converts the step to pixels, so 8 dp at density 3 is 24 px per tick.
        mMoveStep = MOVE_STEP_DP * getResources().getDisplayMetrics().density;
        mNumWidth = mPaintNum.measureText("X0");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Circle circle : mCircles) {
            circle.draw(canvas, mPaintCircle, mPaintOval, mPaintNum);
        }
    }

    public void setStarChallenge(final StarChallenge challenge) {
        // Posting runs the rebuild on the UI thread. makeCircles reads the size fields, which stay
        // zero until onSizeChanged has run.
        post(new Runnable() {
            @Override
            public void run() {
                mActions.clear();
                mActions.addAll(challenge.actions);
                // Circles already in the queue are not removed here. reset is what clears them.
                makeCircles();
                postInvalidate();
            }
        });
    }

    private void makeCircles() {
        for (int i = 0; i < mActions.size(); i++) {
            StarAction action = mActions.get(i);
            // A new bitmap is decoded for each action every time circles are built.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), action.imageRes);
            Circle circle = new Circle(bmp, action.count, mCircleSize, mEndTop, mNumWidth);
            circle.setDuration(action.duration);
            circle.setTimePoint(action.startTime, mMoveStep);
            circle.setAction(action);
            mCircles.add(circle);
        }
    }

    /**
     * The previous runnable is set to stopped, so its thread returns on its next loop pass. The
     * new runnable starts in a waiting state and moves nothing until resume is called.
     */
    public void start() {
        if (mCircleRunnable != null) {
            mCircleRunnable.stop();
        }
        mCircleRunnable = new CircleRunnable();
        mCircleRunnable.start();
        new Thread(mCircleRunnable).start();
    }

    public void resume() {
        if (mCircleRunnable != null) {
            mCircleRunnable.resume();
        }
    }

    public void pause() {
        if (mCircleRunnable != null) {
            mCircleRunnable.pause();
        }
    }

    public void stop() {
        if (mCircleRunnable != null) {
            mCircleRunnable.stop();
            mCircleRunnable = null;
        }
    }

    /**
     * Rebuilds circles from the actions stored by the last setStarChallenge, with the worker
     * thread stopped.
     */
    public void reset() {
        stop();
        mCircles.clear();
        makeCircles();
        postInvalidate();
    }

    public void setOnChallengeCallback (ChallengeCallback callback) {
        mMovingCallback = callback;
    }

    public boolean isRunning() {
        // Returns true only when resumed or paused. A runnable that is started but not yet resumed
        // counts as not running.
        return mCircleRunnable != null ? mCircleRunnable.isRunning() : false;
    }

    public StarAction getCurrentAction() {
        // The current action is the head of the queue, which is the earliest-added circle that has
        // not been removed.
        return (mCircleRunnable != null && mCircleRunnable.getCurrentCircle() != null) ? mCircleRunnable.getCurrentCircle().action : null;
    }

    public int getCurrentNum() {
        return (mCircleRunnable != null && mCircleRunnable.getCurrentCircle() != null) ? (int)mCircleRunnable.getCurrentCircle().number : 0;
    }

    private class CircleRunnable implements Runnable {
        private static final int STATE_STARTED = 1;
        private static final int STATE_RESUMED = 2;
        private static final int STATE_PAUSED = 3;
        private static final int STATE_STOPPED = 4;
        /**
         * volatile lets the worker thread see state changes made on the UI thread. In the initial
         * stopped state, run returns at once.
         */
        private volatile int mState = STATE_STOPPED;

        public synchronized void start() {
            if (this.mState == STATE_STOPPED) {
                mState = STATE_STARTED;
                Log.e(TAG, "circle moving started!");
            }
        }

        public synchronized void resume() {
            if (mState == STATE_STARTED || mState == STATE_PAUSED) {
                mState = STATE_RESUMED;
                Log.e(TAG, "circle moving resumed!");
            }
        }

        public synchronized void pause() {
            if (mState == STATE_RESUMED) {
                mState = STATE_PAUSED;
                Log.e(TAG, "circle moving paused!");
            }
        }

        public synchronized void stop() {
            mState = STATE_STOPPED;
            Log.e(TAG, "circle moving stopped!");
        }

        public synchronized Circle getCurrentCircle() {
            return mCircles.peek();
        }

        @Override
        public void run() {
            while (true) {
                switch (mState) {
                    case STATE_STARTED:
                        sleepTime();
                        break;
                    case STATE_RESUMED:
                        // The queue's weakly consistent iterator lets circles be removed while it
                        // is being iterated.
                        for (Circle circle : mCircles) {
                            if (circle.move(mMoveStep, mTimeStep)) {
                                mCircles.remove(circle);
                                // Removing the last circle stops the loop and calls only
                                // onMovingEnd. Every earlier removal calls onCircleDispear
                                // instead. Both callbacks run on this worker thread.
                                if(mCircles.size() == 0){
                                    mState = STATE_STOPPED;
                                    if (mMovingCallback != null) {
                                        mMovingCallback.onMovingEnd();
                                    }
                                } else{
                                    if (mMovingCallback != null) {
                                        mMovingCallback.onCircleDispear(circle.action.type);
                                    }
                                }
                            }
                        }
                        // postInvalidate is used because this code runs off the UI thread.
                        postInvalidate();
                        sleepTime();
                        break;
                    case STATE_PAUSED:
                        sleepTime();
                        break;
                    case STATE_STOPPED:
                        return;
                }
            }
        }

        private void sleepTime() {
            try {
                Thread.sleep(mTimeStep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public synchronized boolean isRunning() {
            return mState == STATE_RESUMED || mState == STATE_PAUSED;
        }

    }

    private class Circle {
        private static final float mNumOffset = 5f;
        private long duration;
        private Bitmap circleImgBmp;
        private StarAction action;
        private float time;
        private float circleSize;
        private float endTop;
        private float numBgSize;
        private float top;
        private RectF rectFCircle;
        private RectF rectFNumBg;
        private float numLeft;
        private float number;

        public Circle(Bitmap bitmap, float number, int circleSize, float endTop, float numWidth) {
            this.circleImgBmp = bitmap;
            this.number = number;
            this.circleSize = circleSize;
            this.endTop = endTop;
            rectFCircle = new RectF(0, 0, this.circleSize, this.circleSize);
            // The count badge is 40 dp wide and 24 dp tall, and sits at the circle's top-right
            // corner.
            numBgSize = DeviceUtil.dp2px(40);
            float left = this.circleSize - numBgSize;
            float top = 0;
            float right = this.circleSize;
            float bottom = top + DeviceUtil.dp2px(24);
            rectFNumBg = new RectF(left, top, right, bottom);
            // Centers the label in the badge: badge left plus half the badge width minus half the
            // label width.
            numLeft = left + (numBgSize / 2 - numWidth / 2);
        }

        public void setTimePoint(long startTime, float moveStep) {
            // Places a circle so that it reaches endTop after startTime ms of ticks. For example,
            // endTop 500, startTime 1600, step 24 and tick 16 give a top of 500 − 2400 = −1900,
            // which is 100 ticks or 1600 ms of travel.
            this.top = this.endTop - startTime * moveStep / mTimeStep;
            this.rectFCircle.top = this.top;
            this.rectFCircle.bottom = this.top + this.circleSize;
            rectFNumBg.top = this.top;
            rectFNumBg.bottom = this.top + DeviceUtil.dp2px(24);
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * move circle
         * @return true once the circle has stayed at the end point longer than its duration, else false
         */
        public boolean move(float moveStep, float timeStep) {
            this.top += moveStep;
            // The circle is clamped at the bottom, and only from then on does time build up.
            // Duration 1000 ms with 16 ms ticks returns true on the 63rd tick at the bottom (1008
            // > 1000). Duration 0 returns true on the first tick there.
            if (this.top >= endTop) {
                this.top = endTop;
                time += timeStep;
            }
            this.rectFCircle.top = this.top;
            this.rectFCircle.bottom = this.top + this.circleSize;
            rectFNumBg.top = this.top;
            rectFNumBg.bottom = this.top + DeviceUtil.dp2px(24);
            return time > duration;
        }

        public void draw(Canvas canvas, Paint paint, Paint paintOval, Paint paintNum) {
            canvas.drawBitmap(circleImgBmp, null, rectFCircle, paint);
            // The badge appears only when the count is above 1.
            if (number > 1) {
                canvas.drawRoundRect(rectFNumBg, DeviceUtil.dp2px(12), DeviceUtil.dp2px(12), paintOval);
                // The text baseline sits 18 dp below the circle's top, inside the 24 dp badge.
                float numTop = top + DeviceUtil.dp2px(18);
                canvas.drawText(String.format("X%.0f", number), numLeft, numTop, paintNum);
            }
        }

        public void setAction(StarAction action) {
            this.action = action;
        }
    }

}
