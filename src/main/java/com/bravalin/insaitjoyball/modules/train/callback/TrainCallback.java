/*
 * Defines how a training request reports back: start and stop notifications that each carry a
 * boolean flag, delivery of a TrainEntity result, and a finish display.
 */
package com.bravalin.insaitjoyball.modules.train.callback;

import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;

public interface TrainCallback {
    void onResponseStart(boolean given, int result);           //请求开始
    void onResponseStop(boolean given);            //请求停止
    void setTrainData(TrainEntity trainData);   //训练结果
    void onShowTrainFinish(boolean given, TrainEntity trainData);
}
