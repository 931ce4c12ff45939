package com.bravalin.JoyBasketball.views;

/**
 * One tick of CountDownButton: shows the seconds left ("42s") and posts itself again a second
 * later; at zero it resets the button.
 */
class CountDownTask implements Runnable {

    private final CountDownButton button;

    CountDownTask(CountDownButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        if (button.remainingSeconds > 0) {
            button.setText(button.remainingSeconds + "s");
            button.remainingSeconds--;
            button.postDelayed(this, 1000);
        } else {
            button.reset();
        }
    }
}
