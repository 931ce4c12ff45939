package com.bravalin.wheelpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Dialog at the bottom of the screen: a bar with cancel, title and confirm above the wheels that
 * a subclass makes in {@link #makeCenterView()}. Confirm calls {@link #onSubmit()}; the cancel
 * button, the back key and a touch outside call {@link #onCancel()}.
 */
public abstract class ConfirmPicker {

    protected final Activity activity;

    private Dialog dialog;

    private String titleText = "";

    public ConfirmPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    protected void onCancel() {
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelView = makeBarText(activity.getString(android.R.string.cancel));
        TextView titleView = makeBarText(titleText);
        TextView submitView = makeBarText(activity.getString(android.R.string.ok));
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submitView);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                ConfirmPicker.this.onCancel();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A wheel that only scrolls (no keyboard entry), so getValue() is always the shown row.
     */
    protected NumberPicker makeWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        return wheel;
    }

    /**
     * Replaces the rows of a wheel and moves it to index. An empty list shows one blank row.
     */
    protected static void setWheelValues(NumberPicker wheel, String[] values, int index) {
        if (values.length == 0) {
            values = new String[]{""};
        }
        // Displayed values must be cleared first: the old array may be shorter than the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(index);
    }

    private TextView makeBarText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setSingleLine(true);
        return view;
    }

    private int dp(float value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
