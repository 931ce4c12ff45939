/*
 * A vertical tile that inflates view_device_type_view into itself and binds its icon, name and
 * detail views through xUtils injection, which must finish before either setter is used. setNameTv
 * sets the name text and also always sets the leg icon, while setDetailTv changes only the detail
 * text.
 */
package com.bravalin.insait.modules.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeviceTypeButton extends LinearLayout {

    @ViewInject(R.id.img_device_type_icon)
    protected ImageView mTypeImg;

    @ViewInject(R.id.tv_device_type_name)
    protected TextView mNameTv;

    @ViewInject(R.id.tv_device_type_detail)
    protected TextView mDetailTv;

    public DeviceTypeButton(Context context) {
        this(context, null);
    }

    public DeviceTypeButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DeviceTypeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        // Fills its parent by default; params given by a parent layout or by addView take the
        // place of these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        initData();
    }

    protected void initData() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_device_type_view, this, true);
        // Injection after inflation is what fills the @ViewInject fields; before it they are null.
        x.view().inject(this);
    }

    public void setNameTv(String name){
        mNameTv.setText(name);
        mTypeImg.setImageResource(R.mipmap.shin_ic_leg);
    }

    public void setDetailTv(String detail){
        mDetailTv.setText(detail);
    }
}
