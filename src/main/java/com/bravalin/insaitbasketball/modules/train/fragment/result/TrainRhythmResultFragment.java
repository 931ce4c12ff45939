/*
 * Shows the result of a rhythm training, built from a BResultEntity in the fragment arguments.
 * newInstance stores the entity and a detail flag. setupCacheViews caches the widgets from
 * mCacheView, then onActivityCreated unpacks the entity, titles the screen with the song name,
 * fills the widgets via configureData and wires the close, share and definition clicks. Accuracy
 * is derived from the perfect, ok and miss counts, and strength is shifted onto a fixed gauge
 * range before drawing. Only a result opened with isDetail false is saved through
 * saveBasketballData.
 */
package com.bravalin.insaitbasketball.modules.train.fragment.result;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.GradientArcView;
import com.bravalin.insait.common.ui.GradientColorView;
import com.bravalin.insait.common.ui.SemicircleProgressView;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.share.RhythmShareActivity;
import com.bravalin.insaitbasketball.modules.train.helper.RhythmTypeHelper;
import com.bravalin.insaitjoyball.modules.train.entity.SongInfo;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.result.BaseTrainResultFragment;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;

public class TrainRhythmResultFragment extends BaseTrainResultFragment implements View.OnClickListener {
    /**
     * Same key strings as the challenge result fragment; onActivityCreated reads the arguments
     * back by these names.
     */
    public static String TRAIN_IS_DETAIL = "TRAIN_IS_DETAIL";
    public static String EXTRA_RESULT_ENTITY = "EXTRA_RESULT_ENTITY";

    protected TextView mTitleTv;
    protected TextView mScoreTv;
    protected GradientColorView mComboView;
    protected ImageView mOptionImgV;
    protected View mTopContentLayout;

    protected GradientArcView mScaleView;
    protected TextView mPerfectTv;
    protected TextView mOkTv;
    protected TextView mMissTv;

    protected SemicircleProgressView mAccuraryView;
    protected TextView mAccuraryTv;

    protected SemicircleProgressView mStrengthView;
    protected TextView mStrengthTv;

    protected BResultEntity mResultEntity;

