/*
 * Receives history results: the list of training records and the single best-scoring record.
 */
package com.bravalin.insaitjoy.modules.history.view;

import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;

import java.util.List;

public interface IHistoryView {
    void onResponseRecord(List<ShinTrainModel> result);

    void onResponseBestRecord(ShinTrainModel bestModel);
}
