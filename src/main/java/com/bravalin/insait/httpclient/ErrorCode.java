package com.bravalin.insait.httpclient;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;

/**
 * Why a request failed, as told by BaseHttpResponseHandler.
 */
public enum ErrorCode {
    UNAUTHORIZED(R.string.http_error_unauthorized),
    TOKENEXPIRED(R.string.http_error_token_expired),
    UNKNOWN(R.string.http_error_unknown),
    TIMEOUT(R.string.http_error_timeout),
    SVRFAIL(R.string.http_error_server),
    NO_NETWORK(R.string.error_no_network);

    private final int descriptionRes;

    ErrorCode(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    /**
     * The text shown to the user, in the app's current language.
     */
    public String getDescription() {
        return BaseApp.getInstance().getString(descriptionRes);
    }
}
