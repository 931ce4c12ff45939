/*
 * Runs a BLE flow inside a dialog. show starts scanning for the pair stored in the app. The
 * listener moves mStep from 1 to 2 on a matching scan result and from 2 to 3 on a successful
 * connect, and the subclass ends step 3 by calling succeed or fail. One main-thread Handler holds
 * both the pending timeout and the delayed done action. The callbacks that act check mStep,
 * directly or through fail, so events arriving after the dialog has ended or outside their step
 * are ignored.
 */
package com.bravalin.insait.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.ble.presenter.ShinBleConnectPresenter;
import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoy.modules.ble.view.ShinStepView.ShinStepState;
import com.bravalin.insaitjoy.modules.ble.view.ShinSyncStepAnimView;
import com.bravalin.insaitjoy.modules.ble.view.ShinSyncStepView;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.List;

/**
 * Three-step progress dialog for the bound shin guard pair: 1 find it, 2 connect, 3 the work of
 * the subclass (sync or upgrade). A step that fails or times out ends the dialog in its failed
 * state; the button then closes it.
 */
abstract class ShinStepDialog extends Dialog {
    /**
     * The scan and connect steps each get 20 seconds; the subclass sets step 3's limit through
     * setTimeout.
     */
    private static final long SCAN_TIMEOUT = 20_000;
    private static final long CONNECT_TIMEOUT = 20_000;

    protected final Activity mActivity;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected ShinSyncStepView mStepView;
    protected ShinSyncStepAnimView mAnimView;
    protected TextView mCancelBtn;
    protected ShinBleConnectPresenter mPresenter;
    protected ShinSuiteModel mSuite;
    /**
     * Current step, 1 to 3; 0 once the dialog has ended (done or failed).
     */
    protected int mStep;
    protected boolean mFailed;
    /**
     * While true, a disconnect in step 3 is expected and does not fail the dialog.
     */
    protected boolean mIgnoreDisconnect;

    /**
     * Keeping a single Runnable instance lets removeCallbacks cancel exactly the pending timeout
     * without touching other posted work.
     */
    private final Runnable mTimeout = this::fail;

    ShinStepDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shin_step);
        // Back and outside touches do not close the dialog, so the button is the only way out, and
        // the subclass decides what it does.
        setCancelable(false);
        mStepView = findViewById(R.id.shin_step_dialog_steps);
        mAnimView = findViewById(R.id.shin_step_dialog_anim);
        mCancelBtn = findViewById(R.id.shin_step_dialog_cancel);
        mCancelBtn.setOnClickListener(v -> onClickCancel());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract ShinBleConnectPresenter createPresenter(Activity activity, IBleConnectListener listener);

    /**
     * Step 3 starts: both guards are connected.
     */
    protected abstract void onConnected();

    protected abstract ShinSyncStepAnimView.ShinStepType getWorkFailType();

    protected abstract void onClickCancel();

    @Override
    public void show() {
        super.show();
        // A new presenter is created on each show, after super.show, with mBleListener as its
        // callback.
        mPresenter = createPresenter(mActivity, mBleListener);
        mSuite = BaseApp.getInstance().getShinSuitModel();
        mStep = 1;
        mStepView.changeStepType(1, ShinStepState.PROCESSING);
        mAnimView.changeType(ShinSyncStepAnimView.ShinStepType.SCANNING);
        // If no pair is stored or the scan is refused, step 1 fails at once, before any timeout is
        // posted.
        if (mSuite == null || !mPresenter.startScanDevice(mSuite)) {
            fail();
            return;
        }
        mHandler.postDelayed(mTimeout, SCAN_TIMEOUT);
    }

    @Override
    public void dismiss() {
        // Removing every callback cancels both the timeout and a pending onDone from succeed;
        // setting mStep to 0 first makes any BLE event reported during the disconnect below a
        // no-op.
        mHandler.removeCallbacksAndMessages(null);
        mStep = 0;
        if (mPresenter != null) {
            mPresenter.shinUnRegisterListener();
            mPresenter.disconnect();
        }
        mAnimView.clear();
        super.dismiss();
    }

    /**
     * Restarts the timeout of the current step.
     */
    protected void setTimeout(long millis) {
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, millis);
    }

    /**
     * Ends the dialog in the failed state of the current step.
     */
    protected void fail() {
        // Ignores a second failure or a failure after success, such as a disconnect reported after
        // the dialog has already ended.
        if (mStep == 0) {
            return;
        }
        mHandler.removeCallbacks(mTimeout);
        // Scanning is stopped whatever the step, since a failure in step 1 can leave the scan
        // running.
        mPresenter.stopScan();
        mStepView.changeStepType(mStep, ShinStepState.FAILURE);
        // Step 1 maps to SCAN_FAIL, step 2 to CONNECT_FAIL and step 3 to the subclass's type;
        // mStep still has to hold the step here, which is why it is cleared only afterwards.
        mAnimView.changeType(mStep == 1 ? ShinSyncStepAnimView.ShinStepType.SCAN_FAIL
                : mStep == 2 ? ShinSyncStepAnimView.ShinStepType.CONNECT_FAIL : getWorkFailType());
        mStep = 0;
        mFailed = true;
        // The text changes to close, but what the click does is still up to onClickCancel.
        mCancelBtn.setText(R.string.button_close);
    }

    /**
     * Ends the dialog in the done state, then runs onDone after a moment.
     */
    protected void succeed(ShinSyncStepAnimView.ShinStepType doneType, Runnable onDone) {
        mHandler.removeCallbacks(mTimeout);
        mStep = 0;
        // Marks step 3 only; steps 1 and 2 were marked successful as they passed.
        mStepView.changeStepType(3, ShinStepState.SUCCESS);
        mAnimView.changeType(doneType);
        mCancelBtn.setText(R.string.button_close);
        // onDone runs one second later so the done state stays visible; it is posted on mHandler,
        // so a dismiss before then cancels it.
        mHandler.postDelayed(onDone, 1000);
    }

    /**
     * A pair matches only when both its left and right addresses equal those of the stored pair.
     */
    private boolean isBoundSuite(ShinSuiteModel suite) {
        return suite.getLeft().getAddress().equals(mSuite.getLeft().getAddress())
                && suite.getRight().getAddress().equals(mSuite.getRight().getAddress());
    }

    private final IBleConnectListener mBleListener = new IBleConnectListener() {
        @Override
        public void onScanDevice(List<ShinSuiteModel> devices) {
            if (mStep != 1) {
                return;
            }
            // The first matching pair in the batch wins, and later scan results are ignored once
            // mStep becomes 2.
            for (ShinSuiteModel suite : devices) {
                if (isBoundSuite(suite)) {
                    mStep = 2;
                    mStepView.changeStepType(1, ShinStepState.SUCCESS);
                    mStepView.changeStepType(2, ShinStepState.PROCESSING);
                    mAnimView.changeType(ShinSyncStepAnimView.ShinStepType.CONNECTING);
                    // The 20-second scan timeout is replaced by the connect timeout before the
                    // connect request goes out.
                    setTimeout(CONNECT_TIMEOUT);
                    mPresenter.connectSuiteModel(suite);
                    return;
                }
            }
        }

        @Override
        public void onDeviceConnect(ShinSuiteModel connectModel, boolean success) {
            if (mStep != 2) {
                return;
            }
            if (!success) {
                fail();
                return;
            }
            // No new timeout is posted here; step 3 has none until the subclass sets one in
            // onConnected, as ShinSyncDialog does.
            mHandler.removeCallbacks(mTimeout);
            mStep = 3;
            mStepView.changeStepType(2, ShinStepState.SUCCESS);
            mStepView.changeStepType(3, ShinStepState.PROCESSING);
            onConnected();
        }

        @Override
        public void onDeviceDisconnect() {
            // A dropped connection during connecting always fails; during step 3 it fails only
            // while the subclass has not marked the disconnect as expected.
            if (mStep == 2 || (mStep == 3 && !mIgnoreDisconnect)) {
                fail();
            }
        }

        @Override
        public void showError(ScanErrorState errorState) {
            // Any scan error fails the current step, whichever it is.
            fail();
        }

        @Override
        public void onDeviceBind(ShinSuiteModel bindModel, boolean success) {
        }

        @Override
        public void onDeviceUnbind(boolean success) {
        }

        @Override
        public void onDeviceUserId(String userId) {
        }
    };
}
