/*
 * Binds a balance model to a reused card. The constructor finds the header and the two foot views
 * once and styles them for the night or light theme. After that, initData only has to fill in the
 * header score and each foot's rounded percentage on every bind.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.BalanceModel;

/**
 * Recycler holder version of the balance card: the score header and each foot's share in
 * percent. attributeType 0 is night and 1 is light; other values keep the layout's styling.
 */
public class BalanceView extends ShinViewHolder {
    private ShinShareAttributeTopView mTopView;
    private ShinAttributeView mLeftFootView;
    private ShinAttributeView mRightFootView;

    public BalanceView(Context context, View itemView, int attributeType) {
        super(context, itemView);
        // The header's title, icon and theme are set here once, because initData changes only its
        // score when the holder is reused.
        mTopView = itemView.findViewById(R.id.layout_attribute_top);
        mTopView.setTitleResId(R.string.performance_balance);
        mTopView.setIconResId(R.mipmap.shin_ic_leg);
        mTopView.setAttributeType(attributeType);
        mLeftFootView = itemView.findViewById(R.id.sav_balance_left);
        mRightFootView = itemView.findViewById(R.id.sav_balance_right);

        // Only 0 and 1 change anything here. Any other value leaves the background and both foot
        // views as the layout inflated them, although the header still received the raw value.
        switch (attributeType) {
            case 0:
                itemView.setBackgroundResource(R.drawable.bg_radius8_1d1d35);
                mLeftFootView.setAttributeType(ShinAttributeType.NIGHT);
                mRightFootView.setAttributeType(ShinAttributeType.NIGHT);
                break;
            case 1:
                itemView.setBackgroundResource(R.drawable.bg_white);
                mLeftFootView.setAttributeType(ShinAttributeType.LIGHT);
                mRightFootView.setAttributeType(ShinAttributeType.LIGHT);
                break;
        }
    }

    public void initData(BalanceModel model) {
        mTopView.setProcess(model.getScore());
        // The ratios are fractions of 1, shown rounded in percent: 0.456 shows 46.
        mLeftFootView.setValue((int) Math.round(model.getLeftFootRatio() * 100));
        // Each foot is rounded on its own, so the two figures can add up to more than 100: ratios
        // 0.125 and 0.875 show 13 and 88.
        mRightFootView.setValue((int) Math.round(model.getRightFootRatio() * 100));
    }
}
