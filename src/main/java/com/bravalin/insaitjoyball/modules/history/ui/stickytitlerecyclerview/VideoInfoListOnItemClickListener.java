package com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview;

import android.view.View;

/**
 * 视频列表item点击回调接口
 */
public interface VideoInfoListOnItemClickListener {
    /**
     * 按键点击回调接口
     * @param view 按键
     * @param position 位置
     */
    void onItemClick(View view, int position);

    /**
     * Called from a row's delete button with that row's adapter position.
     */
    void onDeleteClick(View view, int position);
}
