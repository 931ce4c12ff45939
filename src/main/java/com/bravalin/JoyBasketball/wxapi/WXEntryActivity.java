/*
 * Handles a WeChat callback intent: wxApi tries to dispatch it to this activity's two a overloads,
 * and if it does not, the auth error code and token are read from the intent extras. Both paths
 * end in handleAuthCode, which starts a login through WeChatAuthManager, or closes the activity
 * when there is no code.
 */
package com.bravalin.JoyBasketball.wxapi;

import android.os.Bundle;

import c.c.c.a.f.c_2;
import c.c.c.a.f.d_2;
import c.c.c.a.f.f_2;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.app.JoyBApp;
import com.bravalin.JoyBasketball.manager.WeChatAuthManager;
import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.fragment.WeChatHandler;
import com.bravalin.JoyBasketball.util.AppLogger;

public class WXEntryActivity extends BaseActivity implements d_2 {
    public c_2 wxApi;
    public static WeChatHandler.Listener authListener;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.wxApi = f_2.a(this, "YOUR_WECHAT_APP_ID", true);
        this.wxApi.a("YOUR_WECHAT_APP_ID");
        // Only a false result reads the extras directly, so a handled intent relies on the a
        // overloads to continue the flow.
        boolean handled = this.wxApi.a(getIntent(), this);
        AppLogger.info("WXEntryActivity", "" + handled);
        if (!handled) {
            // The SDK did not handle the intent; read the auth result from the extras directly
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 when the key is absent, which handleAuthCode counts as
                // success.
                int errCode = extras.getInt("_wxapi_baseresp_errcode");
                String code = extras.getString("_wxapi_sendauth_resp_token");
                handleAuthCode(code,errCode);
            } else {
                finish();
            }
        }
    }

    @Override
    public void a(c.c.c.a.b.a_2 baseReq) {
        AppLogger.debug("WXEntryActivity", "baseReq=" + baseReq);
    }

    @Override
    public void a(c.c.c.a.b.b_2 resp) {
        AppLogger.debug("WXEntryActivity", "微信回调:" + resp.c_4);
        // The cast assumes every response here is a c.c.c.a.d.d_2; any other type throws
        // ClassCastException.
        c.c.c.a.d.d_2 response = (c.c.c.a.d.d_2) resp;
        handleAuthCode(response.e,resp.a);
    }

    private void handleAuthCode(String code, int errorCode) {
        if (code != null) {
            AppLogger.info("WXEntryActivity", "code = " + code);
            // Only error code 0 counts as success, yet the login call still runs on failure,
            // passing the flag and message to WxLoginCallback.
            boolean success = errorCode == 0;
            String errorMsg = JoyBApp.getInstance().getResources().getString(R.string.error_wx_auth);
            WeChatAuthManager.getInstance().loginWithWeChat(code, new WxLoginCallback(this,success,errorMsg));
        } else {
            // A null code closes the activity with no login call, whatever the error code.
            finish();
        }
    }
}
