/*
 * A selectable row inflated from a layout, whose check image switches between two drawables to
 * show the isSelect state. toggleButton and setButtonSelect update the flag and the image together
 * while holding a lock on this view. The text setters forward to the title view.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.insaitjoyball.R;

/**
 * 自定义单选按钮
 *
 */

public class CustomButton extends LinearLayout {

    protected boolean isSelect;

    protected ImageView mCheckImgV;

    protected ImageView mLeftImgV;

    protected TextView mTitleTv;


    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this layout, so the lookups below find the inflated children; updateButton
        // then shows the unselected image.
        LayoutInflater.from(context).inflate(R.layout.view_custom_button, this);
        mCheckImgV = (ImageView) findViewById(R.id.imageView_check);
        mLeftImgV = (ImageView) findViewById(R.id.imageView_custom_btn);
        mTitleTv = (TextView) findViewById(R.id.textView_custom_btn_title);
        updateButton();
    }

    public void setText(String title) {
        mTitleTv.setText(title);
    }

    public void setTextColor(int color) {
        mTitleTv.setTextColor(color);
    }

    public void setTextSize(float size) {
        mTitleTv.setTextSize(size);
    }

    public void toggleButton() {
        synchronized (this) {
            isSelect = isSelect?false:true;
            updateButton();
        }
    }

    public void setButtonSelect(boolean isSelect) {
        synchronized (this) {
            this.isSelect = isSelect;
            updateButton();
        }
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    protected void updateButton() {
        if (isSelect) {
            mCheckImgV.setImageResource(R.mipmap.ic_circle_s);
        } else {
            mCheckImgV.setImageResource(R.mipmap.ic_circle_n);
        }
    }

}
