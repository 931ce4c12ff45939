package com.bravalin.insait.modules.home.fragment;

import com.bravalin.insait.modules.home.views.MeSettingView;

/**
 * "Me" tab: the user header above the settings list (MeSettingView), refreshed on every reload.
 */
public class MeSettingFragment extends CommonTabFragment {
    private MeSettingView mSettingView;

    public static MeSettingFragment newInstance() {
        return new MeSettingFragment();
    }

    @Override
    public void reloadChildFragment() {
        super.reloadChildFragment();
        // A new view is built when the content frame is new (e.g. after the view was recreated).
        if (mContent.getChildCount() == 0 || mContent.getChildAt(0) != mSettingView) {
            mSettingView = new MeSettingView(requireActivity());
            mContent.removeAllViews();
            mContent.addView(mSettingView);
        }
        mSettingView.resumeView();
    }
}
