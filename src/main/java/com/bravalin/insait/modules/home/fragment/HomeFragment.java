/*
 * Home tab that fills the content frame with a view for the current device type:
 * ShinGuardTypeView, FootBallTypeView or BasketballTypeView. Each reload builds a new view only
 * when the frame's first child is not already of the needed class, drops references to the other
 * two (pausing the football or basketball one), then calls resumeView. Start, pause and destroy go
 * to the football view if held, otherwise to the basketball view; the shin-guard view receives
 * activity results instead.
 */
package com.bravalin.insait.modules.home.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insait.modules.home.views.FootBallTypeView;
import com.bravalin.insait.modules.home.views.ShinGuardTypeView;
import com.bravalin.insaitbasketball.modules.home.BasketballTypeView;

public class HomeFragment extends CommonTabFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
    private FootBallTypeView footBallTypeView;
    private ShinGuardTypeView shinGuardTypeView;
    private BasketballTypeView basketballTypeView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public HomeFragment() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the shin-guard view takes activity results; the field is null whenever another
        // device type is showing.
        if (shinGuardTypeView != null) {
            shinGuardTypeView.onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public void reloadChildFragment() {
        super.reloadChildFragment();
        // The class check lets repeated resumes reuse the current view: SHINGUARD twice keeps the
        // first ShinGuardTypeView and only calls resumeView on it again.
        if (DeviceModuleHelper.getCurrentDeviceType().toString().equals(EDeviceType.SHINGUARD.toString())) {
            if (mContent.getChildCount() == 0 || !mContent.getChildAt(0).getClass().equals(ShinGuardTypeView.class)) {
                mContent.removeAllViews();
                removeFootballView();
                removeBasketballView();
                // requireActivity throws IllegalStateException when the fragment is detached,
                // whereas the other branches pass getActivity(), which returns null then.
                shinGuardTypeView = new ShinGuardTypeView(requireActivity());
                mContent.addView(shinGuardTypeView);
            }
            shinGuardTypeView.resumeView();
        } else if (DeviceModuleHelper.getCurrentDeviceType() == EDeviceType.FOOTBALL) {
            if (mContent.getChildCount() == 0 || !mContent.getChildAt(0).getClass().equals(FootBallTypeView.class)) {
                mContent.removeAllViews();
                removeBasketballView();
                removeShinguardView();
                footBallTypeView = new FootBallTypeView(getActivity());
                mContent.addView(footBallTypeView);
            }
            footBallTypeView.resumeView();
        } else if (DeviceModuleHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
            if (mContent.getChildCount() == 0 || !mContent.getChildAt(0).getClass().equals(BasketballTypeView.class)) {
                mContent.removeAllViews();
                removeFootballView();
                removeShinguardView();
                basketballTypeView = new BasketballTypeView(getActivity());
                mContent.addView(basketballTypeView);
            }
            basketballTypeView.resumeView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // At most one of the football and basketball fields is non-null after a reload, because
        // each branch clears the others, so the else-if reaches whichever is active.
        if (footBallTypeView != null) {
            footBallTypeView.startView();
        } else if (basketballTypeView != null) {
            basketballTypeView.startView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (footBallTypeView != null) {
            footBallTypeView.pauseView();
        } else if (basketballTypeView != null) {
            basketballTypeView.pauseView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (footBallTypeView != null) {
            footBallTypeView.destroyView();
        } else if (basketballTypeView != null) {
            basketballTypeView.destroyView();
        }
    }

    private void removeFootballView() {
        if (footBallTypeView != null) {
            footBallTypeView.pauseView();
            footBallTypeView = null;
        }
    }

    private void removeBasketballView() {
        if (basketballTypeView != null) {
            basketballTypeView.pauseView();
            basketballTypeView = null;
        }
    }

    /**
     * The shin-guard view gets no pause call here; only the reference is dropped.
     */
    private void removeShinguardView() {
        if (shinGuardTypeView != null) {
            shinGuardTypeView = null;
        }
    }
}
