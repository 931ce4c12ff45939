/*
 * Base tab fragment that shows the user header above a content frame and lets the user pick the
 * active device type from a bottom sheet. On every resume it calls reloadChildFragment, which here
 * only refreshes the header; subclasses override it to also swap the frame's content for the saved
 * type. Choosing a device saves it through DeviceModuleHelper and reloads at once, so new content
 * appears without waiting for another resume.
 */
package com.bravalin.insait.modules.home.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insait.modules.home.views.DeviceBottomSheet;
import com.bravalin.insait.modules.home.views.UserHeaderView;
import com.bravalin.insait.modules.user.ModifyUserInfoActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_football)
public class CommonTabFragment extends BaseNewFragment {

    @ViewInject(R.id.home_header_userInfo)
    private UserHeaderView mHeaderView;
    protected DeviceBottomSheet mDeviceSheet;
    @ViewInject(R.id.home_content_frame)
    protected FrameLayout mContent;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderView.setHeaderClickListener(headerClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadChildFragment();
    }

    public void reloadChildFragment() {
        refreshHeaderView();
    }

    public void refreshHeaderView() {
        if (mHeaderView != null) {
            mHeaderView.refreshView();
        }
    }

    private UserHeaderView.OnHeaderClickListener headerClickListener = new UserHeaderView.OnHeaderClickListener() {

        @Override
        public void onAvatarClick() {
            ModifyUserInfoActivity.redirectToEdit(getActivity());
        }

        @Override
        public void onDeviceClick() {
            // mDeviceSheet stays non-null while a sheet is open, so repeated taps are ignored
            // until one of the two callbacks dismisses it and resets the field to null.
            if (mDeviceSheet != null) {
                return;
            }
            mDeviceSheet = new DeviceBottomSheet(getActivity());
            mDeviceSheet.setDeviceBottomSheetListener(new DeviceBottomSheet.DeviceBottomSheetListener() {
                @Override
                public void onClickDevice(EDeviceType type) {
                    mDeviceSheet.dismiss();
                    mDeviceSheet = null;
                    // Saving before reloading matters because subclass reloads read the type back
                    // from DeviceModuleHelper.
                    DeviceModuleHelper.saveDeviceType(type);
                    reloadChildFragment();
                }

                @Override
                public void onClickCancel() {
                    mDeviceSheet.dismiss();
                    mDeviceSheet = null;
                }
            });
            mDeviceSheet.show();
        }
    };
}
