/*
 * A VideoView that fills the space its parent gives it instead of sizing itself to the video.
 */
package com.bravalin.insaitjoyball.modules.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频播放器
 */

public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
        // the video stretches to those bounds and its aspect ratio is not kept.
        int width = getDefaultSize(0, widthMeasureSpec);// 获取宽度
        int height = getDefaultSize(0, heightMeasureSpec);// 获取高度
        setMeasuredDimension(width, height);

    }
}
