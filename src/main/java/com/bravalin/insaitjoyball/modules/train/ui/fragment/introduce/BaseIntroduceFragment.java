/*
 * Shows an introduction screen for a training type: a ViewPager of pages, one radio-button
 * indicator per page, a best-value label and a start button. onActivityCreated reads the train,
 * time and video types from the fragment arguments, creates a BaseTrainHelper and wires up the
 * pager listener and the start button. A subclass must therefore assign mViewPager, mStartBtn,
 * mRgIndicator and mBestValueTv before then, and must fill mTrainTypes before it calls
 * setPagerViews. Changing page or resuming asks the helper for the best value, which comes back
 * through mBaseTrainHelperCallback. Pressing start checks permissions and the ball connection,
 * then calls the startTrainingFragment hook that subclasses fill in.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.modules.home.adapter.ViewPagerAdapter;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainVideoType;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

public class BaseIntroduceFragment extends BaseFragment {
    private static final String TAG = "BaseIntroduceFragment";
    /**
     * Request codes that onRequestPermissionsResult chains through in order: camera, then audio,
     * then storage.
     */
    protected static final int REQUEST_CAMERA_PERMISSION_CODE = 0x0000;
    protected static final int REQUEST_RECORD_AUDIO_PERMISSION_CODE = 0x0001;
    protected static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 0x0002;

    protected RxPermissions mRxPermissions;
    /**
     * In this class it becomes true only in onRequestPermissionsResult, when the last permission
     * of its chain is found granted.
     */
    protected boolean mPermissionGranted;

    /**
     * Argument keys shared with subclass factory methods; the getters below fall back to 0 or
     * false when a key or the whole Bundle is missing.
     */
    protected static String EXTRA_TRAIN_TYPE_CODE = "EXTRA_TRAIN_TYPE_CODE";
    protected static String EXTRA_TRAIN_TIME_TYPE_CODE = "EXTRA_TRAIN_TIME_TYPE_CODE";
    protected static String EXTRA_TRAIN_VIDEO_OPEN_CODE = "EXTRA_TRAIN_VIDEO_OPEN_CODE";
    protected static String EXTRA_TRAIN_SINGLE_OPEN_CODE = "EXTRA_TRAIN_SINGLE_OPEN_CODE";
    protected static String EXTRA_TRAIN_ACTIVITY_INFO = "EXTRA_TRAIN_ACTIVITY_INFO";
    protected static String EXTRA_TRAIN_ACTIVITY_ID = "EXTRA_TRAIN_ACTIVITY_ID";

    protected ViewPager mViewPager;
    protected RadioGroup mRgIndicator;
    protected Button mStartBtn;

    protected List<View> mPagerViews;
    /**
     * onPageSelected indexes mTrainTypes with this position, so mPagerViews and mTrainTypes must
     * line up one-to-one.
     */
    protected int mCurrentPageIndex;
    protected List<ETrainType> mTrainTypes;

    protected ETrainType mCurTrainType;
    protected ETrainTimeType mCurTimeType;
    protected ETrainVideoType mCurVideoType;

    protected TextView mBestValueTv;

    /**
     * Set on every start request and read again in onActivityResult, so training started after a
     * BLE connection keeps the camera choice made before the redirect.
     */
    protected boolean mUseCamera = false;
    /**
     * When true, best-value lookups are skipped in onResume; if it is already true when
     * onActivityCreated runs, the callback and page listener are dropped as well.
     */
    protected boolean isShowActivityData;
    protected BaseTrainHelper mBaseTrainHelper;
    protected BaseTrainHelper.BaseTrainHelperCallback mBaseTrainHelperCallback = new BaseTrainHelper.BaseTrainHelperCallback() {
        @Override
        public void onResponseBestPerformance(final int bestValue, final ETrainType eTrainType, final ETrainTimeType eTrainTimeType) {
            // The result is posted to the UI thread before the label is touched, and it is dropped
            // when no Activity is attached.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale answers: if the user moves from page A to page B before A's
                        // value arrives, A's type no longer matches mCurTrainType, so the label
                        // keeps B's value.
                        if (eTrainType == mCurTrainType && eTrainTimeType == mCurTimeType) {
                            mBestValueTv.setText(String.valueOf(bestValue));
                        }
                    }
                });
            }
        }
    };

    protected ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Skips the work when the index already matches, for example when setPagerViews moves
            // to the page it has just stored in mCurrentPageIndex.
            if (mCurrentPageIndex != i) {
                mCurrentPageIndex = i;
                setIndicator(mCurrentPageIndex);
                mCurTrainType = mTrainTypes.get(mCurrentPageIndex);
                // mCurTrainType is updated before the lookup so that the callback's match check
                // accepts the fresh answer.
                mBaseTrainHelper.getBestPerformance(mCurTrainType, mCurTimeType);
                pageSelected(i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Hook called only after a real page change, when mCurTrainType already holds the new page's
     * type; it does nothing here.
     */
    protected void pageSelected(int position) {

    }

    /**
     * Installs the pages and builds one indicator per page. Indicators are appended without
     * clearing mRgIndicator, so this should run once per view. mTrainTypes and mCurTrainType must
     * be set first so the start page can be chosen.
     */
    protected void setPagerViews(List<View> pagerViews) {
        mPagerViews = pagerViews;

        // A single page needs no indicator strip.
        if (mPagerViews.size() > 1) {
            mRgIndicator.setVisibility(View.VISIBLE);
        } else {
            mRgIndicator.setVisibility(View.GONE);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mPagerViews);
        mViewPager.setAdapter(viewPagerAdapter);

        int mViewPagerMargin = ScreenUtil.dip2px(getContext(), 18f);
        mViewPager.setPageMargin(mViewPagerMargin);

        int indicatorWidth = ScreenUtil.dip2px(getContext(), 8f);
        int indicatorHeight = ScreenUtil.dip2px(getContext(), 3f);
        int indicatorMargin = ScreenUtil.dip2px(getContext(), 6f);

        // 轮播指示器
        for (int i = 0; i < mPagerViews.size(); i++) {
            RadioButton indicator = new RadioButton(getActivity());
            // Disabled so the dots only reflect the current page and cannot be tapped; RadioGroup
            // gives each added RadioButton its own id, and setIndicator checks by that id.
            indicator.setEnabled(false);
            indicator.setChecked(false);
            indicator.setBackgroundResource(R.drawable.sl_rdobtn_guide_page);

            indicator.setButtonDrawable(null);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(indicatorWidth, indicatorHeight);
            // Only the gaps between dots get a margin: three pages give 8+6+8+6+8 dp in width.
            if (i > 0) {
                layoutParams.leftMargin = indicatorMargin;
            }
            mRgIndicator.addView(indicator, layoutParams);
        }

        // Opens on the page whose type came in the arguments; see getTrainTypeIndex for the case
        // where the type is not found.
        mCurrentPageIndex = getTrainTypeIndex();

        mViewPager.setCurrentItem(mCurrentPageIndex);
        setIndicator(mCurrentPageIndex);
    }

    @Override
    public boolean onClickKeyBack() {
        return false;
    }

    protected void setIndicator(int position) {
        // Out-of-range positions are ignored, such as the list size that getTrainTypeIndex returns
        // when the type is absent.
        if (position >= 0 && position < mRgIndicator.getChildCount()) {
            mRgIndicator.check(mRgIndicator.getChildAt(position).getId());
        }
    }

    protected void onStartBtnClick() {

        // Training cannot start without a time type; the user gets a warning built from the
        // training type's label.
        if (mCurTimeType == null) {
            TipHelper.showWarnTip(getActivity(), getResources().getString(mCurTrainType.labelRes) + "项目还未开放");
            return;
        }

        // Any video type other than NONE, including null, goes through the permission path first.
        if (mCurVideoType != ETrainVideoType.NONE) {
            startWithCamera();
        } else {
            startWithoutCamera();
        }
    }

    private void startWithCamera() {

        Log.d(TAG, "onStartBtnClick: = " + mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));

        // Training continues even if permission is refused or the camera is busy; it then simply
        // runs without the camera. mUseCamera is worked out again on every request.
        mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                mUseCamera = false;
                if (aBoolean) {
                    if (DeviceUtil.cameraIsCanUse()) {
                        mUseCamera = true;
                    }
                }

                if (!isConnected()) {
                    // When the ball is not connected, the BLE connect screen opens with request
                    // code 10001, and onActivityResult resumes the start on RESULT_OK.
                    BallBleConnectActivity.redirectToTrain(BaseIntroduceFragment.this, getCurrentTrainType().deviceType, 10001);
                } else {
                    // Disabled to block a second start while training launches; onStart enables it
                    // again when the screen comes back.
                    mStartBtn.setEnabled(false);
                    startTrainingFragment(mUseCamera);
                }
            }
        });
    }

    private void startWithoutCamera() {
        // Cleared so that a later onActivityResult does not reuse a camera choice from an earlier
        // request.
        mUseCamera = false;

        if (!isConnected()) {
            BallBleConnectActivity.redirectToTrain(this, getCurrentTrainType().deviceType, 10001);
        } else {
            mStartBtn.setEnabled(false);
            startTrainingFragment(mUseCamera);
        }
    }

    /**
     * Subclass hook that launches the training. It is reached from a start click when the ball is
     * connected, or from onActivityResult after the connect screen succeeds.
     */
    protected void startTrainingFragment(boolean useCamera) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These fields are fixed from the arguments here; afterwards, page changes and the
        // subclass menu update them.
        mCurTrainType = getCurrentTrainType();
        mCurTimeType = getTrainTimeType();

        mCurVideoType = getTrainVideoType();

        mBaseTrainHelper = new BaseTrainHelper();

        if (isShowActivityData) {
            mBaseTrainHelperCallback = null;
            mOnPageChangeListener = null;
        }

        // Receives null when the block above cleared the callback, in which case no best values
        // are delivered.
        mBaseTrainHelper.setBaseTrainHelperCallback(mBaseTrainHelperCallback);

        // requireActivity throws if the fragment is not attached to an Activity.
        mRxPermissions = new RxPermissions(requireActivity());

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartBtnClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isShowActivityData) {
            mBaseTrainHelper.getBestPerformance(mCurTrainType, mCurTimeType);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mStartBtn.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the code passed to BallBleConnectActivity by both start paths; the camera
        // choice used is the one stored in mUseCamera before the redirect.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            startTrainingFragment(mUseCamera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // 在API level 23或更高版本上使用该方法；在API level 22或更低版本上不能使用该方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // Only the first grant result is checked. Each case either marks success or requests the
        // next missing permission in the order camera, audio, storage.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_CAMERA_PERMISSION_CODE:
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            mPermissionGranted = true;
                        } else {
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
                        }
                    } else {
                        // 申请权限
                        requestPermissions(
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                REQUEST_RECORD_AUDIO_PERMISSION_CODE);

                    }
                    break;
                case REQUEST_RECORD_AUDIO_PERMISSION_CODE:
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        mPermissionGranted = true;
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
                    }
                    break;
                case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE:
                    mPermissionGranted = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Linear search for mCurTrainType: it returns 0 for a null or empty list, and the list size
     * when the type is absent, for example 3 for a three-item list.
     */
    protected int getTrainTypeIndex() {
        int index = 0;
        if (mTrainTypes != null && mTrainTypes.size() > 0) {
            for (ETrainType trainType : mTrainTypes) {
                if (trainType == mCurTrainType) {
                    break;
                }
                index++;
            }
        }
        return index;
    }

    public ETrainType getCurrentTrainType() {
        // A missing Bundle and a missing key both give code 0, because Bundle.getInt defaults to
        // 0.
        return ETrainType.getTrainTypeByCode(getArguments() != null ? getArguments().getInt(EXTRA_TRAIN_TYPE_CODE) : 0);
    }

    public ETrainTimeType getTrainTimeType() {
        return ETrainTimeType.getTrainTimeTypeByCode(getArguments() != null ? getArguments().getInt(EXTRA_TRAIN_TIME_TYPE_CODE) : 0);
    }

    public ETrainVideoType getTrainVideoType() {
        return ETrainVideoType.getTrainVideoTypeByCode(getArguments() != null ? getArguments().getInt(EXTRA_TRAIN_VIDEO_OPEN_CODE) : 0);
    }

    public boolean isSingleTrain() {
        return getArguments() != null && getArguments().getBoolean(EXTRA_TRAIN_SINGLE_OPEN_CODE, false);
    }

    public int getActivityId() {
        return getArguments() != null ? getArguments().getInt(EXTRA_TRAIN_ACTIVITY_ID, 0) : 0;
    }

    /**
     * Maps the current type's device to a BLE type: BASKETBALL maps to basketball, and every other
     * device type maps to football.
     */
    public boolean isConnected() {

        BleDeviceType bleDeviceType = BleDeviceType.FOOTBALL;
        if (getCurrentTrainType().deviceType == EDeviceType.BASKETBALL) {
            bleDeviceType = BleDeviceType.BASKETBALL;
        }

        return SensorManager.getInstance().isConnected(bleDeviceType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPagerViews != null && !mPagerViews.isEmpty()) {
            mPagerViews.clear();
            mPagerViews = null;
        }

        // Detaches the callback so a late helper answer reaches nothing; this step needs the
        // helper that onActivityCreated created.
        mBaseTrainHelper.setBaseTrainHelperCallback(null);
        mBaseTrainHelperCallback = null;
        mBaseTrainHelper = null;

        mOnPageChangeListener = null;
        mViewPager = null;
    }
}
