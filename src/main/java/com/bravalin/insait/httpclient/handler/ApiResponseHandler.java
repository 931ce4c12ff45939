/*
 * Logs every decoded JSON body under the concrete subclass's name and, when the base handler
 * reports UNAUTHORIZED, calls the app's logoutRepeat.
 */
package com.bravalin.insait.httpclient.handler;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.JsonObject;

public class ApiResponseHandler extends BaseHttpResponseHandler {
    private final static String TAG = "ApiResponseHandler";

    @Override
    public void onResponse(boolean success, JsonObject jsonObject, ErrorCode errorCode) {
        Logger.d("ApiResponseHandler=>" + getClass().getSimpleName(),"jsonObject=>" + (jsonObject != null ? jsonObject.toString() : null));
        // Only UNAUTHORIZED triggers this; TOKENEXPIRED, TIMEOUT and the other codes are only
        // logged here.
        if(errorCode == ErrorCode.UNAUTHORIZED) {
            BaseApp.getInstance().logoutRepeat();
        }
    }
}
