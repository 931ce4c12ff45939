package com.bravalin.insait.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.xutils.x;

/**
 * Fragment laid out by xUtils: the view comes from the @ContentView of its class or of the
 * nearest superclass that has one, and @ViewInject/@Event members are bound to it.
 */
public abstract class BaseNewFragment extends Fragment {

    /**
     * Runs posted work on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mInjected;

    /**
     * Back key pressed while this fragment is shown; true when it was handled here.
     */
    public boolean onClickKeyBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInjected = true;
        return x.view().inject(this, inflater, container);
    }

    /**
     * A subclass that inflates its own view in onCreateView still gets its members bound here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mInjected) {
            x.view().inject(this, view);
        }
    }
}
