package com.bravalin.sdk.ball.listener;

/**
 * 功 能：设备连接监听
 */

public interface JBConnectListener {
        /**
         * Device connect result
         *
         * @param isWarmUp true：warmup（热身），false：challenge（正式）
         * @param result   true：success，false：failure
         */
        void onDeviceConnectResult(boolean isWarmUp, boolean result);

        /**
         * Device disconnected
         */
        void onDeviceDisconnected();
}
