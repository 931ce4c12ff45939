/*
 * A vertical block that shows one training metric: an animated GIF, the metric's name, an optional
 * unit in parentheses and a current value, all inflated from view_train_data into this layout.
 * initData fills in the fixed parts once and starts the GIF. After that, the updateDataValue
 * overloads and setDataValueColor change only the value text.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.bravalin.insaitjoyball.R;

public class AnimDataView extends LinearLayout {
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected GifView mGifView;
    protected TextView mDataNameTv;
    protected TextView mDataUnitTv;
    protected TextView mDataValueTv;

    public AnimDataView(Context context) {
        this(context, null);
    }

    public AnimDataView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AnimDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setOrientation(VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.TOP);

        // With attachToRoot true, the layout's children are added to this view and root is this
        // view itself, so the lookups below search it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_train_data,
                this, true);
        mGifView = root.findViewById(R.id.gif_train_data_anim);
        mDataNameTv = root.findViewById(R.id.tv_train_data_name);
        mDataUnitTv = root.findViewById(R.id.tv_train_data_unit);
        mDataValueTv = root.findViewById(R.id.tv_train_data_value);
    }

    public void initData(int dataNameId, int dataUnitId, int gifId) {
        mDataNameTv.setText(dataNameId);
        // -1 means there is no unit. The unit text is then GONE, so it takes no space in the
        // vertical layout.
        if (dataUnitId != -1) {
            String dataUnitStr = getContext().getString(dataUnitId);
            // A unit string that resolves to empty is hidden too; otherwise "m" would show as
            // "(m)".
            if (!TextUtils.isEmpty(dataUnitStr) && dataUnitStr.length() > 0) {
                mDataUnitTv.setVisibility(View.VISIBLE);
                mDataUnitTv.setText(String.format("(%s)", dataUnitStr));
            } else {
                mDataUnitTv.setVisibility(View.GONE);
            }
        } else {
            mDataUnitTv.setVisibility(View.GONE);
        }

        mGifView.setGifResource(gifId);
        startPlayAnim();
    }

    public void startPlayAnim() {
        mGifView.play();
    }

    public void updateDataValue(int value) {
        mDataValueTv.setText(String.valueOf(value));
    }

    public void updateDataValue(float value) {
        // Shows one decimal in the default locale, e.g. 2.46f shows as 2.5, or as 2,5 where the
        // locale uses a decimal comma.
        mDataValueTv.setText(String.format("%.1f", value));
    }

    public void setDataValueColor(int color) {
        // color is a resolved ARGB value, not a resource id.
        mDataValueTv.setTextColor(color);
    }
}
