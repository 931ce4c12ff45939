/*
 * Section view that adds nothing to BaseSectionView: the one- and two-argument constructors chain
 * to the three-argument one, passing null attributes and a style attribute of -1.
 */
package com.bravalin.insait.modules.user.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.bravalin.insaitjoy.widget.BaseSectionView;

public class PlayerInfoSectionView extends BaseSectionView {

    public PlayerInfoSectionView(Context context) {
        this(context, null);
    }

    public PlayerInfoSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayerInfoSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
