package com.bravalin.sdk.ball.listener;

import com.bravalin.sdk.ball.model.JBTrainEntity;

/**
 * 功 能：训练监听
 */

public interface JBTrainListener {
    /**
     * Response data
     *
     * @param bytes the bytes：设备返回的数据
     */
    void onResponseData(byte[] bytes);

    /**
     * Response train data. 训练数据
     *
     * @param trainData the train data
     */
    void onResponseTrainData(JBTrainEntity trainData);

    /**
     * Response result
     *
     * @param isSuccess     true：success，false：failure
     * @param trainData     train data
     */
    void onResponseResult(boolean isSuccess, JBTrainEntity trainData);

    /**
     * Start result
     *
     * @param resultCode -1：start command timeout（发送指令超时），0：success，1：not connect device（设备未连接），2：not support device（不支持的设备），3：can start train again（可再次开始训练）
     */
    void onStartResult(boolean result, int resultCode);

    /**
     * Stop result
     *
     * @param result true：success，false：failure
     */
    void onStopResult(boolean result);
}
