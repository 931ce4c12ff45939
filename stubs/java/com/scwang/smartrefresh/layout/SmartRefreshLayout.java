// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by the
// registry): a FrameLayout around one scrolling child. Pulling the child down at its top (or up
// at its end) moves it with the finger; released past 64 dp it stays offset and the refresh
// (or load-more) listener runs until finishRefresh()/finishLoadMore() moves it back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike SmartRefreshLayout, which shows a header above the content while pulling down and a
 * footer below it while pulling up, this stub adds neither view, so during a pull and while
 * refreshing or loading only the content moves.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private float mDownY;
    /** 1 while pulling down (refresh), -1 while pulling up (load more), 0 otherwise. */
    private int mPull;
    private boolean mRefreshing;
    private boolean mLoading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        settle(0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        settle(0);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mPull = pullDirection(ev.getY() - mDownY);
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return content != null && !mRefreshing && !mLoading;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPull == 0) {
                    mPull = pullDirection(dy);
                }
                if (mPull != 0) {
                    content.setTranslationY(mPull > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean trigger = mPull != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(content.getTranslationY()) >= mTriggerDistance;
                if (trigger && mPull > 0) {
                    mRefreshing = true;
                    settle(mTriggerDistance);
                    mRefreshListener.onRefresh(this);
                } else if (trigger) {
                    mLoading = true;
                    settle(-mTriggerDistance);
                    mLoadMoreListener.onLoadMore(this);
                } else if (mPull != 0) {
                    settle(0);
                }
                mPull = 0;
                return true;
            default:
                return false;
        }
    }

    private int pullDirection(float dy) {
        View content = getContent();
        if (content == null || mRefreshing || mLoading) {
            return 0;
        }
        if (dy > mTouchSlop && mRefreshListener != null && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -mTouchSlop && mLoadMoreListener != null && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    private void settle(float translationY) {
        View content = getContent();
        if (content != null) {
            content.animate().translationY(translationY).setDuration(200).start();
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
