/*
 * Builds and immediately shows a bottom-anchored dialog of share targets and a cancel button,
 * forwarding each tap to a ShareDialogListener as a ShareType or a cancel. The constructor
 * inflates view_share_select_pop and registers this object as the click listener of the four
 * targets and the cancel button. It then sizes the window to the screen width and the content's
 * measured height and shows it. The listener can be set after construction, because onClick reads
 * the field at tap time. Any dismissal sets mDialog to null, and dismiss() checks for that.
 */
package com.bravalin.insait.modules.home.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.entity.ShareType;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.view.ButtonFrameLayout;

public class ShareDialog implements View.OnClickListener {

    /**
     * Optional; every onClick branch checks it for null, so taps before a listener is set are
     * ignored.
     */
    protected ShareDialogListener mShareDialogListener;
    protected Dialog mDialog;
    private ButtonFrameLayout mFacebookBtn;
    private Button mCancelBtn;
    protected ShareType[] mShareTypes;

    public interface ShareDialogListener {
        void onClickCancel();

        void onClickShareType(ShareType shareType);
    }

    public ShareDialog(Activity activity, boolean isTraining) {
        if (mDialog != null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.view_share_select_pop, null);
        mFacebookBtn = view.findViewById(R.id.layout_share_facebook);
        mCancelBtn = view.findViewById(R.id.btn_share_cancel);
        mFacebookBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        view.findViewById(R.id.layout_share_twitter).setOnClickListener(this);
        view.findViewById(R.id.layout_share_instagram).setOnClickListener(this);

        view.findViewById(R.id.layout_share_whats).setOnClickListener(this);

        // The back key may close the dialog, but a touch outside it does not.
        mDialog = new Dialog(activity, R.style.MyDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        // Clears the reference on every dismissal, whether it comes from the back key or from
        // dismiss().
        mDialog.setOnDismissListener(dialog -> {
            mDialog = null;
        });

        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // The window is anchored to the bottom edge and stretched to the full current screen
        // width.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance());
        // The content is measured with no constraints, so the window height matches the inflated
        // layout's natural height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        params.height = view.getMeasuredHeight();
        params.alpha = 9.0f;
        window.setAttributes(params);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The cancel button only notifies the listener; closing the dialog is left to the
        // listener, for example by calling dismiss().
        switch (v.getId()) {
            case R.id.layout_share_facebook:
                if (mShareDialogListener != null) mShareDialogListener.onClickShareType(ShareType.Facebook);
                break;
            case R.id.layout_share_twitter:
                if (mShareDialogListener != null) mShareDialogListener.onClickShareType(ShareType.Twitter);
                break;
            case R.id.layout_share_whats:
                if (mShareDialogListener != null) mShareDialogListener.onClickShareType(ShareType.WhatsApp);
                break;
            case R.id.layout_share_instagram:
                if (mShareDialogListener != null) mShareDialogListener.onClickShareType(ShareType.Instagram);
                break;

            case R.id.btn_share_cancel:
                if (mShareDialogListener != null) mShareDialogListener.onClickCancel();
                break;
        }
    }

    public void setShareDialogListener(ShareDialogListener listener) {
        mShareDialogListener = listener;
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is already gone or not showing.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
