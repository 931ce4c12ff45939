package com.bravalin.insaitbasketball.modules.train;

import com.bravalin.insaitbasketball.motion.MotionBuffer;
import com.bravalin.insaitbasketball.motion.MotionData;
import com.bravalin.insaitbasketball.motion.MotionFilter;
import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.bravalin.insaitbasketball.modules.train.ShootingTest.closeToResult;
import static com.bravalin.insaitbasketball.modules.train.ShootingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Star challenge (7): "Finger Roll" asks for three dribbles, then a layup. The ball streams raw motion
 * data; the motion detectors find the dribbles, the layup is left out, so the challenge is half done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeTest {
    @Test
    public void dribblesFoundInTheRawDataScoreTheChallenge() throws Exception {
        Accounts.create("star@example.com", "secret123", "Sta", true);
        AppHost host = new AppHost();
        host.signIn("star@example.com", "secret123");
        host.connectBall("JB-INSAIT-0003");
        host.click("btn_home_challenge");
        host.click("Finger Roll");
        host.click("btn_challenge_star");
        host.waitUntil("containt_challenge", true, 20); // the challenge has started
        // the challenge's clock starts with the first move the detectors find
        for (int i = 0; i < 10 && host.find("tv_tip_start") != null; i++) {
            host.ball("dribble", "1");
            host.waitSeconds(0.5);
        }
        for (int i = 0; i < 2; i++) {
            host.ball("dribble", "1");
            host.waitSeconds(0.5);
        }
        closeToResult(host, 30);
        int completion = Integer.parseInt(text(host, "tv_challenge_completion"));
        assertTrue(completion <= 50); // the layup is left out
        host.click("btn_train_result_share");
        assertEquals(String.valueOf(completion), text(host, "tv_challenge_completion"));
        host.back();

        host.back();
        host.back();
        host.back();
        host.waitSeconds(1);
        assertEquals("1 challenges", text(host, "tv_best_challenge"));
    }

    @Test
    public void theHighPassGoesOnFromItsSignedOutput() {
        MotionBuffer raw = new MotionBuffer(), filtered = new MotionBuffer();
        double rc = 1 / (2 * Math.PI * 30), alpha = rc / (rc + 0.01), y = 0;
        double[] steps = {1, -2, 1}; // the output turns negative at the second step
        for (int i = 0; i < steps.length; i++) {
            MotionData d = new MotionData();
            d.timestamp = 10 * (i + 1);
            d.interval = 1;
            d.normD1 = steps[i];
            raw.add(d);
            MotionFilter.filterHighPass(raw, filtered, 30);
            y = alpha * (y + steps[i]);
            assertEquals(Math.abs(y), d.fltNorm, 1e-9);
        }
    }
}
