/*
 * Video view that plays a video bundled in the app's resources, chosen by resource id.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 自定义显示视频视图
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置视频文件
     */
    public void setVideoRes(int resId){
        Uri uri = Uri.parse("android.resource://"+ getContext().getPackageName()+"/"+ resId);
        this.setVideoURI(uri);
    }
}
