/*
 * Main screen with a bottom tab bar of five tabs, each showing one fragment from a fixed array in
 * the content frame. onCreate builds the fragments, draws the tabs from the TabInfo enum and shows
 * the tab at mCurrentTabIndex. It then jumps to a tab passed in the intent, if any, and starts
 * fetches of user activity, avatar and ranking data. Selecting a tab updates mCurrentTabIndex and
 * calls switchFragment, which keeps mContent pointing at the shown fragment; activity results and
 * state saving both use mContent. onResume relabels the tabs when the stored login language has
 * changed.
 */
package com.bravalin.insait.modules.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.ActivityListFragment;
import com.bravalin.insait.modules.home.fragment.CommonTabFragment;
import com.bravalin.insait.modules.home.fragment.HomeFragment;
import com.bravalin.insait.modules.home.fragment.MeSettingFragment;
import com.bravalin.insait.modules.home.fragment.RankFragment;
import com.bravalin.insait.modules.home.fragment.RecordFragment;
import com.bravalin.insait.modules.user.helper.UserInfoHelper;
import com.bravalin.insaitbasketball.httpclient.BHttpHelper;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.google.android.material.tabs.TabLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity {
    protected static final String TAG = "HomeActivity";
    /**
     * Intent extra key for the tab position to open. onCreate reads it, and 0 or a missing extra
     * means the first tab.
     */
    protected static String RESUME_TAB_INDEX = "RESUME_TAB_INDEX";

    @ViewInject(R.id.layout_home_content)                       protected FrameLayout mContentLayout;

    @ViewInject(R.id.tablayout_home_bottom)                     private TabLayout mTabLayout;

    /**
     * Login language read at creation. onResume compares it with the stored value to detect a
     * change.
     */
    private String mCurLanguage;

    /**
     * Position of the shown tab, starting at 0. It indexes both mFragments and mTabInfos, so the
     * two arrays must stay in the same order.
     */
    protected int mCurrentTabIndex;
    private Fragment mContent;

    protected Fragment[] mFragments;
    protected TabInfo[] mTabInfos;

    /**
     * Text colour of the selected tab. TabUncheckColor is applied to the other tabs once a tab
     * change has happened.
     */
    protected static final int TabCheckedColor = Color.rgb(0x37, 0x64, 0xE1);
    protected static final int TabUncheckColor = Color.rgb(0x67, 0x6B, 0x95);

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK starts this activity as the root of a fresh task and
        // clears any activities already in it. EXCLUDE_FROM_RECENTS keeps that task out of the
        // recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
        }
        context.startActivity(intent);
    }
    /**
     * Same launch flags as redirectTo, with no transition override, plus an extra asking onCreate
     * to select the tab at resumeIndex.
     */
    public static void redirectToResume(Context context, int resumeIndex) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(RESUME_TAB_INDEX, resumeIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragments = getFragments();

        mCurLanguage = SpUtils.getInstance().getString("LOGIN_LANGUAGE", "");

        setupTabs();
        // Shows mFragments[0], because mCurrentTabIndex is still 0 at this point.
        switchFragment();

        int indexTab = getIntent().getIntExtra(RESUME_TAB_INDEX, 0);
        // Selecting a tab fires the listener set in setupTabs, which switches the fragment and
        // recolours the tabs. Index 0 is skipped because that tab is already shown.
        if (indexTab != 0) {
            mTabLayout.getTabAt(indexTab).select();
        }

        // Fetch user active
        if (BaseApp.isJoyBasketball()) {
            BHttpHelper.fetchCounts(this);
        } else {
            // When BaseApp.isJoyBasketball() is false, this asks for the user's active state. The
            // callback refreshes the header only if the fragment shown when the reply arrives is a
            // CommonTabFragment, so a reply that lands while another tab is shown changes nothing.
            BaseTrainHelper.getUserActive(new BaseTrainHelper.TrainActiveCallback() {
                @Override
                public void onResponseResult(boolean isUserActivie) {
                    if (mContent != null && mContent instanceof CommonTabFragment) {
                        CommonTabFragment tabFragment = (CommonTabFragment) mContent;
                        tabFragment.refreshHeaderView();
                    }
                }
            });
        }

        // Fetch Avatar
        UserInfoHelper.getAvatarBgImage();
        // Fetch rank data
        UserInfoHelper.getRankingStatus(BaseApp.getInstance().getUserInfo());
    }

    @Override
    protected void onResume() {
        super.onResume();

        String language = SpUtils.getInstance().getString("LOGIN_LANGUAGE", "");
        // Runs on every resume and through onRefresh, but only a changed language triggers work.
        // The tab labels are reloaded. If the settings fragment is the one shown, it is replaced
        // by a new instance so it redraws in the new language; other fragments are left as they
        // are.
        if (mCurLanguage != null && !mCurLanguage.equals(language)) {
            mCurLanguage = language;

            updateTabText();
            if (mContent != null && mContent instanceof MeSettingFragment) {
                mContent = MeSettingFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_home_content, mContent)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContent = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putFragment throws IllegalStateException when mContent is not currently in the fragment
        // manager. That case is logged rather than letting state saving fail.
        try {
            getSupportFragmentManager().putFragment(outState, "ContentFragment", mContent);
        } catch (IllegalStateException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed, so it never closes the home screen. Other keys get the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                // We don't allow use it like this manner
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    protected void switchFragment() {
        // Fragments are reused from mFragments, so returning to a tab shows the same instance
        // again rather than a new one. A null entry is only logged, and mContent is left null.
        mContent = mFragments[mCurrentTabIndex];
        if (mContent != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_home_content, mContent)
                    .commitAllowingStateLoss();
        } else {
            Logger.e(TAG, "切换界面错误 fragment==null");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to whichever tab fragment is currently shown.
        if (mContent != null) {
            mContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Calls onResume directly, so the language check and tab relabelling can run on demand without
     * a lifecycle change.
     */
    public void onRefresh() {
        onResume();
    }

    /**
     * private method
     * */
    private void setupTabs() {
        mTabInfos = TabInfo.values();

        // The listener is added before any tab exists. The first addTab on an empty TabLayout
        // selects that tab and fires onTabSelected with position 0. The equality check below turns
        // that into a no-op, because tab 0 is already the current one.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mCurrentTabIndex == tab.getPosition()) {
                    return;
                }
                mCurrentTabIndex = tab.getPosition();

                switchFragment();

                // Every tab is redrawn: the selected one gets its checked icon and
                // TabCheckedColor, and all others get their unchecked icon and TabUncheckColor.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View view = mTabLayout.getTabAt(i).getCustomView();
                    ImageView imageView = (ImageView) view.findViewById(R.id.tab_content_image);
                    TextView textView = (TextView) view.findViewById(R.id.tab_content_text);

                    if (i == tab.getPosition()) {
                        imageView.setImageResource(mTabInfos[i].tabIcon);
                        textView.setTextColor(TabCheckedColor);
                    } else {
                        imageView.setImageResource(mTabInfos[i].unTabIcon);
                        textView.setTextColor(TabUncheckColor);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Builds one tab per TabInfo value in declaration order. Only the tab at mCurrentTabIndex
        // starts with its checked icon and colour. The others keep the unchecked icon and the
        // layout's default text colour until the first tab change.
        for (int i=0; i < mTabInfos.length; ++i) {
            if (i == mCurrentTabIndex) {
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(HomeActivity.this, mTabInfos[i].tabIcon, mTabInfos[i].tabTitle)));
                View view = mTabLayout.getTabAt(i).getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.tab_content_text);
                textView.setTextColor(TabCheckedColor);
            } else {
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(HomeActivity.this, mTabInfos[i].unTabIcon, mTabInfos[i].tabTitle)));
            }
        }
    }

    /**
     * Inflates home_tab_content with no parent, then sets bgId as its image and the string
     * resource resId as its text.
     */
    private static View getTabView(Context context, int bgId, int resId) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_tab_content, null);
        ImageView imageView = view.findViewById(R.id.tab_content_image);
        imageView.setImageResource(bgId);
        TextView textView = view.findViewById(R.id.tab_content_text);
        textView.setText(context.getString(resId));

        return view;
    }

    /**
     * Reloads each tab's text from its TabInfo title, so it follows the current language
     * resources. The tab count matches mTabInfos.length because setupTabs made one tab per value.
     */
    private void updateTabText() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View view = mTabLayout.getTabAt(i).getCustomView();
            TextView textView = (TextView) view.findViewById(R.id.tab_content_text);
            int resId = mTabInfos[i].tabTitle;
            textView.setText(getResources().getString(resId));
        }
    }

        /**
         * static util
         * */
    private static Fragment[] getFragments() {
        // The order must match TabInfo: the fragment at position i here is the one shown for tab
        // i.
        return new Fragment[] {
                HomeFragment.newInstance(),
                RecordFragment.newInstance(),
                ActivityListFragment.newInstance(),
                RankFragment.newInstance(),
                MeSettingFragment.newInstance()
        };
    }

    /**
     * Holds each tab's title string and its checked and unchecked icons. Tab positions follow the
     * order of values(), which setupTabs uses, and that order lines up with getFragments.
     */
    private enum TabInfo {
        Home(0, R.string.tab_home, R.mipmap.ic_home_checked, R.mipmap.ic_home_unchecked),
        Record(1, R.string.tab_record, R.mipmap.ic_video_checked, R.mipmap.ic_video_unchecked),
        Activity(2, R.string.title_activity, R.mipmap.tab_ic_activity_s, R.mipmap.tab_ic_activity),
        Rank(3, R.string.tab_rank, R.mipmap.ic_ranking_checked, R.mipmap.ic_ranking_unchecked),
        Setting(4, R.string.tab_settings, R.mipmap.ic_setting_checked, R.mipmap.ic_setting_unchecked);

        public final int tabIndex;
        public final int tabTitle;
        public final int tabIcon;
        public final int unTabIcon;

        TabInfo(int tabIndex, int tabTitle, int tabIcon, int unTabIcon) {
            this.tabIndex = tabIndex;
            this.tabTitle = tabTitle;
            this.tabIcon = tabIcon;
            this.unTabIcon = unTabIcon;
        }
    }
}
