/*
 * Home panel for the shin guard device, showing either a guide image or the latest stored training
 * summary, plus the time since that session and a sync button. The constructor inflates
 * home_shinguard_view and injects the annotated views with xUtils. initData then loads the current
 * user's latest training model from ShinResultDbHelper and chooses between the guide and the data
 * view. The sync button prompts for binding when BaseApp holds no shin suit; otherwise, after the
 * BLE scan permission and location checks, it opens ShinSyncDialog. A successful sync, from that
 * dialog or reported by SyncTrainResultHelper, reloads the data view. onActivityResult and
 * resumeView together show a one-off paired tip after binding returns.
 */
package com.bravalin.insait.modules.home.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.dialog.ShinSyncDialog;
import com.bravalin.insait.modules.home.activity.DeviceInfoActivity;
import com.bravalin.insait.modules.home.activity.ShinGuidelinesActivity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoy.modules.ble.ui.bind.ShinBindActivity;
import com.bravalin.insaitjoy.modules.home.ui.ShinSyncDataView;
import com.bravalin.insaitjoy.modules.train.ShinPerformanceActivity;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.helper.ShinResultDbHelper;
import com.bravalin.insaitjoy.modules.train.helper.SyncTrainResultHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.recorder.PermissionUtils;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.ButtonFrameLayout;
import com.bravalin.sdk.ble.util.LogUtil;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShinGuardTypeView extends LinearLayout implements View.OnClickListener {

    /**
     * Fields marked ViewInject are filled by x.view().inject in the constructor and are null
     * before that call.
     */
    @ViewInject(R.id.layout_button_guide)
    protected ButtonFrameLayout mGuideButton;
    @ViewInject(R.id.shin_view_button)
    protected TextView mSyncBtn;
    @ViewInject(R.id.tv_sync_time)
    protected TextView mSyncTimeTv;
    @ViewInject(R.id.shin_view_tv_name)
    protected TextView mNameTv;

    @ViewInject(R.id.view_shin_sync_data)
    private ShinSyncDataView mDataView;
    @ViewInject(R.id.img_shin_home)
    protected ImageView mGuideImgV;
    @ViewInject(R.id.layout_shin_home_guide)
    protected ConstraintLayout mGuideLayout;

    protected ShinResultDbHelper mShinResultDbHelper;
    protected SyncTrainResultHelper mSyncTrainResultHelper;
    protected ShinSyncDialog mSyncDialog;
    /**
     * Latest training session for the user, or null. Tapping the data view opens it, and the tap
     * does nothing while it is null.
     */
    protected ShinTrainModel mLastTrainModel;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Context mContext;
    /**
     * Static, so all instances share this start of day. It is refreshed each time the data view
     * is assigned.
     */
    private static long mCurrentDay = TimeUtil.getToDayStart(System.currentTimeMillis());

    public ShinGuardTypeView(Context context) {
        this(context, null);
    }

    public ShinGuardTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * All constructors end here. The order matters: inflate, then inject, then initData, because
     * initData reads the injected views.
     */
    public ShinGuardTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.home_shinguard_view, this, true);
        x.view().inject(this);
        initData();

        mDataView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastTrainModel == null) {
                    return;
                }
                ShinPerformanceActivity.redirectTo(getContext(), mLastTrainModel);
            }
        });
    }

    protected void showSyncDialog() {
        // The context must be an Activity, as both the cast here and the one in onClick require.
        mSyncDialog = new ShinSyncDialog((Activity) getContext());
        mSyncDialog.setSyncDialogListener(new ShinSyncDialog.ShinSyncDialogListener() {
            @Override
            public void onClickCancel() {
                mSyncDialog.dismiss();
            }

            @Override
            public void onSyncSuccessfully() {
                // Records that a sync has succeeded, which assignmentSyncDataView requires before
                // it shows data. It then pushes the synced data through the helper and refreshes
                // without showing the guide.
                SpUtils.getInstance().putBoolean("shin_data_sync", true);
                mSyncTrainResultHelper.pushDataSync();
                assignmentSyncDataView(false);
            }
        });
        mSyncDialog.show();
    }

    protected void initData() {
        mShinResultDbHelper = new ShinResultDbHelper(BaseApp.getInstance());
        // true lets the guide layout appear when there is no fresh synced data; every later
        // refresh passes false.
        assignmentSyncDataView(true);
        mSyncTrainResultHelper = new SyncTrainResultHelper();
        mSyncTrainResultHelper.setSyncTrainResultHelperCallback(new SyncTrainResultHelper.SyncTrainResultHelperCallback() {
            @Override
            public void onSyncResponse(boolean isSuccess) {
                LogUtil.e("ShinGuardTypeView", "sync train result helper = " + isSuccess);
                // The refresh is posted to the main-looper handler so the views are updated on the
                // UI thread, whatever thread reports the result.
                if (isSuccess) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            assignmentSyncDataView(false);
                        }
                    });
                }
            }
        });
        mSyncBtn.setOnClickListener(this);
    }

    /**
     * The guide branch runs when there is no session, when its end time is at or before today's
     * start, or when no sync has been recorded. For example, a session that ended yesterday
     * evening has an end time below mCurrentDay, so the guide branch runs; with isShowGuideView
     * false that branch changes nothing. The sync time text is updated only when a session exists.
     */
    private void assignmentSyncDataView(boolean isShowGuideView) {
        mCurrentDay = TimeUtil.getToDayStart(System.currentTimeMillis());
        this.mLastTrainModel = mShinResultDbHelper.queryLastModel(BaseApp.getInstance().getUserId_2());
        if (this.mLastTrainModel != null) {
            updateSyncTime(this.mLastTrainModel.getStartTime());
        }
        boolean isSync = SpUtils.getInstance().getBoolean("shin_data_sync", false);
        if (this.mLastTrainModel == null || this.mLastTrainModel.getEndTime() <= mCurrentDay || !isSync) {
            if (isShowGuideView) {
                mGuideImgV.setImageResource(R.mipmap.bg_home_shinguard);
                mGuideLayout.setVisibility(VISIBLE);
                mDataView.setVisibility(GONE);
                mGuideButton.setOnClickListener(this);
            }
        } else {
            // The guide is hidden only if it is showing, and the data view is then filled from the
            // latest session.
            if (mGuideLayout.getVisibility() == VISIBLE) {
                mGuideLayout.setVisibility(GONE);
            }
            mDataView.setVisibility(VISIBLE);
            mDataView.setSyncTrainData(this.mLastTrainModel);
        }
    }

    /**
     * Shows the stored shin suit's name. When no suit is stored, it shows the default device label
     * and makes tv_shin_joy visible.
     */
    public void resumeView() {
        ShinSuiteModel shinSuitModel = BaseApp.getInstance().getShinSuitModel();
        if (shinSuitModel != null) {
            findViewById(R.id.tv_shin_joy).setVisibility(INVISIBLE);
            this.mNameTv.setText(shinSuitModel.getName());
        } else {
            findViewById(R.id.tv_shin_joy).setVisibility(VISIBLE);
            this.mNameTv.setText(R.string.device_shinguard_joy);
        }
        // Set by onActivityResult after binding returns OK. The tip appears 500 ms later, and the
        // flag is then cleared so the tip shows only once.
        if (showPaired) {
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TipHelper.showTip(ShinGuardTypeView.this.getContext(), R.string.tip_shin_paired);
                    ShinGuardTypeView.this.showPaired = false;
                }
            }, 500L);
        }
    }

    private boolean showPaired = false;

    /**
     * The host activity must forward its results here. Only request code 13002 with RESULT_OK sets
     * the paired tip flag; 13002 is the code the bind prompt passes to ShinBindActivity.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 13002) {
                showPaired = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_button_guide:
                Intent intent = new Intent(getContext(), ShinGuidelinesActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.home_shinguard_section:
                DeviceInfoActivity.redirectTo(getContext(), EDeviceType.SHINGUARD);
                break;
            case R.id.shin_view_button:
                // With no stored shin suit, the user is asked to bind first; confirming opens
                // ShinBindActivity for a result with request code 13002.
                if (BaseApp.getInstance().getShinSuitModel() == null) {
                    MessageAlert alert = new MessageAlert(getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShinBindActivity.redirectForResult(getContext(), 13002);
                            dialog.dismiss();
                        }
                    });
                    alert.setCancelable(true);
                    alert.setConfirmText(R.string.button_go_bind);
                    alert.setCancelText(R.string.button_ignore);
                    alert.setMessage(R.string.msg_dialog_shin_bind);
                    alert.setTitle(R.string.title_dialog_shin_bind);
                    alert.show();
                } else {
                    // With a suit bound, BLE scan permission is requested. If it is granted and
                    // location services are on, the sync dialog opens; if granted with location
                    // off, the user is asked to enable location. A refusal shows a warning.
                    PermissionUtils.bleScanPermission((Activity) mContext).subscribe(isPermission -> {
                        if (isPermission) {
                            if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                                alertOpenLocationService();
                            } else {
                                showSyncDialog();
                            }
                        } else {
                            TipHelper.showWarnTip(mContext, R.string.connect_ble_cancel_turn_error);
                        }

                    });


                }
                break;
        }
    }

    /**
     * If the activity is finishing, any open location alert is dismissed and nothing new is shown.
     * Otherwise, after 500 ms, the alert is built once and reused on later calls. Its confirm
     * button opens the system location settings with FLAG_ACTIVITY_NEW_TASK, because the intent is
     * started from the application instance.
     */
    protected void alertOpenLocationService() {
        if (((Activity) mContext).isFinishing()) {
            if (null != mLocationAlert) {
                mLocationAlert.dismiss();
            }
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mLocationAlert == null) {
                mLocationAlert = new MessageAlert(mContext);
                mLocationAlert.setCancelable(true);
                mLocationAlert.setConfirmText(R.string.button_to_setting);
                mLocationAlert.setCancelText(R.string.button_cancel);
                mLocationAlert.setMessage(R.string.msg_dialog_location_service);
                mLocationAlert.setTitle(R.string.alert_title_tip);
                mLocationAlert.setConfirmListener((DialogInterface dialog, int which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApp.getInstance().startActivity(intent);
                });
            }
            mLocationAlert.show();
        }, 500);
    }

    private MessageAlert mLocationAlert = null;

    /**
     * Picks a label from the absolute minutes between now and lastTime: under 10 uses the
     * title_sync_time_just text, under 60 gives minutes, under 1440 gives whole hours, and under
     * 30 days gives whole days. Anything longer gives empty text. For example, 4,500 minutes is 75
     * hours, which is 3 days, so the day text with 3 is shown.
     */
    private void updateSyncTime(long lastTime) {
        long currentTime = System.currentTimeMillis();
        // The absolute value makes a start time in the future count the same as one equally far in
        // the past.
        long subTime = Math.abs(currentTime - lastTime);
        long minute = subTime / 1000 / 60;
        if (minute < 10) {
            mSyncTimeTv.setText(R.string.title_sync_time_just);
        } else if (minute < 60) {
            mSyncTimeTv.setText(String.format(getContext().getString(R.string.title_sync_time_min), (int) minute));
        } else if (minute < 1440) {
            mSyncTimeTv.setText(String.format(getContext().getString(R.string.title_sync_time_hour), (int) (minute / 60)));
        } else {
            long hour = minute / 60;
            long day = hour / 24;
            if (day < 30) {
                mSyncTimeTv.setText(String.format(getContext().getString(R.string.title_sync_time_day), (int) day));
            } else {
                mSyncTimeTv.setText("");
            }
        }
    }
}
