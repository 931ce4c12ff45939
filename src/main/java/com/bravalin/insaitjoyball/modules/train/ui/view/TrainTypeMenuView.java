/*
 * A vertical menu that lets the user pick a training time type on a multi-segment switch and a
 * video recording mode with two toggle buttons, and reports each pick to a registered
 * TrainTypeMenuViewListener. Construction inflates the layout and wires the callbacks.
 * showTrainType then decides whether the switch or a fixed icon-and-text detail row is shown for
 * the given training type. Segment indexes and time types map the same way in both directions:
 * index 1 is MINUTE, index 2 is FREE and anything else is HALF. The two video buttons are kept
 * mutually exclusive, so at most one is selected after any click or update.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainVideoType;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.view.CustomButton;
import com.bravalin.insaitjoyball.view.SwitchButton;

import java.util.List;

public class TrainTypeMenuView extends LinearLayout {

    protected static final String TAG = "TrainTypeMenuView";

    protected SwitchButton mSwitchButton;
    protected ImageView mDetailIcon;
    protected TextView mDetailTv;
    protected LinearLayout mDetailLayout;
    protected CustomButton mNormalVideoBtn;
    protected CustomButton mCountdownVideoBtn;
    protected View mVideoTypeLayout;
    protected TrainTypeMenuViewListener mClickListener;

    /**
     * Last type passed to showTrainType. It is null until the first call, so the first call never
     * takes the early return for a non-null type.
     */
    protected ETrainType mTrainType;
    /**
     * Static, so every instance shares one list. Each construction reassigns it from
     * ETrainTimeType.getAllTrainTypes(), and showFreeTimeType reads its first two or three
     * entries.
     */
    protected static List<ETrainTimeType> mTrainTimeTypes;

    /**
     * Both callbacks fire only when a listener has been set; with no listener the user's choice is
     * dropped without notice.
     */
    public interface TrainTypeMenuViewListener {
        void onClickSelectTimeType(ETrainTimeType timeType);
        void onClickSelectVideoType(ETrainVideoType videoType);
    }

    public TrainTypeMenuView(Context context) {
        this(context, null);
    }

    /**
     * Only disables the switch. It does not restore an earlier segment or notify the listener.
     */
    public void cancelTimeTypeChange() {
        mSwitchButton.setEnabled(false);
    }

    public void setTrainTypeMenuViewListener(TrainTypeMenuViewListener listener) {
        this.mClickListener = listener;
    }

    public TrainTypeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TrainTypeMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
    }

    protected void initData() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.TOP);

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just added to it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.incl_train_child_type_select, this, true);
        mSwitchButton = (SwitchButton) rootView.findViewById(R.id.layout_train_child_type_switch_button);
        mDetailLayout = (LinearLayout) rootView.findViewById(R.id.layout_train_menu_detail);
        mDetailIcon = (ImageView) rootView.findViewById(R.id.img_train_menu_detail);
        mDetailTv = (TextView) rootView.findViewById(R.id.tv_train_menu_detail);
        mVideoTypeLayout = rootView.findViewById(R.id.layout_video_type);
        mTrainTimeTypes = ETrainTimeType.getAllTrainTypes();
        mSwitchButton.showAlternateText(18);

        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, int index) {
                Logger.d(TAG, "isSelectLeft=" + index);
                switch (index){
                    case 1:
                        onClickTimeTypeAction(ETrainTimeType.MINUTE);
                        break;
                    case 2:
                        onClickTimeTypeAction(ETrainTimeType.FREE);
                        break;
                    default:
                        onClickTimeTypeAction(ETrainTimeType.HALF);
                        break;
                }
            }
        });

        mNormalVideoBtn = (CustomButton) rootView.findViewById(R.id.layout_train_video_normal);
        mNormalVideoBtn.setText(getResources().getString(R.string.button_video_record_common));
        mNormalVideoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNormalVideoClick();
            }
        });

        mCountdownVideoBtn = (CustomButton) rootView.findViewById(R.id.layout_train_video_countdown);
        mCountdownVideoBtn.setText(getResources().getString(R.string.button_video_record_countdown));
        mCountdownVideoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountdownVideoClick();
            }
        });
    }

    /**
     * Repeating the current type returns at once. SHOOT_TIMES and SHOOT_MINUTE hide the switch and
     * show an icon with text. Every other type shows the switch, unless the type shown before
     * belonged to a football device. The new type is recorded only after the layout is updated, so
     * the football check still sees the previous type.
     */
    public void showTrainType(ETrainType trainType) {
        if (this.mTrainType == trainType) {
            return;
        }
        switch (trainType) {
            case SHOOT_TIMES:
                mSwitchButton.setVisibility(View.GONE);
                mDetailLayout.setVisibility(View.VISIBLE);
                mDetailIcon.setImageResource(R.mipmap.ic_basket_mini);
                mDetailTv.setText(getResources().getString(R.string.共10次投篮));
                break;
            case SHOOT_MINUTE:
                mSwitchButton.setVisibility(View.GONE);
                mDetailLayout.setVisibility(View.VISIBLE);
                mDetailIcon.setImageResource(R.mipmap.ic_stopwatch);
                mDetailTv.setText(getResources().getString(R.string.minute));
                break;
            default:
                // For example, moving from a football type to another non-shot type leaves the
                // switch and detail row exactly as they were left for the football type.
                if (mTrainType != null && mTrainType.deviceType == EDeviceType.FOOTBALL) {
                    // a previous football type keeps the current layout
                } else {
                    mSwitchButton.setVisibility(View.VISIBLE);
                    mDetailLayout.setVisibility(View.GONE);
                }
                break;
        }

        this.mTrainType = trainType;
    }

    /**
     * With isFree the switch gets three titles from the first three time types, otherwise two. The
     * shared list must hold that many entries, or get throws IndexOutOfBoundsException.
     */
    public void showFreeTimeType(boolean isFree) {

       if(isFree){
           mSwitchButton.setButtonTitles(new String[]{mTrainTimeTypes.get(0).typeStringWithSecond(),
                   mTrainTimeTypes.get(1).typeStringWithSecond(), mTrainTimeTypes.get(2).typeStringWithSecond()});
       }else{
           mSwitchButton.setButtonTitles(new String[]{mTrainTimeTypes.get(0).typeStringWithSecond(),
                   mTrainTimeTypes.get(1).typeStringWithSecond()});
       }
    }

    /**
     * Hides the whole video mode row; nothing in this view shows it again.
     */
    public void closeVideoTypes() {
        this.mVideoTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the countdown button first so both are never selected together, then flips the normal
     * button. Clicking an already selected normal button turns it off and reports NONE.
     */
    protected void onNormalVideoClick() {
        if(mCountdownVideoBtn.isSelect()) {
            mCountdownVideoBtn.toggleButton();
        }
        mNormalVideoBtn.toggleButton();
        onClickVideoTypeAction(mNormalVideoBtn.isSelect() ? ETrainVideoType.NORMAL : ETrainVideoType.NONE);
    }

    /**
     * Mirrors onNormalVideoClick: selecting countdown reports DELAY, and clicking it again reports
     * NONE.
     */
    protected void onCountdownVideoClick() {
        if(mNormalVideoBtn.isSelect()) {
            mNormalVideoBtn.toggleButton();
        }
        mCountdownVideoBtn.toggleButton();
        onClickVideoTypeAction(mCountdownVideoBtn.isSelect() ? ETrainVideoType.DELAY : ETrainVideoType.NONE);
    }

    protected void onClickTimeTypeAction(ETrainTimeType timeType) {
        if(mClickListener != null) {
            mClickListener.onClickSelectTimeType(timeType);
        }
    }

    protected void onClickVideoTypeAction(ETrainVideoType videoType) {
        if(mClickListener != null) {
            mClickListener.onClickSelectVideoType(videoType);
        }
    }

    /**
     * Changes button state without calling the listener, unlike the click handlers. For NORMAL or
     * DELAY the other button is cleared and the requested one is flipped rather than forced on.
     * Any other value clears both.
     */
    protected void updateVideoButton(ETrainVideoType videoType) {
        switch (videoType) {
            case NORMAL:
                if(mCountdownVideoBtn.isSelect()) {
                    mCountdownVideoBtn.toggleButton();
                }
                mNormalVideoBtn.toggleButton();
                break;
            case DELAY:
                if(mNormalVideoBtn.isSelect()) {
                    mNormalVideoBtn.toggleButton();
                }
                mCountdownVideoBtn.toggleButton();
                break;
            default:
                if(mNormalVideoBtn.isSelect()) {
                    mNormalVideoBtn.toggleButton();
                }
                if(mCountdownVideoBtn.isSelect()) {
                    mCountdownVideoBtn.toggleButton();
                }
                break;
        }
    }

    /**
     * Inverse of the switch listener's mapping: MINUTE selects segment 1, FREE selects 2, and
     * every other type selects 0.
     */
    public void setTrainTimeType(ETrainTimeType timeType) {
        switch (timeType){
            case MINUTE:
                mSwitchButton.setSelectIndex(1);
                break;
            case FREE:
                mSwitchButton.setSelectIndex(2);
                break;
            default:
                mSwitchButton.setSelectIndex(0);
                break;
        }
    }

    /**
     * Programmatic counterpart of the video button clicks; going through updateVideoButton, it
     * never notifies the listener.
     */
    public void setTrainVideoType(ETrainVideoType videoType) {
        updateVideoButton(videoType);
    }

}
