package com.bravalin.JoyBasketball.views;

/**
 * Draws CurveView's curve for an angle set before its points: runs after the queued layout pass.
 */
class CurveAngleRunnable implements Runnable {

    private final CurveView view;
    private final float angle;

    CurveAngleRunnable(CurveView view, float angle) {
        this.view = view;
        this.angle = angle;
    }

    @Override
    public void run() {
        if (view.startPoint != null && view.endPoint != null) {
            view.drawCurve(view.startPoint, view.endPoint, angle);
        }
    }
}
