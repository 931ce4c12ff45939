/*
 * Hosts a two-button switch that swaps the child content area between the basketball record
 * calendar and a video list. Each switch builds a new child fragment and replaces whatever sits in
 * layout_record_content, so a child's state is not kept when the user switches away and back.
 */
package com.bravalin.insaitbasketball.modules.history;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insaitjoyball.modules.history.VideoInfoListFragment;
import com.bravalin.insaitjoyball.view.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_record)
public class BasketballHistoryFragment extends BaseNewFragment {

    @ViewInject(R.id.tl_record_type_tab)
    private SwitchButton mSwitchButtons;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        configSegmentTabLayout();

        // The calendar child is shown as soon as the activity exists.
        switchFragement(new BasketballCalendarFragment());
    }

    private void configSegmentTabLayout() {
        String[] titles = {getResources().getString(R.string.calendar), getResources().getString(R.string.videos)};
        mSwitchButtons.setButtonTitles(titles);

        mSwitchButtons.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sbView, int position) {
                // Position 0 matches the first title, the calendar, and position 1 matches the
                // second, the videos. Any other position leaves the content as it is.
                switch (position) {
                    case 0:
                        switchFragement(new BasketballCalendarFragment());
                        break;
                    case 1:
                        switchFragement(new VideoInfoListFragment());
                        break;
                    default:
                        break;

                }
            }
        });
        mSwitchButtons.setSelectIndex(0);
    }

    private void switchFragement(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_record_content, fragment);
        // commitAllowingStateLoss lets the swap go ahead even after the host state has been saved.
        // The change can then be lost if that saved state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


}
