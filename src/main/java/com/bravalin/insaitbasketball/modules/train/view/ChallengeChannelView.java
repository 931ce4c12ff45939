/*
 * Draws falling rings that line up with a song's drum times and rates taps against them. A
 * background CircleRunnable advances time by mTimeStep each frame. When elapsed time reaches a
 * drum time minus the full-height travel time, it takes a ring from a 50-entry pool. It moves
 * every live ring down and returns the head ring to the pool once its time passes its drum time.
 * The caller must call setDrumPoints, then start (which only arms the runnable), then resume to
 * begin moving; pause, resume and stop follow. checkMatchness rates the head ring against its drum
 * time. The runnable thread reports unmatched rings and the end of the song through
 * CircleMovingCallback.
 */
package com.bravalin.insaitbasketball.modules.train.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.insaitbasketball.modules.callback.CircleMovingCallback;
import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;
import com.bravalin.insaitjoyball.utils.Logger;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

public class ChallengeChannelView extends View {
    private static final String TAG = "ChanelView";
    private static final float RING_THICKNESS = 3;// 圆环厚度
    private static final int MOVE_STEP_DP = 5;    // 每次移动的dp
    /**
     * Compared against the absolute gap between a ring's time and its drum time, in the same unit
     * that mTimeElapsed counts.
     */
    private static final float PERFECT_TIME_OFFSET = 70;
    /**
     * 当圆在不到中心点以下的点时，如果Circle的Time和其所代表的鼓点的Time之间的差值不超过这个值，则给ok
     */
    private static final float OK_TIME_OFFSET = 500;

    private int mRadius;            // 圆半径
    private float mCx, mCy;         // 圆心坐标
    private float mTimeElapsed;     // 经过的时间
    /**
     * Used both as the per-frame sleep and as the time added per frame, so rings move MOVE_STEP_DP
     * every 16 units of time.
     */
    private long mTimeStep = 16;    // 60FPS
    private float mMoveStep;        // 运动速度（每次MoveStep像素）
    private float mTimeOffset;      // 圆移动过整个视图高度所需要的时间

    private float[] mDrumPoints;            // 鼓点数组
    private int mCombo;
    private Paint mPaint;
    private float mThicknessPixel;          // 画笔宽度
    private CircleRunnable mCircleRunnable; // 执行动画的实现

    // 正在播放的圆链表
    private LinkedBlockingDeque<Circle> mCircleList;

    // 已经初始化好的圆池
    private LinkedBlockingDeque<Circle> mCirclePools;
    private int mDrumIndex;       // 换鼓点要用到的标示
    /**
     * Only guards the reads of the head ring; spawning and removal on the runnable thread do not
     * take it.
     */
    private ReentrantLock mLock = new ReentrantLock();
    private CircleMovingCallback mMovingCallback;

    public ChallengeChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircleList = new LinkedBlockingDeque<>();
        mCirclePools = new LinkedBlockingDeque<>();

        // 提前创建50个Circle，以便在游戏中多次使用
        for (int i = 0; i < 50; i++) {
            Circle circle = new Circle();
            mCirclePools.add(circle);
        }

