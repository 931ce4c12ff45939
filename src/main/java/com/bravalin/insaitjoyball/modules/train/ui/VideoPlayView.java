package com.bravalin.insaitjoyball.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * Standard JZ video player used on the training video list.
 */
public class VideoPlayView extends JZVideoPlayerStandard {

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
