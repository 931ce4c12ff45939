/*
 * Builds the top part of the share screen: avatar, user name, training time and duration, and a
 * pager whose two pages are a ShinShareCompetitionView and a ShinShareSoupView. Hosts reach each
 * page's listener and data through this view, and configData fills the header from a
 * ShinSharePresenter. Validation and background images apply only to the page the ViewPagerHelper
 * reports as current. The screenshot methods act on both pages, the camera button and the
 * indicator together.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.train.ShinSharePresenter;
import com.bravalin.insaitjoy.modules.train.helper.ViewPagerHelper;
import com.bravalin.insaitjoyball.BaseApp;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShinShareHeaderView extends LinearLayout {

    @ViewInject(R.id.siv_share_user_icon)
    protected ImageView mIconView;

    @ViewInject(R.id.tv_share_user_name)
    protected TextView mUserNameTv;

    @ViewInject(R.id.btn_share_camera)
    protected ImageButton mCameraBtn;

    @ViewInject(R.id.viewpage_content)
    protected ViewPager mViewPager;

    @ViewInject(R.id.indicator_group)
    protected RadioGroup mRgIndicator;

    @ViewInject(R.id.tv_share_time)
    protected TextView mTrainTimeTv;

    @ViewInject(R.id.tv_share_duration)
    protected TextView mDurationTv;

    /**
     * Created in code in initView rather than from the layout, and kept so callers can reach the
     * page even when it is not showing.
     */
    private ShinShareCompetitionView mCompetitionView;
    private ShinShareSoupView mSoupView;

    /**
     * Owns the pager and its radio indicator; getCurrentView tells the methods below which page is
     * showing.
     */
    protected ViewPagerHelper mPagerHelper;

    public ShinShareHeaderView(Context context) {
        super(context);
        initView(context, null);
    }

    public ShinShareHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShinShareHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attributeSet) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(R.layout.shin_share_top, this, true);
        x.view().inject(this);

        // The two pages are built here and passed to the helper in this order, competition first
        // and soup second.
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(mCompetitionView = new ShinShareCompetitionView(context));
        viewList.add(mSoupView = new ShinShareSoupView(context));
        mPagerHelper = new ViewPagerHelper(context, mViewPager, mRgIndicator, viewList);
    }

    /**
     * Only the competition page reloads from user info; the soup page keeps its text until
     * configData or setSoup changes it.
     */
    public void resumeView() {
        mCompetitionView.resumeView();
    }

    /**
     * Validation can block only while the competition page is showing; on the soup page this
     * returns true even with position or game type missing.
     */
    public boolean checkCompetition() {
        if (mPagerHelper.getCurrentView() instanceof ShinShareCompetitionView) {
            return mCompetitionView.checkCompetition();
        }
        return true;
    }

    public ShinShareCompetitionView getCompetitionView() {
        return mCompetitionView;
    }

    public void setCompetitionListener(ShinShareCompetitionView.CompetitionListener listener) {
        mCompetitionView.setShinShareCompetitionListener(listener);
    }

    public ShinShareSoupView getSoupView() {
        return mSoupView;
    }

    public void setSoupListener(ShinShareSoupView.SoupListener listener) {
        mSoupView.setShinShareSoupListener(listener);
    }

    public void configData(ShinSharePresenter presenter) {
        mTrainTimeTv.setText(presenter.getTrainTime());
        mDurationTv.setText(presenter.getTrainDuration());

        String icon = presenter.getAvatar();
        // Both the icon string and the URL the proxy builds from it must be non-empty. Otherwise
        // the default avatar resource is set directly, without Glide.
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(BaseApp.getProxy().getProxyUrl(icon))) {
            Glide.with(this).load(icon).circleCrop().placeholder(R.mipmap.avatar_r).into(mIconView);
        } else {
            mIconView.setImageResource(R.mipmap.avatar_r);
        }

        mUserNameTv.setText(presenter.getUserName());
        // A null soup leaves the soup page's current text as it was.
        if (presenter.getSoup() != null) {
            mSoupView.setSoup(presenter.getSoup());
        }
    }

    /**
     * Only the page showing now gets the image, so each page keeps its own background.
     */
    public void setImageURI(Uri uri) {
        if (mPagerHelper.getCurrentView() instanceof ShinShareCompetitionView) {
            mCompetitionView.setBgImageURI(uri);
        }
        if (mPagerHelper.getCurrentView() instanceof ShinShareSoupView) {
            mSoupView.setBgImageURI(uri);
        }
    }

    public void showCamera(boolean isShow) {
        mCameraBtn.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Hides controls on both pages whichever one is current. endScreenshot always sets the camera
     * button visible, even if showCamera(false) was called before the capture.
     */
    public void startScreenshot() {
        showCamera(false);
        mSoupView.startScreenshot();
        mCompetitionView.startScreenshot();
        mRgIndicator.setVisibility(View.INVISIBLE);
    }

    public void endScreenshot() {
        showCamera(true);
        mSoupView.endScreenshot();
        mCompetitionView.endScreenshot();
        mRgIndicator.setVisibility(View.VISIBLE);
    }

}
