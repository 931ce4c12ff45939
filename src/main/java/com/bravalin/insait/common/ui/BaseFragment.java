package com.bravalin.insait.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment that inflates getViewLayoutRes() once and keeps the root in mCacheView, so coming back
 * from the back stack shows the same views. setupCacheViews runs right after that inflation.
 */
public abstract class BaseFragment extends Fragment {

    protected View mCacheView;

    /**
     * Runs posted work on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The layout inflated into mCacheView; every shown subclass returns its own.
     */
    protected int getViewLayoutRes() {
        return 0;
    }

    /**
     * Looks up the views of mCacheView; subclasses call super first.
     */
    protected void setupCacheViews() {
    }

    /**
     * Back key pressed while this fragment is shown; true when it was handled here.
     */
    public boolean onClickKeyBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mCacheView == null) {
            mCacheView = inflater.inflate(getViewLayoutRes(), container, false);
            setupCacheViews();
        } else if (mCacheView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCacheView.getParent()).removeView(mCacheView);
        }
        return mCacheView;
    }
}
