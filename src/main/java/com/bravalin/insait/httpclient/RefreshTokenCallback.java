/*
 * Callback that receives one success flag when a token refresh finishes.
 */
package com.bravalin.insait.httpclient;

public interface RefreshTokenCallback {
    void onResult(boolean isSuccess);
}
