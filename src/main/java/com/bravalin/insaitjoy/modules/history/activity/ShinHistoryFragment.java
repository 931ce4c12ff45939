/*
 * Hosts three shin-guard history views behind a three-button SwitchButton, placing one child
 * fragment at a time in layout_record_content. onActivityCreated configures the buttons first and
 * then shows the trend view as the initial content. Each button press creates a new fragment
 * instance and replaces the current one. As a result, a view's state is not kept when the user
 * switches away and back.
 */
package com.bravalin.insaitjoy.modules.history.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insaitjoy.modules.history.fragment.ShinBestResultFragment;
import com.bravalin.insaitjoy.modules.history.fragment.ShinCalendarFragment;
import com.bravalin.insaitjoy.modules.history.fragment.ShinTrendFragment;
import com.bravalin.insaitjoyball.view.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_record)
public class ShinHistoryFragment extends BaseNewFragment {

    @ViewInject(R.id.tl_record_type_tab)
    private SwitchButton mSwitchButtons;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configSegmentTabLayout();
        // Shows the trend view straight away, matching index 0 chosen in configSegmentTabLayout.
        switchFragement(new ShinTrendFragment());
    }


    private void configSegmentTabLayout() {
        // The title order fixes the position numbers handled in the listener below.
        String[] buttonTitles = {
                getResources().getString(R.string.title_recent_data),
                getResources().getString(R.string.title_history_train_record),
                getResources().getString(R.string.title_history_best)
        };

        mSwitchButtons.setButtonTitles(buttonTitles);
        mSwitchButtons.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, int position) {
                // Position 0 is recent data, 1 is the training-record calendar and 2 is the best
                // results. Any other position is ignored.
                switch (position) {
                    case 0:
                        switchFragement(new ShinTrendFragment());
                        break;
                    case 1:
                        switchFragement(new ShinCalendarFragment());
                        break;
                    case 2:
                        //history best
                        switchFragement(new ShinBestResultFragment());
                        break;

                }
            }
        });
        // Called after the listener is attached, so any change event raised by this call reaches
        // it.
        mSwitchButtons.setSelectIndex(0);
    }

    private void switchFragement(Fragment fragment) {
        // replace removes the previous child fragment. commitAllowingStateLoss lets the switch go
        // through even after the fragment's state has been saved, but the change may then be lost
        // if the state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.layout_record_content, fragment).commitAllowingStateLoss();
    }
}
