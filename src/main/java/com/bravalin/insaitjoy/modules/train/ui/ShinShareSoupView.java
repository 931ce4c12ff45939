/*
 * The second share page: a background image, a soup text and an edit area whose tap goes to a
 * SoupListener. Text updates are posted to the main thread, and the edit area is hidden during
 * screenshots.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShinShareSoupView extends LinearLayout {

    @ViewInject(R.id.layout_share_edit)
    protected LinearLayout mEditLayout;

    @ViewInject(R.id.tv_share_soup)
    protected TextView mSoupTv;

    @ViewInject(R.id.bg_soup)
    protected ImageView mBgView;

    private SoupListener mListener;
    /**
     * Bound to the main looper, so setSoup can be called from any thread and still update the
     * TextView on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public ShinShareSoupView(Context context) {
        super(context);
        initView(context, null);
    }

    public ShinShareSoupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShinShareSoupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setBgImageURI(Uri uri) {
        if (mBgView != null) {
            mBgView.setImageURI(uri);
        }
    }

    protected void initView(Context context, AttributeSet attributeSet) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_share_soup, this, true);
        x.view().inject(this);

        mEditLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mListener != null) mListener.onSoupEdit();
            }
        });
    }

    /**
     * Posting delays the update even on the main thread, so the text appears after the current
     * message ends. Calls made one after another apply in the order they were made.
     */
    public void setSoup(String soup){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSoupTv.setText(soup);
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the edit area's space, so the captured layout matches the
     * screen.
     */
    public void startScreenshot() {
        mEditLayout.setVisibility(View.INVISIBLE);
    }

    public void endScreenshot() {
        mEditLayout.setVisibility(View.VISIBLE);
    }

    public void setShinShareSoupListener(SoupListener listener) {
        this.mListener = listener;
    }

    public interface SoupListener {
        public void onSoupEdit();
    }

}
