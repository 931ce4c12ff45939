/*
 * Turns the async HTTP library's success and failure callbacks into one onResponse(success, json,
 * errorCode) callback that subclasses implement. Successful bodies are parsed to JSON. A body that
 * does not parse is reported as a failure with UNKNOWN. Failures are mapped to ErrorCode values
 * from the HTTP status, and for 401 also from the numeric "code" field in the body. For 502 and
 * for status 0 with no body, a network check chooses between SVRFAIL and NO_NETWORK.
 */
package com.bravalin.insait.httpclient.handler;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insaitjoyball.utils.JsonUtils;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class BaseHttpResponseHandler extends AsyncHttpResponseHandler {
    private final static String TAG = "BaseHttpResponseHandler";

    public abstract void onResponse(boolean success, JsonObject jsonObject, ErrorCode errorCode);

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.e(TAG, "statusCode="+statusCode + error.getMessage());
        // Body codes 1103 and 1102 both give UNAUTHORIZED and 2102 gives TOKENEXPIRED, each with a
        // null object. A missing or other code, or a body that is not JSON, falls through to
        // UNKNOWN carrying whatever object was parsed, which may be null.
        if(statusCode == 401)
        {
            JsonObject jsonObject = JsonUtils.byteToJsonObject(responseBody);
            if(jsonObject != null) {
                JsonElement codeEl = jsonObject.get("code");
                if(codeEl != null) {
                    int code = codeEl.getAsInt();
                    if(code == 1103) {
                        onResponse(false, null, ErrorCode.UNAUTHORIZED);
                        return;
                    }
                    else if(code == 1102) {
                        onResponse(false, null, ErrorCode.UNAUTHORIZED);
                        return;
                    }
                    else if(code == 2102) {
                        onResponse(false, null, ErrorCode.TOKENEXPIRED);
                        return;
                    }
                }

            }
            onResponse(false, jsonObject, ErrorCode.UNKNOWN);
            return;
        }
        else if(statusCode == 408) {
            onResponse(false, null, ErrorCode.TIMEOUT);
            return;
        }
        else if(statusCode == 502) {
            if(TelephoneUtils.isNetworkAvailable())
                onResponse(false, null, ErrorCode.SVRFAIL);
            else
                onResponse(false, null, ErrorCode.NO_NETWORK);
            return;
        }

        // Reached only for statuses other than 401, 408 and 502. Status 0 means no HTTP response
        // was received, so the network state decides the code. Any other status without a body is
        // UNKNOWN.
        if(responseBody == null) {
            Logger.e(TAG, "response is null!");
            if (statusCode == 0 ) {
                if (TelephoneUtils.isNetworkAvailable()) {
                    onResponse(false, null, ErrorCode.SVRFAIL);
                } else {
                    onResponse(false, null, ErrorCode.NO_NETWORK);
                }
            }
            else
                onResponse(false, null, ErrorCode.UNKNOWN);
            return;
        }

        // For example, a 500 with body {"msg":"x"} reaches onResponse(false, {"msg":"x"},
        // UNKNOWN), so a subclass can read the server's message.
        JsonObject jsonObject = JsonUtils.byteToJsonObject(responseBody);
        onResponse(false, jsonObject, ErrorCode.UNKNOWN);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // errorCode is null only on this success path. A 2xx response whose body does not parse to
        // an object is still reported as a failure.
        JsonObject jsonObject = JsonUtils.byteToJsonObject(responseBody);
        if(jsonObject == null) {
            onResponse(false, jsonObject, ErrorCode.UNKNOWN);
            return;
        }
        onResponse(true, jsonObject, null);
    }

}