        mThicknessPixel = RING_THICKNESS * getResources().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaint.setColor(0xFFFFFB00);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mThicknessPixel);
    }

    /**
     * 设置鼓点时间数组
     * @param drumPoints 鼓点时间
     */
    public void setDrumPoints(float[] drumPoints) {
        mDrumPoints = drumPoints;
    }

    /**
     * Without drum points this does nothing. An earlier runnable is set to STOPPED so its thread
     * exits on its next loop check. The new one stays idle in STARTED until resume is called.
     */
    public void start() {
        if (mDrumPoints == null) {
            return;
        }
        if (mCircleRunnable != null) {
            mCircleRunnable.stop();
        }
        reset();

        // 创建Runnable
        mCircleRunnable = new CircleRunnable();
        mCircleRunnable.start();
        new Thread(mCircleRunnable).start();
    }

    public void resume() {
        if (mDrumPoints == null || mCircleRunnable == null) {
            return;
        }
        mCircleRunnable.resume();
    }

    public void pause() {
        if (mDrumPoints == null || mCircleRunnable == null) {
            return;
        }
        mCircleRunnable.pause();
    }

    public void stop() {
        if (mDrumPoints == null || mCircleRunnable == null) {
            return;
        }
        mCircleRunnable.stop();
    }

    private void reset() {
        mTimeElapsed = 0;
        mDrumIndex = 0;
        // drainTo moves every live ring back into the pool, so the pool is full again before the
        // next run.
        mCircleList.drainTo(mCirclePools);
        mCombo = 0;

        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The half-stroke inset keeps the ring's outer edge inside the view width.
        mRadius = (int) (w / 2 - mThicknessPixel / 2);

        mCx = w / 2;
        // Rings spawn with their centre half a width above the top edge, so they enter from off
        // screen.
        mCy = -w / 2;
        mMoveStep = MOVE_STEP_DP * getResources().getDisplayMetrics().density;
        // 距离 / 速度 = 时间
        mTimeOffset = h * mTimeStep / mMoveStep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Circle circle : mCircleList) {
            canvas.drawCircle(mCx, circle.cy, mRadius, mPaint);
        }
    }

    public void setOnCircleMovingCallback(CircleMovingCallback callback) {
        mMovingCallback = callback;
    }

    /**
     * A ring's time rises by mTimeStep each frame from drum time minus mTimeOffset, so the gap is
     * how early the tap is. With drum time 5000, ring time 4950 gives PERFECT, 4600 gives OK and
     * 4300 gives MISS. A miss between 500 and 1000 early still marks the ring matched, so its exit
     * raises no second miss.
     */
    public TrainRating checkMatchness() {
        TrainRating rate = TrainRating.MISS;
        mLock.lock();
        Circle c = mCircleList.peekFirst();
        mLock.unlock();
        if (c != null) {
            float drumTime = mDrumPoints[c.index];
            float circleTime = c.time;
            float cy = c.cy;
            double timeDiff = Math.abs(circleTime - drumTime);
            if (timeDiff <= PERFECT_TIME_OFFSET) {
                rate = TrainRating.PERFECT;
                c.match = true;
            } else if (timeDiff <= OK_TIME_OFFSET) {
                rate = TrainRating.OK;
                c.match = true;
            } else {
                rate = TrainRating.MISS;
                if (circleTime > (drumTime - 1000)) {
                    c.match = true;
                }
            }

        }
        // Any MISS, including one with no ring on screen, resets the combo; PERFECT and OK add
        // one.
        if (rate == TrainRating.MISS) {
            mCombo = 0;
        } else {
            mCombo += 1;
        }

        Logger.d(TAG, "mCombo= " + mCombo);
        return rate;
    }

    /**
     * Runs on the runnable thread, so onMovingCircleDisappear is called off the UI thread; it
     * fires only for a head ring that no tap matched.
     */
    private void movingCircleDisappear() {
        if (mCircleList.size() > 0) {
            mLock.lock();
            Circle c = mCircleList.getFirst();
            mLock.unlock();

            if (!c.match && mMovingCallback != null) {
                mMovingCallback.onMovingCircleDisappear(TrainRating.MISS);
                mCombo = 0;
            }
        }
    }

    public int getCombo() {
        Logger.d(TAG, "mCombo= " + mCombo);
        return mCombo;
    }

    private class Circle {
        public float cy;
        public float time;
        public int index;
        public boolean match;
    }

    private class CircleRunnable implements Runnable {
        private final static int STATE_STARTED = 1;
        private final static int STATE_RESUMED = 2;
        private final static int STATE_PAUSED = 3;
        private final static int STATE_STOPPED = 4;

        /**
         * Volatile so the run loop sees state changes made from other threads.
         */
        private volatile int mState = STATE_STOPPED;

        /**
         * start works only from STOPPED, resume only from STARTED or PAUSED, pause only from
         * RESUMED, and stop from any state.
         */
        public synchronized void start() {
            if (mState == STATE_STOPPED) {
                mState = STATE_STARTED;
                Logger.d(TAG, "circle moving started!");
            }
        }

        public synchronized void resume() {
            if (mState == STATE_STARTED || mState == STATE_PAUSED) {
                mState = STATE_RESUMED;
                Logger.d(TAG, "circle moving resumed!");
            }
        }

        public synchronized void pause() {
            if (mState == STATE_RESUMED) {
                mState = STATE_PAUSED;
                Logger.d(TAG, "circle moving paused!");
            }
        }

        public synchronized void stop() {
            mState = STATE_STOPPED;
            Logger.d(TAG, "circle moving stopped!");
        }

        @Override
        public void run() {
            // STARTED and PAUSED poll every 10 ms without moving anything; STOPPED returns, ending
            // this runnable's thread.
            while (true) {
                switch (mState) {
                    case STATE_STARTED: {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case STATE_RESUMED: {
                        moveCircles();
                        break;
                    }
                    case STATE_PAUSED: {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case STATE_STOPPED: {
                        return;
                    }
                }
            }
        }

        private void moveCircles() {
            // Once every drum has spawned and no ring is left, the state becomes STOPPED and
            // onMovingEnd fires on this background thread.
            if (mDrumIndex >= mDrumPoints.length && mCircleList.size() <= 0) {
                mState = STATE_STOPPED;
                if (mMovingCallback != null) {
                    mMovingCallback.onMovingEnd();
                }
                return;
            }

            // 增加本地时间
            mTimeElapsed += mTimeStep;
            // 创建新的圆
            if (mDrumIndex < mDrumPoints.length && mTimeElapsed >= (
                    mDrumPoints[mDrumIndex] - mTimeOffset)) {
                Circle circle = mCirclePools.removeFirst();
                mCircleList.addLast(circle);
                circle.cy = mCy;
                circle.time = mDrumPoints[mDrumIndex] - mTimeOffset;
                circle.index = mDrumIndex;
                circle.match = false;
                mDrumIndex++;

                Logger.d(TAG, "add new circle");
            }

            // 移动链表中的每个圆
            for (Circle circle : mCircleList) {
                circle.cy += mMoveStep;
                circle.time += mTimeStep;
            }

            // 从链表中删除消失的圆
            if (mCircleList.size() > 0) {
                Circle first = mCircleList.getFirst();
                // Only the head is checked, so at most one ring leaves per frame. Removal happens
                // once its time passes its drum time by 0.01.
                if (first.time >= (mDrumPoints[first.index] + 0.01)) {
                    movingCircleDisappear();
                    mCircleList.removeFirst();
                    mCirclePools.addLast(first);
                }
            }

            // postInvalidate schedules onDraw on the UI thread. LinkedBlockingDeque iterators are
            // weakly consistent, so drawing while this thread changes the list does not throw.
            postInvalidate();
            try {
                Thread.sleep(mTimeStep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
