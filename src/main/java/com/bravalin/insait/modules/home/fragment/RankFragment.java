/*
 * Rank tab that hosts one child fragment in the content frame, chosen from the current device
 * type: the shin-guard, basketball, or, for any other type, football ranking. A replacement is
 * committed only when the held child is not already of the needed class, so repeated reloads keep
 * the existing child.
 */
package com.bravalin.insait.modules.home.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insaitbasketball.modules.rank.BasketballRankFragment;
import com.bravalin.insaitjoy.modules.rank.ShinRankFragment;
import com.bravalin.insaitjoyball.modules.rank.FootballRankFragment;

public class RankFragment extends CommonTabFragment {

    private static final String TAG = "RankFragment";

    public static RankFragment newInstance() {
        return new RankFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume() already calls reloadChildFragment, so this second call refreshes the
        // header again while the instanceof checks leave the child fragment untouched.
        reloadChildFragment();
    }

    @Override
    public void reloadChildFragment() {
        super.reloadChildFragment();
        if (DeviceModuleHelper.getCurrentDeviceType().toString().equals(EDeviceType.SHINGUARD.toString())) {
            if (!(mChildFragment instanceof ShinRankFragment)) {
                switchFragement(new ShinRankFragment());
            }
        } else if (DeviceModuleHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
            if (!(mChildFragment instanceof BasketballRankFragment)) {
                switchFragement(new BasketballRankFragment());
            }
        } else {
            if (!(mChildFragment instanceof FootballRankFragment)) {
                switchFragement(new FootballRankFragment());
            }
        }
    }

    private Fragment mChildFragment;


    @Override
    public void onDestroy() {
        super.onDestroy();
        mChildFragment = null;
    }

    private void switchFragement(Fragment showFragment) {
        mChildFragment = showFragment;
        // commitAllowingStateLoss lets the replacement proceed even after the fragment's state has
        // been saved, in which case the change is not kept in that saved state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.home_content_frame, showFragment)
                .commitAllowingStateLoss();
    }
}
