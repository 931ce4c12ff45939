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

/** Event training: the event page's start button opens the event's training; its result goes to the event. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventTrainingTest {
    @Test
    public void aSessionStartedFromTheEventPageCountsForTheEvent() throws Exception {
        String token = Accounts.create("event@example.com", "secret123", "Eve", true);
        AppHost host = new AppHost();
        host.signIn("event@example.com", "secret123");
        host.connectBall("JB-INSAIT-0008");
        host.click("Me");
        host.click("layout_setting_club");
        host.click("add_club");
        host.type("etv_input_invitation", "RIVR");
        host.click("img_club_back");
        host.click("Events");
        host.click("Left-hand dribble week");
        host.web("Activity.startTrain");
        assertNotNull(host.find("Left-Hand Dribble"));
        host.click("tv_start_btn_title");
        host.waitUntil("layout_training_top", true, 20);
        host.ball("dribble", "30");
        host.waitUntil("buttonframelayout_confirm_btn", true, 60);

        JsonObject me = Accounts.call("GET", "joy-club/activities/1", null, token).getAsJsonObject("data").getAsJsonObject("me");
        assertEquals(30, me.get("best").getAsInt());
    }
}
