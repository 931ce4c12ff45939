/*
 * Filter toggle button for the ranking screen: a vertical layout holding a title and a bottom
 * line, inflated from view_rank_type_button. setSelectType changes the selected state of the
 * title, the line and the container together, so their selected-state looks change as one and
 * isSelected() on the button reports the choice, which FootballRankFragment reads on each tap.
 */
package com.bravalin.insaitjoyball.modules.rank;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.insaitjoyball.R;

/******************************************
 *类名称：RankTypeButton
 *类描述：排行榜选择地区、年龄按钮
 ******************************************/
public class RankTypeButton extends LinearLayout {

    protected static final String TAG = "RankTypeButton";
    protected Handler mHandler = new Handler();

    protected TextView mTitleTv;
    protected View mBottomLineView;

    public RankTypeButton(Context context) {
        this(context, null);
    }

    public RankTypeButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors chain here, so creation from XML and from code run the same setup;
     * the two-argument form passes -1 as defStyle.
     */
    public RankTypeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.TOP);

        // With attachToRoot true the layout's children are added to this button and the call
        // returns this, so the lookups below search the button itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_rank_type_button, this, true);

        mTitleTv = (TextView) contentView.findViewById(R.id.tv_rank_type_button_title);
        mBottomLineView = contentView.findViewById(R.id.view_rank_type_bottom_line);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setButtonTitle(int resId) {
        mTitleTv.setText(resId);
    }

    public void setSelectType(boolean isSelected) {
        mTitleTv.setSelected(isSelected);
        mBottomLineView.setSelected(isSelected);
        // Set last on the container so isSelected() matches the title and line state.
        this.setSelected(isSelected);
    }

}
