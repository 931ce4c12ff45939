/*
 * A vertical, centred list item that inflates a fixed layout (title, introduction, icon and icon
 * background) and fills it from resource ids given as XML attributes. The constructor reads the
 * ids, and onFinishInflate binds the child views and applies them. getTrainTypeImg exposes the
 * icon, which gets a transition name so it can act as a shared element.
 */
package com.bravalin.insaitjoyball.modules.home.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bravalin.insaitjoyball.R;

public class TrainItemLinearLayout extends LinearLayout {

    private TextView mTitleTv;
    private TextView mIntroduceTv;
    private ImageView mIconImg;
    private ImageView mIconBgImg;
    private View mItemLayout;

    private int mTvTitleResId;
    private int mTvInstroduceResId;
    private int mIconResId;
    private int mIconBgResId;

    public TrainItemLinearLayout(Context context) {
        this(context, null);
    }

    public TrainItemLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TrainItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads four resource ids by styleable index; an attribute that is not set yields 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeTrain, 0, 0);
        if (typedArray != null) {

            mTvTitleResId = typedArray.getResourceId(4, 0);
            mIconResId = typedArray.getResourceId(1, 0);
            mIconBgResId = typedArray.getResourceId(0, 0);
            mTvInstroduceResId = typedArray.getResourceId(2, 0);

            typedArray.recycle();
        }

        this.setOrientation(VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);

        // attachToRoot is true, so the layout's children are placed directly inside this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.item_training_program_list, this, true);
    }

    /**
     * Android calls this only when the view itself is inflated from XML. When the item is built in
     * code, the child fields stay null and nothing is applied.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mItemLayout = findViewById(R.id.layout_item_root);
        mTitleTv = (TextView) findViewById(R.id.tv_train_program_title);
        mIntroduceTv = (TextView) findViewById(R.id.tv_train_program_introduce);
        mIconImg = (ImageView) findViewById(R.id.img_train_program_icon);
        mIconBgImg = (ImageView) findViewById(R.id.img_train_program_bg);

        // The title and introduction attributes must be set, because setText cannot resolve a
        // string for id 0.
        mTitleTv.setText(mTvTitleResId);
        mIntroduceTv.setText(mTvInstroduceResId);
        mIconImg.setImageResource(mIconResId);
        mIconBgImg.setBackgroundResource(mIconBgResId);

        // The name comes from the icon id; for example, id 42 gives "42_image". A matching view on
        // the target screen must use the same name.
        ViewCompat.setTransitionName(mIconImg, mIconResId + "_image");
    }

    public View getTrainTypeImg() {

        return mIconImg;
    }
}
