/*
 * Builds and shows a BLE connect guide overlay for a device type and reports when the user taps
 * it. isRequstShow reads a preference key made from the device type plus "connect_ble".
 * showGuideOrIgnore writes that same key, inflates a layout chosen by device type and hands it to
 * GuidePopup. The caller then attaches a ConnectGuideCallBack. The get button and the title both
 * route taps to onClick, which notifies the callback before the base class handles the click.
 */
package com.bravalin.insaitjoyball.modules.ble.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.view.guide.GuidePopup;
import com.bravalin.insaitjoyball.view.guide.GuidePref;
import com.bravalin.insaitjoyball.view.guide.GuideView;

public class ConnectGuideView extends GuideView {

    private Button mGetTvBtn;

    private ConnectGuideCallBack mConnectGuideCallBack;

    /**
     * Always inflates and shows the guide and does not consult isRequstShow; BleScanFragment calls
     * isRequstShow first. The root element of both layouts must be a ConnectGuideView, or the cast
     * throws ClassCastException.
     */
    public static ConnectGuideView showGuideOrIgnore(Activity context, EDeviceType deviceType) {
        // Mark the guide for this device type as shown
        GuidePref.setNeedShowGuide(context, String.format("%s_%s",deviceType.toString(),"connect_ble"));
        ConnectGuideView connectGuideView;
        if (deviceType == EDeviceType.BASKETBALL) {
            connectGuideView = (ConnectGuideView) View.inflate(context, R.layout.basketball_connect_ble_guide, null);
        } else {
            connectGuideView = (ConnectGuideView) View.inflate(context, R.layout.view_connect_ble_guide, null);
        }
        // The view is returned so the caller can attach the close callback after the popup is
        // already showing.
        GuidePopup.getIntance().showAtLocation(context, false, connectGuideView);

        return connectGuideView;
    }

    public static boolean isRequstShow(Context context, EDeviceType deviceType) {
        // The key is built exactly as in showGuideOrIgnore; the two must stay identical or the
        // check and the write refer to different preferences.
        return GuidePref.checkNeedShowGuide(context, String.format("%s_%s",deviceType.toString(),"connect_ble"));
    }

    @Override
    protected void setupViews() {

    }

    public ConnectGuideView(Context context) {
        super(context);
    }

    public ConnectGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();

    }

    public interface ConnectGuideCallBack {
        void onClickCloseWnd();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both layouts must contain tv_guide_get_btn and tv_connect_title, or findViewById returns
        // null and setting the listener throws.
        mGetTvBtn = (Button) findViewById(R.id.tv_guide_get_btn);
        mGetTvBtn.setOnClickListener(this);
        View connectTitle = findViewById(R.id.tv_connect_title);
        connectTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The callback runs before super.onClick, so the caller's action, starting a scan in
        // BleScanFragment, comes first. With no callback set, only the base handling runs.
        if (mConnectGuideCallBack != null) {
            mConnectGuideCallBack.onClickCloseWnd();
        }
        super.onClick(v);
    }

    public void setConnectGuideCallBack(ConnectGuideCallBack mConnectGuideCallBack) {
        this.mConnectGuideCallBack = mConnectGuideCallBack;
    }

}
