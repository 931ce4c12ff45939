/*
 * Animates rings falling down a vertical channel for rhythm training and judges the user's taps
 * against a sequence of drum points. A worker thread running CircleRunnable advances a game clock
 * by a fixed step each frame, takes a ring from a pool when a drum point comes due, moves every
 * ring down, and recycles the leading ring once its window has passed. checkMatchness, called from
 * outside, compares a ring's clock with its drum point to give PERFECT, OK or MISS and keeps a
 * combo count. The ring list, drum index and elapsed time are shared between the two threads under
 * mLock. Call order matters: setDrumPoints first, then start, then resume, because start only arms
 * the thread and rings move only while resumed.
 */
package com.bravalin.insaitbasketball.modules.train.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bravalin.insaitbasketball.modules.callback.CircleMovingCallback;
import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;
import com.bravalin.insaitjoyball.utils.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通道视图，用于节奏训练
 */
public class ChannelView extends View {
    private static final String TAG = "ChanelView";

    //移动步长，单位dp
    private static final int MOVE_STEP_DP = 5;
    //环形厚度，单位dp
    private static final float RING_THICKNESS = 3f;
    /**
     * Game time added to the elapsed clock and to every ring's clock per frame, in the same units
     * as the drum points; it pairs with the 16 ms sleep at the end of each move.
     */
    private static final long mTimeStep = 16;
    private final float mThicknessPixel;
    private final Paint mPaint;
    //环形半径
    private int mRadius;
    //view高度
    private int mHeight;
    //环形水平坐标
    private float mCx;
    //环形初始垂直位置
    private float mCy;
    //环形移动帧点步长
    private float mMoveStep;
    //锁对象
    private final ReentrantLock mLock = new ReentrantLock();
    //环形线程
    private CircleRunnable mCircleRunnable;
    //环形列表 (the worker thread moves the rings while onDraw walks them)
    private final List<Circle> mCircleList = new CopyOnWriteArrayList<>();
    //节奏点序列
    private float[] mDrumPoints;
    //节奏点序列索引
    private int mDrumIndex;
    //游戏逝去时间
    private float mTimeElapsed;
    //计时偏移
    private float mTimeOffset;
    //环形池
    private final LinkedBlockingDeque<Circle> mCirclePools = new LinkedBlockingDeque<>();
    //最后一次检查的环形
    private Circle mCurCircle;
    private CircleMovingCallback mMovingCallback;
    private int mCombo;
    //偏差容忍度
    private static final float PERFECT_TIME_OFFSET = 70;
    /**
     * Also the drop point: the leading ring is recycled once its clock reaches its drum point plus
     * this value.
     */
    private static final float OK_TIME_OFFSET = 500;

    public void setDrumPoints(float[] drumPoints) {
        mDrumPoints = drumPoints;
    }

    /**
     * Ends any running thread by setting it STOPPED, so its loop returns on its next pass. The
     * state is then reset under the lock, and a fresh runnable goes from STOPPED to STARTED; it
     * idles until resume() is called.
     */
    public void start() {
        if (mDrumPoints == null) return;
        mLock.lock();
        if (mCircleRunnable != null) {
            mCircleRunnable.stop();
        }
        reset();
        mLock.unlock();
        mCircleRunnable = new CircleRunnable();
        mCircleRunnable.start();
        new Thread(mCircleRunnable).start();
    }

    /**
     * Lets the runnable move from STARTED or PAUSED to RESUMED; in any other state the call has no
     * effect.
     */
    public void resume() {
        if (mDrumPoints == null) return;
        if (mCircleRunnable != null) {
            mCircleRunnable.resume();
        }
    }

    public void pause() {
        if (mDrumPoints == null) return;
        if (mCircleRunnable != null) {
            mCircleRunnable.pause();
        }
    }

    public void stop() {
        if (mDrumPoints == null) return;
        if (mCircleRunnable != null) {
            mCircleRunnable.stop();
        }
    }

