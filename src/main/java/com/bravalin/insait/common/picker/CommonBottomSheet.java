/*
 * Builds the whole sheet in code inside the constructor: a white rounded card holding two rows
 * split by a divider, then a separate cancel card below it. The dialog window is transparent, full
 * width and pinned to the bottom. The listener is read when a row is clicked, so it may be set at
 * any time before show or even after it.
 */
package com.bravalin.insait.common.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

/**
 * Sheet at the bottom of the screen with two choices and a cancel row. A choice closes the sheet
 * and is reported to the listener; cancel only closes it.
 */
public class CommonBottomSheet {

    private final Activity mActivity;

    private final Dialog mDialog;

    /**
     * May stay null; a choice then still closes the sheet, with nothing reported.
     */
    private CommonBottomSheetListener mListener;

    public CommonBottomSheet(Activity activity, String item1, String item2) {
        mActivity = activity;
        mDialog = new Dialog(activity);
        // Android requires requestWindowFeature before setContentView, which runs at the end of
        // the constructor.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 10 dp at the sides and bottom and none at the top, so the cards sit just above the
        // screen edge.
        root.setPadding(dp(10), 0, dp(10), dp(10));

        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackground(makeCardBackground());
        // Positions count from 0, as list positions do: item1 is 0, item2 is 1. Callers pass
        // file_select_item's items[0] (album) and items[1] (take photo), and treat 1 as the camera.
        items.addView(makeItem(item1, 0));
        View divider = new View(activity);
        divider.setBackgroundColor(0xFFE5E5E5);
        // The divider is 1 pixel high, not 1 dp, so it stays a hairline on any density.
        items.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        items.addView(makeItem(item2, 1));
        root.addView(items);

        TextView cancelView = makeRow(activity.getString(R.string.button_cancel));
        cancelView.setBackground(makeCardBackground());
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        root.addView(cancelView, cancelParams);

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        // A transparent window background leaves only the rounded cards visible, and setLayout
        // widens the window to the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCommonBottomSheetListener(CommonBottomSheetListener listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private TextView makeItem(final String text, final int position) {
        TextView view = makeRow(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the listener runs, so a screen the listener opens
                // does not appear under the sheet.
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onClickItem(position, text);
                }
            }
        });
        return view;
    }

    private TextView makeRow(String text) {
        TextView view = new TextView(mActivity);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        // Each row is at least 50 dp high, whatever its text size.
        view.setMinHeight(dp(50));
        return view;
    }

    private GradientDrawable makeCardBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    /**
     * Converts dp to whole pixels, rounding to nearest; for example 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    private int dp(float value) {
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface CommonBottomSheetListener {
        void onClickItem(int position, String pickValue);
    }
}
