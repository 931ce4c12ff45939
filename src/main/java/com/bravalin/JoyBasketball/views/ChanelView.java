/*
 * Drops outline circles down the view so that each reaches the bottom at one of the hit times in
 * drumPoints, given in ms, and grades taps with judgeHit. A DrumMovementThread counts elapsed time
 * in amend. When a hit time minus hitOffset (the fall time) comes due, it takes a circle from a
 * pool of 50. It moves every active circle each 16 ms frame and retires the front one once its hit
 * time passes, reporting MISS if it was never hit. setDrumPoints must come before start, and
 * resume is needed to set the idle thread moving.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.constants.ChallengeAction;
import com.bravalin.JoyBasketball.callback.CircleMovingListener;
import com.bravalin.JoyBasketball.utils.AppLogger;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

public class ChanelView extends View {

    private CircleMovingListener movingCallback;
    private Paint paint;
    private int circleRadius;
    private float centerX;
    private float startY;
    private float strokeWidth;
    private float dropStep;
    private float hitOffset;
    /**
     * Hit times in ms, used in index order. While it is null, pause, resume, stop and start do
     * nothing.
     */
    private float[] drumPoints;

    /**
     * Guards only the reads of the front circle in checkMissed and judgeHit.
     */
    private ReentrantLock lock;
    private DrumMovementThread movementThread;
    private LinkedBlockingDeque<DrumCircle> activeCircles;
    /**
     * Pool of reusable circles. Circles move between this pool and activeCircles instead of being
     * created for each note.
     */
    private LinkedBlockingDeque<DrumCircle> idleCircles;

    private long frameDelay;
    /**
     * Ms elapsed since start. It is counted only in moving frames, so pauses don't shift the
     * schedule.
     */
    private float amend;
    private int nextIndex;
    /**
     * Number of consecutive non-MISS results. Any MISS resets it, whether it comes from a graded
     * tap or from a circle leaving unhit.
     */
    private int combo;

    public ChanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.frameDelay = 16L;
        this.lock = new ReentrantLock();
        this.activeCircles = new LinkedBlockingDeque();
        this.idleCircles = new LinkedBlockingDeque();
        for (int i = 0; i < 50; i++) {
            this.idleCircles.add(new DrumCircle());
        }
        this.strokeWidth = 3F * getResources().getDisplayMetrics().density;
        this.paint = new Paint();
        this.paint.setColor(0xff027276);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
    }

    /**
     * Runs just before the front circle leaves. If no tap graded that circle, the listener gets
     * MISS and the combo resets.
     */
    private void checkMissed() {
        if (this.activeCircles.size() > 0) {
            this.lock.lock();
            DrumCircle circle = this.activeCircles.getFirst();
            this.lock.unlock();
            if (!circle.hit && this.movingCallback != null) {
                this.movingCallback.onResult(ChallengeAction.MISS);
                this.combo = 0;
            }
        }
    }

    /**
     * Returns every active circle to the pool and restarts the schedule from time 0.
     */
    private void reset() {
        this.amend = 0.0F;
        this.nextIndex = 0;
        this.idleCircles.addAll(this.activeCircles);
        this.activeCircles.clear();
        this.combo = 0;
        postInvalidate();
    }

    /**
     * A circle's position reaches drumPoints[drumIndex] as it leaves. With drum time 3000,
     * position 2950 is PERFECT (within 70), 2600 is OK (within 500) and 2400 is MISS. With no
     * active circle, or when the front circle was already hit, the result is MISS.
     */
    public ChallengeAction judgeHit() {
        float result = 0.0F;
        float threshod = 0.0F;
        ChallengeAction flag = ChallengeAction.MISS;
        DrumCircle circle = this.activeCircles.peekFirst();
        // A circle already hit is not graded again.
        if (circle != null && !circle.hit) {
            this.lock.lock();
            result = this.drumPoints[circle.drumIndex];
            threshod = circle.position;
            float y = circle.y;
            this.lock.unlock();
            if (threshod > result - 70F) {
                flag = ChallengeAction.PERFECT;
                circle.hit = true;
            } else if (threshod > result - 500F) {
                flag = ChallengeAction.OK;
                circle.hit = true;
            } else {
                flag = ChallengeAction.MISS;
            }
        }
        // The results PERFECT, OK, MISS give combo 1, 2, 0. A tap with no gradable circle also
        // counts as a MISS.
        if (flag == ChallengeAction.MISS) {
            this.combo = 0;
        } else {
            this.combo = this.combo + 1;
        }
        AppLogger.debug("ChanelView", "mCombo= " + this.combo);
        return flag;
    }

    public void pause() {
        if (this.drumPoints != null) {
            if (this.movementThread != null) {
                this.movementThread.pause();
            }
        }
    }

    public void resume() {
        if (this.drumPoints != null) {
            if (this.movementThread != null) {
                this.movementThread.resume();
            }
        }
    }

    /**
     * Without drumPoints, only a log line is written. Otherwise the old loop is told to stop, the
     * state is reset, and a new thread starts idle, waiting for resume.
     */
    public void start() {
        if (this.drumPoints == null) {
            AppLogger.debug("ChanelView", "drumPoints = null!");
            return;
        }
        if (this.movementThread != null) {
            this.movementThread.stop();
        }
        reset();
        this.movementThread = new DrumMovementThread();
        this.movementThread.start();
        new Thread(this.movementThread).start();
    }

    public void stop() {
        if (this.drumPoints != null) {
            if (this.movementThread != null) {
                this.movementThread.stop();
            }
        }
    }

    public int getCombo() {
        AppLogger.debug("ChanelView", "mCombo= " + this.combo);
        return this.combo;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator iterator = this.activeCircles.iterator();
        while (iterator.hasNext()) {
            DrumCircle circle = (DrumCircle) iterator.next();
            canvas.drawCircle(this.centerX, circle.y, this.circleRadius, this.paint);
        }
    }

    protected void onSizeChanged(int width, int height, int width_old, int height_old) {
        super.onSizeChanged(width, height, width_old, height_old);
        // Half the width less half the stroke, so the stroke stays inside the view.
        this.circleRadius = (int) ((width / 2) - this.strokeWidth / 2.0F);
        this.centerX = width / 2;
        // Circle centers start one radius above the top, so new circles enter from outside the
        // view.
        this.startY = -width / 2;
        float density = getResources().getDisplayMetrics().density;
        this.dropStep = 5F * density;
        // Ms needed to fall the view height. For example, height 800 with a 10 px step takes 80
        // frames, which is 1280 ms. After that fall, the center sits one radius above the bottom.
        this.hitOffset = this.frameDelay * (float)height / this.dropStep;
    }

    public void setDrumPoints(float[] points) {
        this.drumPoints = points;
    }

    public void setOnCircleMovingCallback(CircleMovingListener callback) {
        this.movingCallback = callback;
    }

    private class DrumMovementThread implements Runnable {

        private volatile int state = 4;

        private void advanceFrame() {
            // Keeps running while notes remain to spawn or circles are still falling. After that
            // it stops and reports onFinished on this thread.
            if (nextIndex < drumPoints.length || activeCircles.size() > 0) {
                amend = amend + frameDelay;
                // At most one circle is spawned per frame. Its position starts at the hit time
                // minus hitOffset and gains frameDelay each frame, so it reaches the hit time just
                // as the circle has fallen the view height.
                if (nextIndex < drumPoints.length && amend >= (drumPoints[nextIndex] - hitOffset)) {
                    // removeFirst throws NoSuchElementException if all 50 pooled circles are
                    // active.
                    DrumCircle circle = idleCircles.removeFirst();
                    activeCircles.addLast(circle);
                    circle.y = startY;
                    circle.hit = false;
                    circle.position = drumPoints[nextIndex] - hitOffset;
                    circle.drumIndex = nextIndex++;
                    AppLogger.debug("ChanelView", "add new circle");
                }
                Iterator iterator = activeCircles.iterator();
                while (iterator.hasNext()) {
                    DrumCircle circle = (DrumCircle) iterator.next();
                    circle.y = circle.y + dropStep;
                    circle.position = circle.position + frameDelay;
                }
                if (activeCircles.size() > 0) {
                    DrumCircle first = activeCircles.getFirst();
                    // Only the front circle is checked, so at most one circle leaves per frame.
                    if (first.position >= drumPoints[first.drumIndex]) {
                        checkMissed();
                        activeCircles.removeFirst();
                        idleCircles.addLast(first);
                    }
                }
                postInvalidate();
                try {
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                state = 4;
                if (movingCallback != null) {
                    movingCallback.onFinished();
                }
            }
        }

        public synchronized void pause() {
            if (state == 2) {
                state = 3;
                AppLogger.debug("ChanelView", "circle moving paused!");
            }
        }

        public synchronized void resume() {
            if (state == 1 || state == 3) {
                state = 2;
                AppLogger.debug("ChanelView", "circle moving resumed!");
            }
        }

        public synchronized void start() {
            if (state == 4) {
                state = 1;
                AppLogger.debug("ChanelView", "circle moving started!");
            }
        }

        public synchronized void stop() {
            state = 4;
            AppLogger.debug("ChanelView", "circle moving stopped!");
        }

        /**
         * The idle and paused states poll every 10 ms.
         */
        public void run() {
            do {
                switch (state) {
                    case 1:
                    case 3:
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        advanceFrame();
                        break;
                    default:
                        break;
                }
            } while (this.state != 4);
        }
    }

    /**
     * position is the circle's point on the drumPoints time line in ms, drumIndex is the index of
     * its hit time, y is its center, and hit records whether judgeHit graded it.
     */
    private class DrumCircle {

        public float position;
        public int drumIndex;
        public float y;
        public boolean hit;
    }
}
