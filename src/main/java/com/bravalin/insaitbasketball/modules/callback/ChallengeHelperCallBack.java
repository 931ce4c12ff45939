/*
 * Listener for a challenge run that receives the current StarAction, the running score, and a
 * signal when an action starts.
 */
package com.bravalin.insaitbasketball.modules.callback;

import com.bravalin.insaitjoyball.modules.train.entity.StarAction;

public interface ChallengeHelperCallBack {

    void onCurrentAction(StarAction action);

    void onCurrentScore(int score);

    void onStartAction();
}
