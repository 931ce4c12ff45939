/*
 * Lays out a row or column of small ChallengeActionItemViews, one per StarAction in the list it is
 * given. Construction fills it with the actions of the COMBO_MOVE_2 challenge, and updateActions
 * replaces all children whenever it is called again.
 */
package com.bravalin.insaitbasketball.modules.train.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.bravalin.insaitbasketball.modules.train.helper.ChallengeListHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

import java.util.List;

/**
 * 动作列表条
 */
public class ChallengeActionsLinear extends LinearLayout {
    private static final String TAG = "ChallengeActionsLinear";

    public ChallengeActionsLinear(Context context) {
        this(context, null);
    }

    public ChallengeActionsLinear(Context context, AttributeSet attrs) {
        // The two shorter constructors chain to the three-argument one, so every construction path
        // loads the default action list.
        this(context, attrs, -1);
    }

    public ChallengeActionsLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is never empty, even before a caller supplies its own actions.
        updateActions(ChallengeListHelper.challengeWithType(ETrainType.COMBO_MOVE_2).actions);
    }
    public void updateActions(List<StarAction> actions){
        // Old items are removed first, so repeated calls replace the list instead of appending to
        // it.
        removeAllViews();
        int totalW = 0;
        int totalH = 0;
        for (StarAction action : actions) {
            ChallengeActionItemView actionView = new ChallengeActionItemView(getContext(), action, false);
            // The totals add each new item's current laid-out size before it is attached.
            totalW += actionView.getCustomWidth();
            totalH += actionView.getCustomHeight();
            Log.d(TAG, "updateActions: width = " + totalW + " height = " + totalH);
            addView(actionView);
        }
        // Only horizontal layouts get a minimum width equal to the screen width. That minimum is
        // never cleared on later calls, so it stays in place after it is set once.
        if (getOrientation() == HORIZONTAL) {
            //横向显示时，宽度至少填满屏幕
            int targetW = ScreenUtil.getCurrentScreenWidth(getContext());
            if (targetW > totalW) {
                setMinimumWidth(targetW);
            }
        }
    }
}
