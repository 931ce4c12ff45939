/*
 * Runs a full shooting drill through AppHost. An account with a profile is made over HTTP, then
 * the app signs in and connects a ball. Ten scripted shots are sent a second apart, and the share
 * card, result screen and Home counter are read back as text. The static helpers closeToResult and
 * text are also used by the other train tests.
 */
package com.bravalin.insaitbasketball.modules.train;

import android.widget.TextView;

import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** Shooting (5): a 10-shot drill with the ball, its result, the share card, and the Home counter from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShootingTest {
    @Test
    public void tenShotsGiveTheResultTheShareCardAndTheHomeCount() throws Exception {
        Accounts.create("shoot@example.com", "secret123", "Sho", true);
        AppHost host = new AppHost();
        host.signIn("shoot@example.com", "secret123");
        host.connectBall("JB-INSAIT-0005");
        host.click("btn_home_shooting_drills");
        host.click("Shot Count");
        host.click("tv_start_btn_title");
        host.waitUntil("containt_shoot", true, 20); // the drill has started
        // Seven shots are made and three missed, with never more than two made in a row; the
        // asserts below rest on these counts.
        for (String shot : new String[]{"made", "made", "missed", "made", "made", "missed", "made", "made", "missed", "made"}) {
            host.ball("shot", shot);
            host.waitSeconds(1);
        }
        host.waitUntil("btn_pop_share", true, 20);
        host.click("btn_pop_share");
        // 7 made out of 10 shots gives 70%.
        assertEquals("70%", text(host, "tv_share_hit_rate"));
        host.back();
        host.click("buttonframelayout_confirm_btn");
        assertEquals("7", text(host, "tv_hit_count"));
        assertEquals("/10", text(host, "tv_shot_count"));
        // The longest run of made shots in the list above is two.
        assertEquals("2", text(host, "tv_hit_continuous"));
        assertEquals("65", text(host, "tv_shoot_score"));

        host.back();
        host.back();
        host.back();
        host.waitSeconds(1);
        assertEquals("1 trainings", text(host, "tv_best_shooting_drills"));
    }

    /** Waits for the result screen; a "New record!" pop-up on it, shown only when the best improved, is closed. */
    static void closeToResult(AppHost host, double maxSeconds) {
        // t counts passes, not real time: each pass adds half a second whether it clicks the
        // pop-up's confirm button or waits, so maxSeconds 40 allows at most 80 passes.
        for (double t = 0; t < maxSeconds && host.find("frame_train_result_close_btn") == null; t += 0.5) {
            if (host.find("buttonframelayout_confirm_btn") != null) host.click("buttonframelayout_confirm_btn");
            else host.waitSeconds(0.5);
        }
    }

    static String text(AppHost host, String id) {
        // Throws if the id or text matches no visible view (null) or matches a view that is not a
        // TextView.
        return ((TextView) host.find(id)).getText().toString();
    }
}
