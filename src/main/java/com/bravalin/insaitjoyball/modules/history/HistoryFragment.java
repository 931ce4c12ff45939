/*
 * Hosts a three-segment switch (trend, calendar, videos) and puts the matching child fragment into
 * layout_record_content. The trend fragment is shown when the fragment is created. Every switch
 * creates a new child instance, so a child's state is not kept when the user switches away and
 * back.
 */
package com.bravalin.insaitjoyball.modules.history;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.view.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_record)
public class HistoryFragment extends BaseNewFragment {

    @ViewInject(R.id.tl_record_type_tab)
    private SwitchButton mSwitchButtons;

    private VideoInfoListFragment mVideoInfoListFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configSegmentTabLayout();
        // Installs the trend fragment directly, in addition to the index selection made at the end
        // of configSegmentTabLayout.
        switchFragement(TrendFragment.newInstance());
    }

    private void configSegmentTabLayout() {
        String[] titles = {
                getResources().getString(R.string.trend),
                getResources().getString(R.string.calendar),
                getResources().getString(R.string.videos)
        };
        mSwitchButtons.setButtonTitles(titles);
        mSwitchButtons.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton v, int checkedId) {
                // checkedId is the button index in the order of the titles array: 0 for trend, 1
                // for calendar, 2 for videos. Any other value is ignored.
                switch (checkedId) {
                    case 0:
                        switchFragement(TrendFragment.newInstance());
                        break;
                    case 1:
                        switchFragement(CalendarFragment.newInstance());
                        break;
                    case 2:
                        mVideoInfoListFragment = VideoInfoListFragment.newInstance();
                        switchFragement(mVideoInfoListFragment);
                        break;
                    default:
                        break;
                }
            }
        });
        mSwitchButtons.setSelectIndex(0);
    }

    private void switchFragement(Fragment fragment) {
        // commitAllowingStateLoss does not throw when the state has already been saved, but the
        // swap can then be lost if the fragment is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_record_content, fragment)
                .commitAllowingStateLoss();
    }

}
