package com.bravalin.insaitbasketball.modules.train;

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
 * Rhythm (6): song 02 (30 beats) dribbled to a steady beat. The rings move on a real-time thread, so
 * which beats are PERFECT or OK varies; every ring ends rated, and the session is counted on Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RhythmTest {
    @Test
    public void aSongDribbledToTheBeatIsRatedSharedAndCounted() throws Exception {
        Accounts.create("rhythm@example.com", "secret123", "Rhy", true);
        AppHost host = new AppHost();
        host.signIn("rhythm@example.com", "secret123");
        host.connectBall("JB-INSAIT-0006");
        host.click("btn_home_rhythm");
        host.click("02");
        host.click("btn_start");
        host.waitUntil("containt_rhythm", true, 20); // the song has started
        host.waitSeconds(1.9); // the first beat is 2 s into the song
        host.ball("rhythm", "724", "30");
        closeToResult(host, 40);
        int perfect = Integer.parseInt(text(host, "tv_rating_perfect").replaceAll("\\D", ""));
        int ok = Integer.parseInt(text(host, "tv_rating_ok").replaceAll("\\D", ""));
        int miss = Integer.parseInt(text(host, "tv_rating_miss").replaceAll("\\D", ""));
        assertTrue(perfect + ok + miss >= 30); // every ring ends rated
        host.click("btn_train_result_share");
        assertEquals(String.valueOf(perfect), text(host, "tv_share_perfect"));
        host.back();

        host.back();
        host.back();
        host.back();
        host.waitSeconds(1);
        assertEquals("1 trainings", text(host, "tv_best_rhythm"));
    }
}
