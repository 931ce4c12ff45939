/*
 * Shows a player's training results: it receives a ShinTrainModel through the launching Intent and
 * fills one composite view and five attribute views from its Performance. onCreate injects the
 * views, reads the model, sets each attribute's maximum to 100 and then pushes each attribute
 * model to its view; the title bar's back and share buttons are bound through xUtils @Event. Two
 * inner AppBarLayout listeners interpolate title size, score image height, paddings and margins
 * between the banner's expanded and collapsed heights as the app bar scrolls. The model read in
 * onCreate is the state every display method and the share button share.
 */
package com.bravalin.insaitjoy.modules.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.train.entity.BalanceModel;
import com.bravalin.insaitjoy.modules.train.entity.DexterityModel;
import com.bravalin.insaitjoy.modules.train.entity.ExplosivenessModel;
import com.bravalin.insaitjoy.modules.train.entity.Performance;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.entity.SpeedModel;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoy.modules.train.entity.StrengthModel;
import com.bravalin.insaitjoy.modules.train.helper.ShinResultDbHelper;
import com.bravalin.insaitjoy.modules.train.ui.BalanceAttributeView;
import com.bravalin.insaitjoy.modules.train.ui.CompositeAttributeView;
import com.bravalin.insaitjoy.modules.train.ui.ExplosivenessAttributeView;
import com.bravalin.insaitjoy.modules.train.ui.SpeedAttributeView;
import com.bravalin.insaitjoy.modules.train.ui.StaminaAttributeView;
import com.bravalin.insaitjoy.modules.train.ui.StrengthAttributeView;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 球员数据展示
 */
@ContentView(R.layout.shin_activity_performance)
public class PerformanceActivity extends BaseActivity {
    /**
     * Intent extra key under which redirectTo stores the parcelable ShinTrainModel and onCreate
     * reads it back.
     */
    public static final String EXTRA_TRAIN_DATA = "train_data";
    protected String TAG = "PerformanceActivity";

    /**
     * Set once in onCreate from the Intent and passed unchanged to every display method and to the
     * share screen.
     */
    protected ShinTrainModel mTrainModel;

    @ViewInject(R.id.layout_performance_chart_content)
    protected LinearLayout mChartDataLayout;//图表数据
    @ViewInject(R.id.attributeLayout_composite)
    protected CompositeAttributeView mCompositeLayout;
    @ViewInject(R.id.attributeLayout_stamina)
    protected StaminaAttributeView mStaminaLayout;
    @ViewInject(R.id.attributeLayout_strength)
    protected StrengthAttributeView mStrengthLayout;
    @ViewInject(R.id.attributeLayout_explosiveness)
    protected ExplosivenessAttributeView mExplosivenessLayout;
    @ViewInject(R.id.attributeLayout_balance)
    protected BalanceAttributeView mBalanceLayout;
    @ViewInject(R.id.attributeLayout_speed)
    protected SpeedAttributeView mSpeedLayout;
    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;
    @ViewInject(R.id.img_common_titlebar_right)
    protected ImageView mRightImgBtn;

    /**
     * Launch helper that puts the train model into the Intent, so the activity always finds the
     * extra that onCreate depends on.
     */
    public static void redirectTo(Context context, ShinTrainModel trainModel) {
        Intent intent = new Intent(context, PerformanceActivity.class);
        intent.putExtra(EXTRA_TRAIN_DATA, trainModel);
        context.startActivity(intent);
    }

