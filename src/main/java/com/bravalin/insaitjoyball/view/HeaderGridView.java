/*
 * Subclasses GridView without adding behaviour; its three constructors only forward to GridView's,
 * so it measures, lays out and scrolls like a plain GridView.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of training types.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
