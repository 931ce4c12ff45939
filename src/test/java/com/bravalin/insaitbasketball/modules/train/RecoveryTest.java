package com.bravalin.insaitbasketball.modules.train;

import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Recovery: the app dies during a session; the ball ends it on its own and keeps its totals. At the
 * next connect the app offers the unsaved record and saves it (local table, then the server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecoveryTest {
    @Test
    public void aSessionTheAppCouldNotSaveIsOfferedAndSaved() throws Exception {
        String token = Accounts.create("recover@example.com", "secret123", "Rec", true);
        AppHost host = new AppHost();
        host.signIn("recover@example.com", "secret123");
        host.connectBall("JB-INSAIT-0002");
        host.click("btn_home_skill_training");
        host.click("Left-Hand Dribble");
        host.click("tv_start_btn_title");
        host.waitUntil("layout_training_top", true, 20);
        host.ball("dribble", "20");
        host.restart();
        host.waitSeconds(34); // the ball's 30 s session runs out

        host.click("home_basketball_view_button");
        host.waitUntil("JB-INSAIT-0002", true, 10);
        host.click("JB-INSAIT-0002");
        host.waitUntil("Accept", true, 10);
        assertNotNull(host.find("Accept"));
        host.click("Accept");
        host.waitSeconds(2);

        JsonObject saved = Accounts.call("GET", "joy-football/trains", null, token).getAsJsonObject("data");
        assertEquals(1, saved.get("total").getAsInt());
        assertEquals("DRIBBLE_LEFT", saved.getAsJsonArray("content").get(0).getAsJsonObject().get("type").getAsString());
    }
}
