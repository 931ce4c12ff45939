/*
 * Shows short and long toasts and one progress dialog, routing every change through runOnMain so
 * the static toast and dialog fields are only written on the main thread. Each new tip cancels the
 * previous one, so at most one toast from here is visible at a time; the warn variants differ only
 * in using the long duration. The dialog is likewise single: showing one first closes the last,
 * and dismissProgressDialog clears it. isShowing reads the field on the caller's own thread.
 */
package com.bravalin.insaitjoyball.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;

/**
 * Toast tips and one shared progress dialog. Every method may be called from any thread; the
 * work is done on the main thread.
 */
public class TipHelper {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;
    private static ProgressDialog sProgressDialog;

    public static void showTip(Context context, int resId) {
        showToast(context, resId, null, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, String msg) {
        showToast(context, 0, msg, Toast.LENGTH_SHORT);
    }

    public static void showWarnTip(Context context, int resId) {
        showToast(context, resId, null, Toast.LENGTH_LONG);
    }

    public static void showWarnTip(Context context, String msg) {
        showToast(context, 0, msg, Toast.LENGTH_LONG);
    }

    /**
     * Cancels the tip that is showing, if any.
     */
    public static void dismissTip() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, R.string.LOADING, false);
    }

    public static void showProgressDialog(Context context, boolean cancelable) {
        showProgressDialog(context, R.string.LOADING, cancelable);
    }

    /**
     * Replaces any dialog already showing. context must be an activity.
     */
    public static void showProgressDialog(final Context context, final int msgResId, final boolean cancelable) {
        // Checked before posting because the runnable needs the context to build the dialog.
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Closing first keeps a single dialog; otherwise the old one would stay on screen
                // with no reference left to dismiss it.
                closeProgressDialog();
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(msgResId));
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Stored only after show() returns, so if show throws the field stays null instead
                // of holding a dialog that never appeared.
                sProgressDialog = dialog;
            }
        });
    }

    public static void dismissProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
            }
        });
    }

    public static boolean isShowing() {
        // Copied to a local because this runs on the caller's thread, and the main thread may null
        // the field between the check and the call.
        ProgressDialog dialog = sProgressDialog;
        return dialog != null && dialog.isShowing();
    }

    private static void closeProgressDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        // Nulled even when the dialog has already gone, for example after the user cancelled it,
        // so the field never keeps a closed dialog.
        sProgressDialog = null;
    }

    private static void showToast(final Context context, final int resId, final String msg, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The application context lets the toast outlive the activity that asked for it; a
                // null context falls back to the app instance.
                Context ctx = context != null ? context.getApplicationContext() : BaseApp.getInstance();
                if (ctx == null) {
                    return;
                }
                // A non-null msg wins over resId; for example, showTip(ctx, "Saved") passes resId
                // 0, while showTip(ctx, R.string.x) passes a null msg and looks the string up.
                CharSequence text = msg != null ? msg : (resId != 0 ? ctx.getString(resId) : null);
                if (text == null || text.length() == 0) {
                    return;
                }
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(ctx, text, duration);
                sToast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs inline, so it has taken effect before the call returns;
        // other threads post it and return at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
