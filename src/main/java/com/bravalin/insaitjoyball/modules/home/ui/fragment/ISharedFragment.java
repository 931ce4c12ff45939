/*
 * Lets a fragment supply the view that serves as its shared element in transitions.
 */
package com.bravalin.insaitjoyball.modules.home.ui.fragment;

import android.view.View;

public interface ISharedFragment {

    /**
     * 动画切换时需要跳转的View
     */
    View getSharedElement();

}
