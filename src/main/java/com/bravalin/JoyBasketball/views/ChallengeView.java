/*
 * Slides a queue of square star icons, each with a number badge, down the view to a stop row,
 * where each rests for its own interval before leaving. The head of the queue is the current star.
 * buildCircles places circles above the stop row by their time offset in noteTimes, and it needs
 * the sizes from onSizeChanged. start makes an idle MovementThread, and only resume sets it
 * moving. Its background loop then advances every circle each 16 ms frame, while onDraw paints the
 * shared queue on the UI thread. Removing a circle calls onStarFinished, or onFinished for the
 * last one.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.constants.StarType;
import com.bravalin.JoyBasketball.callback.ChallengeListener;
import com.bravalin.JoyBasketball.model.StarAction;
import com.bravalin.JoyBasketball.model.StarChallenge;
import com.bravalin.JoyBasketball.utils.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class ChallengeView extends View {

    /**
     * Shared by the UI thread and the movement thread, which removes finished circles. Capacity is
     * 50, and add throws IllegalStateException when the queue is full, so buildCircles can take at
     * most 50 notes.
     */
    private ArrayBlockingQueue<StarCircle> circles;
    public List<StarAction> starNotes;
    /**
     * Needs one more entry than starNotes. Entry i is the ms at which star i reaches the stop row,
     * and entry i+1 minus entry i is how long it rests there.
     */
    public List<Long> noteTimes;

    private int viewWidth;

    // View height minus width; the y position where circles stop moving
    private int heightDiff;
    private Paint circlePaint;
    private Paint ringPaint;
    private Paint textPaint;
    /**
     * Pixels moved per frame, set to 5 dp in onSizeChanged. Until then it is 0, so circles built
     * earlier start on the stop row.
     */
    private float moveStep;
    private float textWidth;
    /**
     * Frame length in ms. It is both the sleep between moves and the unit that converts note times
     * into distance.
     */
    private long frameDelay;
    private MovementThread moveThread;
    private ChallengeListener challengeCallback;

    public ChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.frameDelay = 16L;
        this.circles = new ArrayBlockingQueue<StarCircle>(50);
        this.starNotes = new ArrayList<StarAction>();
        this.noteTimes = new ArrayList<Long>();
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setFilterBitmap(true);
        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setColor(0xff00dcdd);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 20F * density;
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setColor(0xff035561);
        this.textWidth = this.textPaint.measureText("9");
    }

    final void buildCircles() {
        for (int i = 0; i < this.starNotes.size(); i++) {
            StarAction starAction = starNotes.get(i);
            Bitmap img = getStarBitmap(starAction.type);
            StarCircle c = new StarCircle(img, starAction.count, this.viewWidth, this.heightDiff, this.textWidth);
            long t = ((Long) noteTimes.get(i + 1));
            t -= ((Long) noteTimes.get(i));
            c.setInterval(t);
            // The starting y is the stop row minus t/frameDelay frames of movement, so the star
            // arrives at about time t. With noteTimes {0, 1000, 2500} and a 10 px step, star 0
            // starts on the stop row and rests 1000 ms. Star 1 starts 625 px above it, arrives
            // about when star 0 leaves, and rests 1500 ms.
            c.updatePosition((Long) noteTimes.get(i), this.moveStep);
            c.setType(starAction.type);
            this.circles.add(c);
        }
    }

    /**
     * Types without a case of their own, such as DC, get the crossover image. Each call decodes a
     * new Bitmap.
     */
    protected Bitmap getStarBitmap(StarType type){
        switch (type){
            case S:
                return BitmapFactory.decodeResource(getResources(),R.drawable.btn_star_spin);
            case C:
                return BitmapFactory.decodeResource(getResources(),R.drawable.btn_star_big_cross);
            case D:
                return BitmapFactory.decodeResource(getResources(),R.drawable.btn_star_dribble);
            case J:
                return BitmapFactory.decodeResource(getResources(),R.drawable.btn_star_jumper);
            case L:
                return BitmapFactory.decodeResource(getResources(),R.drawable.btn_star_layup);
        }
        return BitmapFactory.decodeResource(getResources(),R.drawable.btn_star_big_crossover);
    }

    /**
     * Counts one action off the current star. A DC star counts down in half steps: count 3 gives
     * maxNumber 6, one call makes it 5 with number 2.5 (drawn as 2), and a second call makes it 4
     * with number 2. At zero nothing changes and no redraw is requested.
     */
    public void decrementCurrentNum(){
        if(moveThread != null){
            StarCircle c = moveThread.peekCurrent();
            if (c == null) {
                return;
            }
            if(c.type == StarType.DC){
                if(c.maxNumber>0){
                    c.maxNumber--;
                    c.number = (float) (Math.ceil(c.maxNumber) / 2.0);
                }else{
                        return;
                }
            }else {
                if (c.number > 0) {
                    c.number--;
                } else {
                    return;
                }
            }
            invalidate();
        }
    }

    /**
     * True while moving or paused. A thread that has been started but not yet resumed counts as
     * inactive.
     */
    public boolean isActive(){
        if(this.moveThread != null){
            return this.moveThread.isMoving();
        }else{
            return false;
        }
    }

    public void pause() {
        if (this.moveThread != null) {
            this.moveThread.pause();
        }
    }

    /**
     * Rebuilds the circles from the current starNotes and noteTimes at their starting positions.
     * The view is left stopped, so start and resume are needed to play again.
     */
    public void restart(){
        stop();
        this.circles.clear();
        buildCircles();
        postInvalidate();
    }

    public void resume() {
        if (this.moveThread != null) {
            this.moveThread.resume();
        }
    }

    public void start() {
        if (this.moveThread != null) {
            this.moveThread.stop();
        }
        this.moveThread = new MovementThread();
        // Moving the state from 4 to 1 before the thread runs keeps the do-while alive past its
        // first pass. The new loop then sleeps until resume sets it moving.
        this.moveThread.start();
        new Thread(this.moveThread).start();
    }

    /**
     * With the thread dropped, the getters return 0 and null, and pause, resume and
     * decrementCurrentNum do nothing.
     */
    public void stop() {
        if (this.moveThread != null) {
            this.moveThread.stop();
            this.moveThread = null;
        }
    }

    public int getCurrentNum(){
        if(this.moveThread != null){
            StarCircle c = this.moveThread.peekCurrent();
            if (c != null) {
                return (int)c.number;
            }
        }
        return 0;
    }

    public StarType getCurrentType(){
        if(this.moveThread != null && this.moveThread.peekCurrent() != null){
            return this.moveThread.peekCurrent().type;
        }
        return null;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ArrayBlockingQueue iterators are weakly consistent, so removals by the movement thread
        // during drawing don't throw.
        Iterator iterator = this.circles.iterator();
        while (iterator.hasNext()) {
            StarCircle s = (StarCircle) iterator.next();
            s.draw(canvas, this.circlePaint, this.ringPaint, this.textPaint);
        }
    }

    protected void onSizeChanged(int width, int height, int width_old, int height_old) {
        super.onSizeChanged(width, height, width_old, height_old);
        this.viewWidth = width;
        // A circle is as tall as the view is wide, so at y = heightDiff its bottom touches the
        // view bottom. For example, a 300x900 view stops circles at y 600.
        this.heightDiff = height - width;
        float density = getResources().getDisplayMetrics().density;
        this.moveStep = 5F * density;
        this.textWidth = this.textPaint.measureText("0");
    }

    public void setOnChallengeCallback(ChallengeListener callback) {
        this.challengeCallback = callback;
    }

    /**
     * Hands the challenge to a StarChallengeRunnable posted to the view's queue, so it runs later
     * on the UI thread.
     */
    public void setStarChallenge(StarChallenge natureStarChallenge){
        this.post(new StarChallengeRunnable(this, natureStarChallenge));
    }

    private class MovementThread implements Runnable {

        /**
         * 1 means started but idle, 2 moving, 3 paused and 4 stopped. The field is volatile so the
         * loop sees changes made from other threads, and the loop ends after any pass that leaves
         * it at 4.
         */
        private volatile int state = 4;

        /**
         * An interrupt is only printed, and the loop keeps going.
         */
        private void sleepFrame() {
            try {
                Thread.sleep(ChallengeView.this.frameDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public synchronized StarCircle peekCurrent(){
            return ChallengeView.this.circles.peek();
        }

        public synchronized boolean isMoving() {
            return this.state == 2 || this.state == 3;
        }

        public synchronized void pause() {
            if (this.state == 2) {
                this.state = 3;
                AppLogger.info("ChallengeView", "circle moving paused!");
            }
        }

        public synchronized void resume() {
            if (this.state == 1 || this.state == 3) {
                this.state = 2;
                AppLogger.info("ChallengeView", "circle moving resumed!");
            }
        }

        public synchronized void start() {
            if (this.state == 4) {
                this.state = 1;
                AppLogger.info("ChallengeView", "circle moving started!");
            }
        }

        public synchronized void stop() {
            this.state = 4;
            AppLogger.info("ChallengeView", "circle moving stopped!");
        }

        public void run() {
            do {
                switch (this.state) {
                    case 1:
                    case 3:
                        sleepFrame();
                        break;
                    case 2:
                        // Every circle moves each frame, but only those at the stop row gain rest
                        // time. Removing through the queue while iterating is allowed by its
                        // weakly consistent iterator.
                        Iterator iterator = ChallengeView.this.circles.iterator();
                        while (iterator.hasNext()) {
                            StarCircle cir = (StarCircle)iterator.next();
                            if(cir.advance(moveStep, ChallengeView.this.frameDelay)){
                                ChallengeView.this.circles.remove(cir);
                                // The last removal stops the loop and reports onFinished instead
                                // of onStarFinished. Both callbacks run on this background thread.
                                if(ChallengeView.this.circles.size() == 0){
                                    this.state = 4;
                                    if (ChallengeView.this.challengeCallback != null) {
                                        ChallengeView.this.challengeCallback.onFinished();
                                    }
                                }else{
                                    if (ChallengeView.this.challengeCallback != null) {
                                        ChallengeView.this.challengeCallback.onStarFinished(cir.type);
                                    }
                                }
                            }
                        }
                        ChallengeView.this.postInvalidate();
                        sleepFrame();
                        break;
                    default:
                        break;
                }
            } while (this.state != 4);
        }
    }

    /**
     * One star: a square icon as wide as the view, drawn at x 0 and height y, with a round number
     * badge in its top-right third.
     */
    private class StarCircle {

        private Bitmap icon;
        private float size;
        private float y;
        private float targetY;
        private float number;
        private float maxNumber;
        private float progress;
        private long interval;
        private RectF bounds;
        private RectF badgeBounds;
        private float badgeSize;
        private float textX;
        private StarType type;

        public StarCircle(Bitmap icon,float number,int size,float targetY,float textWidth){
            this.icon = icon;
            this.number = number;
            // Doubled so that DC stars can count down in half steps.
            this.maxNumber = number * 2;
            this.size = size;
            this.targetY = targetY;
            bounds = new RectF(0, 0, this.size, this.size);
            badgeSize = this.size / 3;
            float descentX = this.size * 2 / 3;
            this.badgeBounds = new RectF(descentX, 0, descentX + badgeSize, badgeSize);
            // With size 300 the badge spans x 200 to 300 and is 100 high, and a 20 px digit starts
            // at x 240 so that it is centered.
            this.textX = descentX + ((badgeSize/2) - (textWidth/2));
        }

        public void setInterval(long interval){
            this.interval = interval;
        }

        public void updatePosition(long t, float moveStep){
            this.y = this.targetY - (float)(t * moveStep / ChallengeView.this.frameDelay);
            this.bounds.top = this.y;
            this.bounds.bottom = this.size + this.y;
            this.badgeBounds.top = this.y;
            this.badgeBounds.bottom = this.y + this.badgeSize;
        }

        public void draw(Canvas canvas,Paint starPaint,Paint ringPaint,Paint textPaint) {
            canvas.drawBitmap(this.icon, null, this.bounds, starPaint);
            canvas.drawOval(this.badgeBounds, ringPaint);
            // ascent is negative, so subtracting half of it lowers the baseline to center the
            // digit in the badge, minus 5 px.
            float textY = this.y + (this.badgeSize/2 - textPaint.ascent()/2)-5;
            canvas.drawText(String.valueOf((int) this.number), this.textX, textY, textPaint);
        }

        public void setType(StarType type){
            this.type = type;
        }

        /**
         * Moves down one step. Once the circle is at or past the stop row, it is clamped there and
         * gains contribution ms of rest. Returns true when the rest exceeds the interval: with
         * interval 1000 and 16 ms frames, that happens on the 63rd frame at the stop row (1008
         * ms).
         */
        public boolean advance(float step,float contribution){
            this.y = this.y + step;
            if (this.y >= this.targetY) {
                this.y = this.targetY;
                progress = progress + contribution;
            }
            this.bounds.top = this.y;
            this.bounds.bottom = this.size + this.y;
            this.badgeBounds.top = this.y;
            this.badgeBounds.bottom = this.y + this.badgeSize;
            return progress > interval;
        }
    }
}
