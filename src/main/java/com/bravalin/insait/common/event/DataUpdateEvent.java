/*
 * Event object that pairs a training type, fixed at construction, with an optional UpdateModel
 * attached afterwards.
 */
package com.bravalin.insait.common.event;

import com.bravalin.insait.datasync.model.UpdateModel;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

public class DataUpdateEvent {

    protected UpdateModel updateModel;
    protected ETrainType mETrainType;

    public DataUpdateEvent(ETrainType trainType){
        this.mETrainType = trainType;
    }

    public UpdateModel getUpdateModel() {
        return updateModel;
    }

    public ETrainType getETrainType() {
        return mETrainType;
    }

    /**
     * Returns this so the model can be attached in the same expression that creates the event;
     * until it is called, getUpdateModel returns null.
     */
    public DataUpdateEvent setUpdateModel(UpdateModel updateModel) {
        this.updateModel = updateModel;
        return this;
    }
}
