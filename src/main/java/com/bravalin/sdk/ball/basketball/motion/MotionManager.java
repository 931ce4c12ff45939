/*
 * Sensor samples reach this manager through onDataUpdated, which posts each one to a Handler bound
 * to this object, so handleMessage and addNineAxisData run one sample at a time on that handler's
 * looper thread. Each sample becomes a MotionData with a gyro norm, a rotation-corrected
 * acceleration norm and derivatives against the previous sample, and is appended to the single
 * MotionBuffer. Every monitored Motion shares that buffer, is asked for an event after each
 * sample, and any event goes to all registered listeners. Calling stop() ends processing for good,
 * because reset() never leaves the stopped state.
 */
package com.bravalin.sdk.ball.basketball.motion;

import android.os.Handler;
import android.os.Message;

import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.model.NineAxisData;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Motion manager
 * It collects data from sensor, and if it detects any kind of motion, it will notify event listener.
 */
public class MotionManager implements Handler.Callback {
    private static final String TAG = "MotionManager";

    /**
     * Passed to calibrateCentripetalForce as the rotation radius when removing the spin component
     * from the acceleration of each sample.
     */
    public static final double BALL_RADIUS = 0.12; // in meters
    private SensorManager mSensorMgr;
    private MotionBuffer mMotionBuffer;
    private List<Motion> mMotionList;
    private Set<MotionEventListener> mEventListenerSet;
    private Handler mHandler;

    public MotionManager(SensorManager sensorMgr) {
        mSensorMgr = sensorMgr;
        mMotionBuffer = new MotionBuffer();
        mMotionList = new ArrayList<>();
        mEventListenerSet = new HashSet<>();
        // Handler(Callback) binds to the looper of the constructing thread, so the manager must be
        // created on a thread that has one.
        mHandler = new Handler(this);
    }

    public void addMotionEventListener(MotionEventListener listener) {
        if (listener != null) {
            mEventListenerSet.add(listener);
        }
    }

    public void removeMotionEventListener(MotionEventListener listener) {
        if (listener != null) {
            mEventListenerSet.remove(listener);
        }
    }

    public void monitorMotion(Motion motion) {
        if (motion != null) {
            // All motions read and clear this same buffer, so one motion's resetMotion empties the
            // data the others see.
            motion.setDataBuffer(mMotionBuffer);
            mMotionList.add(motion);
            LogUtil.d(TAG, "motion monitered!");
        } else {
            LogUtil.d(TAG, "motion is null!");
        }
    }

    private static final int STATE_STARTED = 1;
    private static final int STATE_RESUMED = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_STOPPED = 4;
    /**
     * Only STATE_STOPPED changes how samples are handled; the other states are accepted alike by
     * addNineAxisData.
     */
    private int mState = STATE_STARTED;

    public void stop() {
        if ((mState == STATE_STARTED) || (mState == STATE_RESUMED) || (mState == STATE_PAUSED)) {
            mState = STATE_STOPPED;
            // Data messages use this same value as their code, so this drops queued samples that
            // have not been handled yet.
            mHandler.removeMessages(STATE_STARTED);
        }
    }

    /**
     * Returns to the started state; when paused, the buffered data is cleared as well.
     */
    public void reset() {
        // From STARTED or STOPPED nothing changes.
        if (mState == STATE_RESUMED) {
            mState = STATE_STARTED;
        } else if (mState == STATE_PAUSED) {
            mState = STATE_STARTED;
            mMotionBuffer.clear();
        }
    }

    public void removeAllMotions() {
        mMotionList.clear();
        LogUtil.d(TAG, "all motion removed!");
    }

    public void onDataUpdated(NineAxisData ninedata) {
        Message msg = mHandler.obtainMessage(STATE_STARTED, ninedata);
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        NineAxisData ninedata = (NineAxisData)msg.obj;
        addNineAxisData(ninedata);
        return true;
    }

    public void addNineAxisData(NineAxisData ninedata) {
        if (mState == STATE_STOPPED) {
            // Samples that were already queued when stop() ran are dropped here.
            return;
        }
        MotionData data = new MotionData();
        data.ax = ninedata.ax;
        data.ay = ninedata.ay;
        data.az = ninedata.az;

        data.gx = ninedata.gx;
        data.gy = ninedata.gy;
        data.gz = ninedata.gz;

        data.cx = ninedata.cx;
        data.cy = ninedata.cy;
        data.cz = ninedata.cz;

        data.timestamp = ninedata.timestamp;
        // gNorm must be set first because calibrateCentripetalForce reads it and then sets
        // data.norm from the corrected axes.
        data.gNorm = MotionMath.mathGyroNorm(data);
        MotionMath.calibrateCentripetalForce(data, BALL_RADIUS);
        mMotionBuffer.add(data);

        // This runs after add so the new sample is the current item; for the first sample there is
        // no previous item and its derivatives keep their defaults.
        MotionData prevItem = mMotionBuffer.getPreviousItem();
        MotionData currItem = mMotionBuffer.getCurrentItem();
        if (prevItem != null && currItem != null) {
            MotionMath.calDerivative(currItem, prevItem);
        }

        LogUtil.d(TAG, "addNineAxisData(): ");

        checkEvents();
    }

    private void checkEvents() {
        LogUtil.d(TAG, "checkEvents()");
        List<MotionEvent> eventList = new ArrayList<>();
        for (Motion motion : mMotionList) {
            MotionEvent event = motion.checkEvent();
            if (event != null) {
                eventList.add(event);
                // Listeners come from a HashSet, so the order in which they are called is not
                // defined.
                for (MotionEventListener listener : mEventListenerSet) {
                    listener.onEvent(event);
                }
            }
        }
    }

}
