/*
 * Feeds sensor samples from the BLE layer through the motion detectors and out to listeners.
 * onDataUpdated posts each NineAxisData to a Handler, whose callback converts it into a
 * MotionData, adds it to the one buffer shared by all registered motions, computes its derivatives
 * against the previous sample, and then asks each motion for an event. Because this runs in
 * handleMessage, samples are processed one at a time on the Handler's thread. A state field lets
 * stop discard queued and later samples.
 */
package com.bravalin.insaitbasketball.motion;

import android.os.Handler;
import android.os.Message;

import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.model.NineAxisData;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MotionManager implements Handler.Callback {

    private static final String TAG = "MotionManager";

    /**
     * Only STOPPED blocks processing; the other states differ only in how reset treats the buffer.
     */
    private static final int STATE_STARTED = 0x01;
    private static final int STATE_RESUMED = 0x02;
    private static final int STATE_PAUSED = 0x03;
    private static final int STATE_STOPPED = 0x04;

    private MotionBuffer mMotionBuffer;
    private List<Motion> mMotionList;
    private Set<MotionEventListener> mEventListenerSet;

    private int mState = STATE_STARTED;
    private Handler mHandler;

    private SensorManager mSensorMgr;

    public MotionManager(SensorManager sensorMgr) {
        super();
        this.mSensorMgr = sensorMgr;

        mMotionBuffer = new MotionBuffer();
        mMotionList = new ArrayList<Motion>();
        mEventListenerSet = new HashSet<MotionEventListener>();
        // Handler(Callback) binds to the Looper of the constructing thread, so the manager must be
        // created on a thread that has one.
        mHandler = new Handler(this);
    }

    public void addMotionEventListener(MotionEventListener l) {
        if (l != null)
            mEventListenerSet.add(l);
    }

    public void removeMotionEventListener(MotionEventListener l) {
        if (l != null)
            mEventListenerSet.remove(l);
    }

    /**
     * Binding the motion to the shared buffer is what gives its checkEvent data; a motion added
     * twice is checked twice per sample.
     */
    public void monitorMotion(Motion monitoredMotion) {
        if (monitoredMotion != null) {
            monitoredMotion.setDataBuffer(mMotionBuffer);
            mMotionList.add(monitoredMotion);
            LogUtil.d(TAG, "motion monitered!");
        } else {
            LogUtil.d(TAG, "motion is null!");
        }
    }

    public void stop() {
        if (mState == STATE_STARTED || mState == STATE_RESUMED || mState == STATE_PAUSED) {
            mState = STATE_STOPPED;
            // Message 1 is the only type posted, so this drops every sample still queued.
            mHandler.removeMessages(1);
        }
    }

    public void reset() {
        switch (mState) {
        case STATE_RESUMED:
            mState = STATE_STARTED;
            break;
        // Leaving PAUSED also empties the shared buffer; STOPPED is left as is, so reset does not
        // resume processing.
        case STATE_PAUSED:
            mState = STATE_STARTED;
            mMotionBuffer.clear();
            break;
        case STATE_STARTED:
        case STATE_STOPPED:
            break;
        default:
            break;
        }
    }

    public void removeAllMotions() {
        mMotionList.clear();
        LogUtil.d(TAG, "all motion removed!");
    }

    public void onDataUpdated(NineAxisData data) {
        // Samples are only queued here; they are processed later in handleMessage, in arrival
        // order.
        mHandler.sendMessage(mHandler.obtainMessage(1, data));
    }

    @SuppressWarnings("WeakerAccess")
    public void addNineAxisData(NineAxisData data) {
        if (mState == STATE_STOPPED) {
            return;
        }
        // 1. add data to motionBuffer
        // 2. update motion data
        // 3. update motion state or check event based on current motion state
        MotionData motionData = new MotionData();
        motionData.ax = data.ax;
        motionData.ay = data.ay;
        motionData.az = data.az;
        motionData.gx = data.gx;
        motionData.gy = data.gy;
        motionData.gz = data.gz;
        motionData.cx = data.cx;
        motionData.cy = data.cy;
        motionData.cz = data.cz;
        motionData.timestamp = data.timestamp;

        motionData.gNorm = MotionMath.mathGyroNorm(motionData);
        // Fills the norm the detectors use, corrected with the ball radius.
        MotionMath.calibrateCentripetalForce(motionData, BallInfo.BALL_RADIUS);

        // Adding first puts the sample at the head, where getCurrentItem and getPreviousItem read
        // it as the newest and the one before.
        mMotionBuffer.add(motionData);

        MotionData preData = mMotionBuffer.getPreviousItem();
        MotionData postData = mMotionBuffer.getCurrentItem();
        if (preData != null && postData != null) {
            // Derivatives must be set before checkEvents, since detectors such as dribbling read
            // normD1 of the newest sample; the very first sample gets none.
            MotionMath.calDerivative(postData, preData);
        }
        LogUtil.d(TAG, "addNineAxisData(): ");
        checkEvents();
    }

    private void checkEvents() {
        LogUtil.d(TAG, "checkEvents()");
        List<MotionEvent> eventList = new ArrayList<MotionEvent>();
        // Motions are checked in registration order, and each event reaches every listener before
        // the next motion runs. HashSet gives the listeners no fixed order. A motion that clears
        // the shared buffer, as layup does after an event, affects motions checked after it in the
        // same pass.
        for (Motion m : mMotionList) {
            MotionEvent event = m.checkEvent();
            if (event != null) {
                eventList.add(event);
                for (MotionEventListener l : mEventListenerSet) {
                    l.onEvent(event);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is treated as a sample, since onDataUpdated posts the only messages.
        addNineAxisData((NineAxisData) msg.obj);
        return true;
    }
}
