/*
 * Adds to the moving-circle listener a notice that a circle has disappeared, carrying the
 * ActionType it belonged to.
 */
package com.bravalin.insaitbasketball.modules.callback;

import com.bravalin.insaitjoyball.modules.train.entity.ActionType;

public interface ChallengeCallback extends CircleMovingCallback {

    void onCircleDispear(ActionType actionType);

}