    public static TrainRhythmResultFragment newInstance(BResultEntity resultEntity, boolean isDetail) {

        Bundle args = new Bundle();
        args.putBoolean(TRAIN_IS_DETAIL, isDetail);
        args.putParcelable(EXTRA_RESULT_ENTITY, resultEntity);

        TrainRhythmResultFragment fragment = new TrainRhythmResultFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void setupCacheViews() {

        mTopContentLayout = mCacheView.findViewById(R.id.layout_training_top);
        mTitleTv = (TextView) mCacheView.findViewById(R.id.tv_result_title);
        mScoreTv = (TextView) mCacheView.findViewById(R.id.tv_rhythm_score);
        mComboView = (GradientColorView) mCacheView.findViewById(R.id.tv_rhythm_combo);

        mOptionImgV = (ImageView) mCacheView.findViewById(R.id.img_rhythm_type);

        mScaleView = (GradientArcView) mCacheView.findViewById(R.id.view_gradient_arc);
        mPerfectTv = (TextView) mCacheView.findViewById(R.id.tv_rating_perfect);
        mOkTv = (TextView) mCacheView.findViewById(R.id.tv_rating_ok);
        mMissTv = (TextView) mCacheView.findViewById(R.id.tv_rating_miss);

        mAccuraryView = (SemicircleProgressView) mCacheView.findViewById(R.id.progress_accurary);
        mAccuraryTv = (TextView) mCacheView.findViewById(R.id.tv_rhythm_accuracy);

        mStrengthView = (SemicircleProgressView) mCacheView.findViewById(R.id.progress_strength);
        mStrengthTv = (TextView) mCacheView.findViewById(R.id.tv_rhythm_strength);


    }

    @Override
    protected void onRedirectToShare() {
        Log.d("BaseTrainResultFragment", "onShare: ");
        RhythmShareActivity.redirectTo(getActivity(), mResultEntity);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        StatusBarUtil.setPaddingTop(getContext(), mTopContentLayout);

        mResultEntity = getArguments() != null ? (BResultEntity) getArguments().getParcelable(EXTRA_RESULT_ENTITY) : null;

        // The base class field shares this same entity object; unlike the challenge fragment,
        // createTime is left as the entity carries it.
        super.mTrainEntity = mResultEntity;

        // The song used for the title comes from the train type; the result itself holds only
        // counts and scores.
        SongInfo songInfo = RhythmTypeHelper.songInfoWithType(mResultEntity.getTrainType());

        mTitleTv.setText(String.format("%s", songInfo.name));

        configureData();

        setClickListeners();
        // The empty branch means that missing arguments or a detail view save nothing; only a
        // result opened with isDetail false is saved.
        if (getArguments() == null || getArguments().getBoolean(TRAIN_IS_DETAIL)) {

        } else {
            saveBasketballData();
        }
    }

    private void setClickListeners() {

        if (getView() != null) {
            getView().findViewById(R.id.frame_train_result_close_btn).setOnClickListener(this);
            getView().findViewById(R.id.btn_train_result_share).setOnClickListener(this);
            getView().findViewById(R.id.layout_bottom_definition).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id; any id not listed is ignored.
        switch (view.getId()) {

            case R.id.frame_train_result_close_btn:
                onClickCloseBtn();
                break;

            case R.id.btn_train_result_share:
                onClickShareBtn();
                break;
            case R.id.layout_bottom_definition:
                onShowDefinition(EDeviceType.BASKETBALL);
                break;
        }
    }

    private void configureData() {

        mScoreTv.setText(String.format("%d", mResultEntity.score));
        // The longest combo is shown with a prefix, for example "COMBO 12".
        mComboView.setText(String.format("COMBO %d", mResultEntity.maxCombo));
        mOptionImgV.setImageResource(mResultEntity.getTrainType().detailImgRes);

        // Accuracy is the share of beats that were not missed. For example, 40 perfect, 8 ok and 2
        // miss give 48 * 100.0 / 50 = 96. If all three counts are zero, the division yields NaN,
        // which the int cast turns into 0.
        int allCount = mResultEntity.perfectNum + mResultEntity.okNum + mResultEntity.missNum;
        int accuracy = (int) ((mResultEntity.perfectNum + mResultEntity.okNum) * 100.0 / allCount);
        // Clamped so the gauge and the text never receive more than 100.
        accuracy = Math.min(accuracy, 100);
        mAccuraryView.setValue(accuracy, 100);
        mAccuraryTv.setText(String.format("%d", accuracy));

        // Whole strengths drop the decimal. For example, 3.0 gives 30 % 10 == 0 and shows "3",
        // while 3.5 gives 35 % 10 == 5 and shows "3.5".
        if (mResultEntity.strength * 10 % 10 == 0) {
            mStrengthTv.setText(String.format("%.0f", mResultEntity.strength));

        } else {
            mStrengthTv.setText(String.format("%.1f", mResultEntity.strength));
        }


        // Shift strength into the [0, MAX - MIN] range shown by the gauge
        float maxValue = MAX_DRIBBLING_STRENGTH - MIN_DRIBBLING_STRENGTH;
        // With bounds of 0.86 and 7.06, the gauge spans 6.2. A strength of 4.0 is drawn as 3.14 of
        // 6.2, anything below 0.86 as 0, and anything above 7.06 as the full 6.2. The text still
        // shows the raw value.
        float strength = 0;
        if (mResultEntity.strength < MIN_DRIBBLING_STRENGTH) {
            strength = 0;
        } else {
            strength = mResultEntity.strength - MIN_DRIBBLING_STRENGTH;
            strength = Math.max(strength, 0);
            strength = Math.min(strength, maxValue);
        }

        mStrengthView.setValue(strength, maxValue);

        mPerfectTv.setText(String.format("PERFECT %d", mResultEntity.perfectNum));
        mOkTv.setText(String.format("OK %d", mResultEntity.okNum));
        mMissTv.setText(String.format("MISS %d", mResultEntity.missNum));

        // The arc receives the counts in miss, perfect, ok order, which differs from the order of
        // the labels above.
        mScaleView.setValues(new int[]{mResultEntity.missNum, mResultEntity.perfectNum, mResultEntity.okNum});
    }

    /**
     * Bounds of the strength gauge; only configureData reads them.
     */
    private static float MAX_DRIBBLING_STRENGTH = 7.06f;
    private static float MIN_DRIBBLING_STRENGTH = 0.86f;

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_result_rhythm;
    }
}