    /**
     * Puts active rings back into the pool before clearing the list, so the 50 rings created in
     * the constructor stay the only ones in use.
     */
    private void reset() {
        mTimeElapsed = 0;
        mDrumIndex = 0;
        mCirclePools.addAll(mCircleList);
        mCircleList.clear();
        mCombo = 0;
        postInvalidate();
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rings are never created after this, so more than 50 alive at once would make removeFirst
        // in moveCircles throw NoSuchElementException.
        for (int i = 0; i < 50; i++) {
            mCirclePools.add(new Circle());
        }
        //计算环形厚度像素
        mThicknessPixel = RING_THICKNESS * (getResources().getDisplayMetrics().density);
        //初始化画笔
        mPaint = new Paint();
        mPaint.setColor(0xFFFFFB00);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mThicknessPixel);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //计算环形半径，像素
        mRadius = (int) (w / 2 - mThicknessPixel / 2f);
        //环形移动帧点高度
        mHeight = (int) (h - mRadius - (RING_THICKNESS / 2f));
        //环形水平位置
        mCx = (float) (w / 2.0);
        // A start centre of minus half the width puts a new ring above the top edge, so it slides
        // into view.
        mCy = (float) (-w / 2.0);
        //计算环形移动步长
        mMoveStep = MOVE_STEP_DP * (getResources().getDisplayMetrics().density);
        //移动超时偏移
        mTimeOffset = (h * mTimeStep) / mMoveStep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制环形列表
        float cx = mCx;
        float cy;
        for (Circle circle : mCircleList) {
            cy = circle.cy;
            canvas.drawCircle(cx, cy, mRadius, mPaint);
        }
    }

    public void setOnCircleMovingCallback(CircleMovingCallback callback) {
        mMovingCallback = callback;
    }

    //移动环形消失，miss
    private void movingCircleDisappear() {
        // Runs inside moveCircles while mLock is already held; ReentrantLock allows the nested
        // lock. A MISS is reported only for a head ring that was never matched.
        if (mCircleList.size() <= 0) return;
        mLock.lock();
        Circle circle = mCircleList.get(0);
        mLock.unlock();
        if (!circle.match) {
            //回调给外部miss
            if (mMovingCallback != null) {
                mMovingCallback.onMovingCircleDisappear(TrainRating.MISS);
                mCombo = 0;
            }
        }
    }

    public TrainRating checkMatchness() {
        TrainRating matchness = TrainRating.MISS;
        if (mCircleList.size() <= 0) {
            mCombo = 0;
            Logger.d(TAG, "mCombo= " + mCombo);
            return matchness;
        }
        // Checking the size again under the lock is needed because the worker may have removed the
        // last ring since the first check. Judging starts from the last ring examined if it is
        // still listed, else from the head.
        int matchIndex = 0;
        mLock.lock();
        if (mCircleList.size() <= 0) {
            mLock.unlock();
            mCombo = 0;
            Logger.d(TAG, "mCombo= " + mCombo);
            return matchness;
        }
        Circle circle;
        if (mCurCircle != null) {
            int index = mCircleList.indexOf(mCurCircle);
            if (index != -1) {
                matchIndex = index;
            }
        }
        circle = mCircleList.get(matchIndex);
        float time_point = mDrumPoints[circle.index];
        // The difference is absolute, so a tap 100 early and one 100 late get the same rating.
        double delta_time = Math.abs(circle.time - time_point);
        //如果已经匹配过，看是否有匹配中或后最接近节奏点的取代之
        if (circle.match && mCircleList.size() > matchIndex + 1) {
            Circle next = mCircleList.get(matchIndex + 1);
            double timepointNext_deltatime = Math.abs(next.time - mDrumPoints[next.index]);
            //下一个环形须在OK容忍度内且更接近节奏点
            if (timepointNext_deltatime <= OK_TIME_OFFSET && timepointNext_deltatime < delta_time) {
                circle = next;
                delta_time = timepointNext_deltatime;
            }
        }
        mCurCircle = circle;
        // An already-matched ring with no better neighbour leaves the rating at MISS, so a
        // repeated tap resets the combo.
        if (!circle.match) {
            if (delta_time <= PERFECT_TIME_OFFSET) {
                //命中节奏点
                matchness = TrainRating.PERFECT;
                circle.match = true;
            } else if (delta_time <= OK_TIME_OFFSET) {
                matchness = TrainRating.OK;
                circle.match = true;
            }
        }
        mLock.unlock();
        if (matchness == TrainRating.MISS) {
            mCombo = 0;
        } else {
            mCombo++;
        }
        Logger.d(TAG, "mCombo= " + mCombo);
        return matchness;
    }

    public int getCombo() {
        Logger.d(TAG, "mCombo= " + mCombo);
        return mCombo;
    }

    //环形线程类
    private class CircleRunnable implements Runnable {
        /**
         * Volatile because the worker loop reads the state while UI-side calls change it. start,
         * resume and pause change it only from specific states; stop always sets STOPPED.
         */
        private volatile int mState = STATE_STOPPED;
        private static final int STATE_STARTED = 1;
        private static final int STATE_RESUMED = 2;
        private static final int STATE_PAUSED = 3;
        private static final int STATE_STOPPED = 4;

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
            while (true) {
                // STARTED and PAUSED poll every 10 ms without moving. RESUMED runs one frame per
                // pass, and STOPPED returns, which ends the thread.
                switch (mState) {
                    case STATE_STARTED:
                    case STATE_PAUSED:
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case STATE_RESUMED:
                        //移动
                        moveCircles();
                        break;
                    case STATE_STOPPED:
                        return;
                    default:
                        break;
                }
            }
        }

        private void moveCircles() {
            mLock.lock();
            // The state is checked again under the lock, since pause or stop may have come in
            // after the loop read it.
            if (mState != STATE_RESUMED) {
                mLock.unlock();
                return;
            }
            //所有节奏点已发出且环形已全部移除时结束
            if (mDrumIndex >= mDrumPoints.length && mCircleList.size() <= 0) {
                //设置停止状态
                mState = STATE_STOPPED;
                mLock.unlock();
                //回调
                if (mMovingCallback != null) {
                    mMovingCallback.onMovingEnd();
                }
                return;
            }
            //时间逝去
            mTimeElapsed += mTimeStep;
            //每帧检查是否有新环形
            if (mDrumIndex < mDrumPoints.length && mTimeElapsed >= mDrumPoints[mDrumIndex] - mTimeOffset) {
                //节奏点到了，创建新的环形
                Circle circle = mCirclePools.removeFirst();
                mCircleList.add(circle);
                circle.match = false;
                circle.cy = mCy;
                circle.time = mDrumPoints[mDrumIndex] - mTimeOffset;
                circle.index = mDrumIndex++;
                Logger.d(TAG, "add new circle");
            }
            //执行环形移动
            for (Circle circle : mCircleList) {
                // The centre is clamped at mHeight, so late rings rest at the bottom instead of
                // leaving the view.
                circle.cy = Math.min(circle.cy + mMoveStep, mHeight);
                circle.time = circle.time + mTimeStep;
            }
            // Only the head is tested. Rings are appended in drum order, so the head is the one
            // whose window closes first.
            if (mCircleList.size() > 0) {
                Circle circle = mCircleList.get(0);
                if (circle.time >= mDrumPoints[circle.index] + OK_TIME_OFFSET) {
                    //超时未命中，移除并回收
                    movingCircleDisappear();
                    mCircleList.remove(0);
                    mCirclePools.addLast(circle);
                    Log.d(TAG, "moveCircles: add pools count = " + mCirclePools.size());
                }
            }

            // The lock is released before redrawing and sleeping, so checkMatchness is not blocked
            // during the 16 ms pause.
            mLock.unlock();
            //更新ui
            postInvalidate();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * cy is the pixel centre; time is the ring's clock, equal to its drum point when perfectly
     * timed; index points into mDrumPoints; match marks a ring already rated.
     */
    private static class Circle {
        public float cy;
        public float time;
        public int index;
        public boolean match;
    }
}