    protected ShinResultDbHelper mShinResultDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shin_activity_performance);
        // Injection has to run after setContentView and before any @ViewInject field is touched;
        // it also wires the @Event click handlers below.
        x.view().inject(this);
        mTitleTv.setText(R.string.title_actual_record);
        mRightImgBtn.setImageResource(R.mipmap.ic_share);
        mRightImgBtn.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent, and showDataView dereferences
        // the model right away, so launches should go through redirectTo.
        mTrainModel = intent.getParcelableExtra(EXTRA_TRAIN_DATA);

        // Maximums are set before showDataView so each view's progress value is applied against a
        // range of 0 to 100.
        initDataMax();
        showDataView();
    }

    @Event(value = R.id.btn_common_titlebar_left, type = View.OnClickListener.class)
    private void onClickBackBtn(View v) {
        // Back button only closes the screen; nothing is saved here.
        finish();
    }

    @Event(value = R.id.btn_common_titlebar_right, type = View.OnClickListener.class)
    private void onClickShareBtn(View v) {
        // Passes the same model object on to the share screen.
        ShinShareActivity.redirectTo(this, mTrainModel);
    }

    /**
     * Only the five attribute views get a maximum; the composite view is filled from the whole
     * model instead.
     */
    protected void initDataMax() {
        mStaminaLayout.setMaxValue(100);
        mStrengthLayout.setMaxValue(100);
        mSpeedLayout.setMaxValue(100);
        mExplosivenessLayout.setMaxValue(100);
        mBalanceLayout.setMaxValue(100);
    }

    protected void showDataView() {
        // Splits the Performance into its per-attribute models; each show method updates one view,
        // and their order among themselves does not matter.
        Performance performance = mTrainModel.getPerformance();

        showCompositeView(mTrainModel);
        showStaminaView(mTrainModel, performance.getStamina());
        showSpeedView(performance.getSpeed());
        showStrengthView(performance.getStrength());
        showExplosivenessView(performance.getExplosiveness(), performance.getDexterity());
        showBalanceView(performance.getBalance());
    }

    protected void showCompositeView(ShinTrainModel trainModel) {
        // Title comes from a string resource; the composite view then reads everything else from
        // the whole train model.
        mCompositeLayout.setTitle(getBaseContext().getString(R.string.performance_comprehensive_score));
        mCompositeLayout.setInitData(trainModel);
    }

    /**
     * Speed stays 0 when getUseTime() or getDuration() is 0. Dividing by 60.0 keeps the division floating point:
     * distance 1200 and duration 300 give 1200 / 5.0 = 240, truncated to int.
     */
    protected void showStaminaView(ShinTrainModel trainModel, StaminaModel staminaModel) {
        int speed = 0;
        if (trainModel.getUseTime() != 0 && trainModel.getDuration() != 0) {
            speed = (int) (staminaModel.getRunningDistance() / (trainModel.getDuration() / 60.0));
        }

        // The computed speed is written into the stamina model itself before the view is given
        // that model, so the view reads the derived value along with the stored fields.
        staminaModel.setSpeedInMPer(speed);
        mStaminaLayout.setInitData(staminaModel);
        mStaminaLayout.setProcess(staminaModel.getScore());
    }

    protected void showSpeedView(SpeedModel speedModel) {
        // Speed, strength, balance and explosiveness set the progress from the model's score and
        // then hand the whole model to the view for its detail fields.
        mSpeedLayout.setProcess(speedModel.getScore());
        mSpeedLayout.initData(speedModel);
    }

    protected void showStrengthView(StrengthModel strengthModel) {
        mStrengthLayout.setProcess(strengthModel.getScore());
        mStrengthLayout.initData(strengthModel);
    }

    protected void showBalanceView(BalanceModel balanceModel) {
        mBalanceLayout.setProcess(balanceModel.getScore());
        mBalanceLayout.initData(balanceModel);
    }

    protected void showExplosivenessView(ExplosivenessModel explosivenessModel, DexterityModel dexterityModel) {
        mExplosivenessLayout.setProcess(explosivenessModel.getScore());
        // The explosiveness view also shows dexterity, so both models go to it together.
        mExplosivenessLayout.initData(explosivenessModel, dexterityModel);
    }

    /**
     * Collapsing-header listener: turns the app bar offset into a 0 to 1 expanded fraction and
     * uses it to size the title, the score image, and the tab bar's padding and margins.
     */
    private class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
        //用于优化性能，当内容和屏幕滚动之间同步时。
        protected int oldVerticalOffset;

        private final TextView tvCollapsedTitle;
        private final ImageView tvCollapsedScore;
        /**
         * Scroll range in pixels, the banner's max height minus its min height; an offset of minus
         * this value means fully collapsed.
         */
        private final float maxOffset;

        private float expandedPercentage;
        private float collapsedTextSize;
        private float expandedTextSize;
        private float currentTextSize;

        private float collapsedHeight;
        private float expandedHeight;
        private float collapsedScoreTextSize;
        private float expandedScoreTextSize;
        private float currentScoreTextSize;

        protected LinearLayout tabBarLayout;
        float tabBarPaddingBottom;

        protected int tabBarPaddingLeft;
        protected int tabBarPaddingRight;
        protected int tabBarPaddingExpandedBottom;
        protected int tabBarPaddingCollapsedBottom;

        protected float collapsedLeftMargin;
        protected float collapsedRightMargin;
        protected float collapsedBottomMargin;


        protected float startTimeHeight;
        protected float useTimeHeight;

        public OffsetChangedListener(LinearLayout tabBarLayout, TextView tvCollapsedTitle, TextView tvUseTime, ImageView tvCollapsedScore) {
            this.tvCollapsedTitle = tvCollapsedTitle;
            this.tvCollapsedScore = tvCollapsedScore;
            this.tabBarLayout = tabBarLayout;

            collapsedScoreTextSize = getResources().getDimension(R.dimen.default_collapsed_score_text_size);
            expandedScoreTextSize = getResources().getDimension(R.dimen.default_expanded_score_text_size);
            collapsedTextSize = getResources().getDimension(R.dimen.default_collapsed_title_text_size);
            expandedTextSize = getResources().getDimension(R.dimen.default_expanded_title_text_size);
            collapsedHeight = getResources().getDimension(R.dimen.performance_banner_min_height);

            tabBarPaddingLeft = (int) getResources().getDimension(R.dimen.performance_tabbar_padding_left);
            tabBarPaddingRight = (int) getResources().getDimension(R.dimen.performance_tabbar_padding_right);
            tabBarPaddingExpandedBottom = (int) getResources().getDimension(R.dimen.performance_tabbar_padding_bottom);
            tabBarPaddingCollapsedBottom = (int) getResources().getDimension(R.dimen.performance_tabbar_padding_collapsed_bottom);
            // Stores the scroll range rather than a height: for example, max 250 px and min 50 px
            // give 200 px.
            expandedHeight = getResources().getDimension(R.dimen.performance_banner_max_height) - collapsedHeight;
            maxOffset = expandedHeight;

            // Collapsed side margins are fractions of screen width: on a 1080 px wide screen, 302
            // px on the left and 345 px on the right.
            collapsedLeftMargin = (float) (ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance()) * 0.28);
            collapsedRightMargin = (float) (ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance()) * 0.32);
            collapsedBottomMargin = ScreenUtil.dip2px(BaseApp.getInstance(), 8);

            startTimeHeight = ScreenUtil.dip2px(BaseApp.getInstance(), 20);
            useTimeHeight = startTimeHeight;
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Skips work when the app bar reports the same offset again, so views are not resized
            // needlessly.
            if (oldVerticalOffset == verticalOffset) {
                return;
            }
            oldVerticalOffset = verticalOffset;


            // AppBarLayout reports 0 when fully expanded and negative values as it collapses; with
            // maxOffset 200, an offset of -50 gives 1 - 50/200 = 0.75.
            expandedPercentage = 1.0f - ((float) -verticalOffset / maxOffset);
            // Linear interpolation: collapsed 14 px and expanded 20 px at 0.75 give 14 + 6 * 0.75
            // = 18.5 px, applied in pixels so the dimen value is not scaled a second time.
            currentTextSize = collapsedTextSize + (expandedTextSize - collapsedTextSize) * expandedPercentage;
            tvCollapsedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);

            //ImageView的size动画
            currentScoreTextSize = collapsedScoreTextSize + (expandedScoreTextSize - collapsedScoreTextSize) * expandedPercentage;
            // The score is an image, so the score text size dimens are used as its height, changed
            // in place on its existing LayoutParams.
            tvCollapsedScore.getLayoutParams().height = (int) currentScoreTextSize;

            // Bottom padding moves from the collapsed value at 0 to the expanded value at 1.
            tabBarPaddingBottom = tabBarPaddingCollapsedBottom + (tabBarPaddingExpandedBottom - tabBarPaddingCollapsedBottom) * expandedPercentage;
            // Tab bar margins are 0 when expanded and reach their full collapsed values at 0; the
            // layout params must be CollapsingToolbarLayout params or the cast fails.
            tabBarLayout.setPadding(tabBarPaddingLeft, 0, tabBarPaddingRight, (int) tabBarPaddingBottom);
            ((CollapsingToolbarLayout.LayoutParams) tabBarLayout.getLayoutParams()).leftMargin = (int) (collapsedLeftMargin * (1 - expandedPercentage));
            ((CollapsingToolbarLayout.LayoutParams) tabBarLayout.getLayoutParams()).rightMargin = (int) (collapsedRightMargin * (1 - expandedPercentage));
            ((CollapsingToolbarLayout.LayoutParams) tabBarLayout.getLayoutParams()).bottomMargin = (int) (collapsedBottomMargin * (1 - expandedPercentage));
        }
    }


    /**
     * Variant of the listener above for another player's header: it also resizes the avatar and
     * the score's bottom margin, and moves only the tab bar's left margin.
     */
    private class OtherPlayerOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
        //用于优化性能，当内容和屏幕滚动之间同步时。
        protected int oldVerticalOffset;

        private final TextView tvCollapsedTitle;
        private final ImageView tvCollapsedScore;


        private final float maxOffset;

        private float expandedPercentage;
        private float collapsedTextSize;
        private float expandedTextSize;
        private float currentTextSize;

        private float collapsedHeight;
        private float expandedHeight;
        private float collapsedScoreTextSize;
        private float expandedScoreTextSize;
        private float currentScoreTextSize;
        float currentImageWidth;
        protected LinearLayout tabBarLayout;

        protected int tabBarPaddingLeft;
        protected int tabBarPaddingRight;
        protected int tabBarPaddingExpandedBottom;

        protected float collapsedLeftMargin;


        protected float startTimeHeight;


        /**
         * Extra space below the score image when collapsed, 5 dp, reduced to 0 when expanded.
         */
        protected int scoreCollapsedBottomMargin;

        protected SimpleDraweeView simpleDraweeView;
        /**
         * Avatar width goes from 35 dp collapsed to 45 dp expanded.
         */
        protected float avatarCollapsedHeight;
        protected float avatarExpandedHeight;

        protected float useTimeHeight;

        public OtherPlayerOffsetChangedListener(LinearLayout tabBarLayout, SimpleDraweeView simpleDraweeView, TextView tvCollapsedTitle, ImageView tvCollapsedScore) {
            this.tvCollapsedTitle = tvCollapsedTitle;
            this.tvCollapsedScore = tvCollapsedScore;
            this.tabBarLayout = tabBarLayout;
            this.simpleDraweeView = simpleDraweeView;

            collapsedScoreTextSize = getResources().getDimension(R.dimen.default_collapsed_score_text_size);
            expandedScoreTextSize = getResources().getDimension(R.dimen.default_expanded_score_text_size);
            collapsedTextSize = getResources().getDimension(R.dimen.default_collapsed_title_text_size);
            expandedTextSize = getResources().getDimension(R.dimen.default_expanded_title_text_size);
            collapsedHeight = getResources().getDimension(R.dimen.performance_banner_min_height);

            tabBarPaddingLeft = (int) getResources().getDimension(R.dimen.performance_tabbar_padding_left);
            tabBarPaddingRight = (int) getResources().getDimension(R.dimen.performance_tabbar_padding_right);
            tabBarPaddingExpandedBottom = (int) getResources().getDimension(R.dimen.performance_tabbar_padding_bottom);
            expandedHeight = getResources().getDimension(R.dimen.performance_banner_max_height) - collapsedHeight;
            maxOffset = expandedHeight;

            collapsedLeftMargin = ScreenUtil.dip2px(BaseApp.getInstance(), 20);

            startTimeHeight = ScreenUtil.dip2px(BaseApp.getInstance(), 20);

            avatarCollapsedHeight = ScreenUtil.dip2px(BaseApp.getInstance(), 35);
            avatarExpandedHeight = ScreenUtil.dip2px(BaseApp.getInstance(), 45);

            useTimeHeight = startTimeHeight;

            scoreCollapsedBottomMargin = ScreenUtil.dip2px(BaseApp.getInstance(), 5);
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Same offset filter as the other listener; the first expanded callback at 0 is
            // skipped.
            if (oldVerticalOffset == verticalOffset) {
                return;
            }
            oldVerticalOffset = verticalOffset;


            expandedPercentage = 1.0f - ((float) -verticalOffset / maxOffset);
            currentTextSize = collapsedTextSize + (expandedTextSize - collapsedTextSize) * expandedPercentage;
            tvCollapsedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);

            //ImageView的size动画
            currentScoreTextSize = collapsedScoreTextSize + (expandedScoreTextSize - collapsedScoreTextSize) * expandedPercentage;
            tvCollapsedScore.getLayoutParams().height = (int) currentScoreTextSize;
            ((LinearLayout.LayoutParams) tvCollapsedScore.getLayoutParams()).bottomMargin = (int) (scoreCollapsedBottomMargin * (1 - expandedPercentage));


            // With 35 dp and 45 dp at an expanded fraction of 0.5, the avatar is 40 dp wide; only
            // its width is set here.
            currentImageWidth = avatarCollapsedHeight + (avatarExpandedHeight - avatarCollapsedHeight) * expandedPercentage;
            simpleDraweeView.getLayoutParams().width = (int) currentImageWidth;

            // Bottom padding here scales from 0 when collapsed to the expanded dimen, with no
            // separate collapsed value.
            tabBarLayout.setPadding(tabBarPaddingLeft, 0, tabBarPaddingRight, (int) (tabBarPaddingExpandedBottom * expandedPercentage));
            ((CollapsingToolbarLayout.LayoutParams) tabBarLayout.getLayoutParams()).leftMargin = (int) (collapsedLeftMargin * (1 - expandedPercentage));
        }
    }
}
