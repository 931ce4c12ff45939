/*
 * Shows a text on a share card and routes taps on its edit row to the hosting activity. setSoup
 * sets that text through the base class's mHandler instead of writing to the view directly.
 * startScreenshot and endScreenshot hide and restore the edit row.
 */
package com.bravalin.insaitjoy.modules.train.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_share_soup)
public class ShinShareSoupFragment extends BaseShinShareTopFragment {
    @ViewInject(R.id.layout_share_edit)
    protected LinearLayout mEditLayout;

    @ViewInject(R.id.tv_share_soup)
    protected TextView mSoupTv;

    public static ShinShareSoupFragment newInstance() {
        ShinShareSoupFragment fragment = new ShinShareSoupFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to implement View.OnClickListener; any other host
        // throws ClassCastException here.
        mEditLayout.setOnClickListener((View.OnClickListener) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The text changes only when mHandler runs the posted runnable, not by the time this method
     * returns.
     */
    public void setSoup(final String soup) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSoupTv.setText(soup);
            }
        });
    }

    @Override
    public void startScreenshot() {
        mEditLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void endScreenshot() {
        mEditLayout.setVisibility(View.VISIBLE);
    }
}
