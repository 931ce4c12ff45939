/*
 * Callbacks for a main screen: one delivers updated training data, and two, suffixed L and R,
 * deliver a battery level and status.
 */
package com.bravalin.insaitjoy.modules;

import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;

public interface IMainView {

    void onUpdateTrainData(ShinTrainModel trainModel);

    //update battery
    void onBatteryChangeL(int battery, int status);
    void onBatteryChangeR(int battery, int status);
}
