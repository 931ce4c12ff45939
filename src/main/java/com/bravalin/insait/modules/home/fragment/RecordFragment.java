/*
 * History tab that shows a device-specific history fragment in the content frame: shin-guard,
 * basketball, or the football HistoryFragment for any other type. Reloads come from the base
 * class's onResume and from device selection, and the child is replaced only when the held one is
 * of another class.
 */
package com.bravalin.insait.modules.home.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insaitbasketball.modules.history.BasketballHistoryFragment;
import com.bravalin.insaitjoy.modules.history.activity.ShinHistoryFragment;
import com.bravalin.insaitjoyball.modules.history.HistoryFragment;

public class RecordFragment extends CommonTabFragment {

    private static final String TAG = "RecordFragment";

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void reloadChildFragment() {
        super.reloadChildFragment();
        // mChildFragment starts out null, so the first reload always commits a child fragment.
        if (DeviceModuleHelper.getCurrentDeviceType().toString().equals(EDeviceType.SHINGUARD.toString())) {
            if (!(mChildFragment instanceof ShinHistoryFragment)) {
                switchFragement(new ShinHistoryFragment());
            }
        } else if (DeviceModuleHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
            if (!(mChildFragment instanceof BasketballHistoryFragment)) {
                switchFragement(new BasketballHistoryFragment());
            }
        } else {
            if (!(mChildFragment instanceof HistoryFragment)) {
                switchFragement(new HistoryFragment());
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
        // Recording the child before committing keeps the instanceof checks in reloadChildFragment
        // correct even though the transaction runs later, not inside this call.
        mChildFragment = showFragment;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.home_content_frame, showFragment)
                .commitAllowingStateLoss();
    }
}
