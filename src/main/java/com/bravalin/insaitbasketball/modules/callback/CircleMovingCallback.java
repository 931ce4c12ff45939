/*
 * Listener told when a moving circle disappears, together with the TrainRating it earned, and when
 * the movement ends.
 */
package com.bravalin.insaitbasketball.modules.callback;

import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;

public interface CircleMovingCallback {

    void onMovingCircleDisappear(TrainRating trainRating);

    void onMovingEnd();

}
