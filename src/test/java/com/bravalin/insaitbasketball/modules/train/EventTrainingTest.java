/*
 * A Robolectric test of training started from a club event. It joins a club with an invitation
 * code, opens the event's web page and calls the page's start function. It then runs a dribble
 * session and checks on the server that the result counted for this user in the event. Closing the
 * result must return to the same WebView, reloaded once, and back then leads to Home with the
 * event still listed.
 */
package com.bravalin.insaitbasketball.modules.train;

import android.webkit.WebView;

import com.bravalin.insait.modules.activity.DetailWebActivity;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event training: the event page's start button opens the event's training; its result goes to the event,
 * and closing the result brings the event's page back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventTrainingTest {
    @Test
    public void aSessionStartedFromTheEventPageCountsForTheEvent() throws Exception {
        // The token is kept to query the event's record on the server later.
        String token = Accounts.create("event@example.com", "secret123", "Eve", true);
        AppHost host = new AppHost();
        host.signIn("event@example.com", "secret123");
        host.connectBall("JB-INSAIT-0008");
        host.click("Me");
        host.click("layout_setting_club");
        host.click("add_club");
        // The invitation code joins the club, and backing out returns to the tabs where Events is
        // shown.
        host.type("etv_input_invitation", "RIVR");
        host.click("img_club_back");
        host.click("Events");
        host.click("Left-hand dribble week");
        // Kept so the test can later prove the page returned is this same instance.
        WebView page = (WebView) host.find("web_activity");
        // Calls the page's start function as the page itself would, which opens that event's
        // training.
        host.web("Activity.startTrain");
        assertNotNull(host.find("Left-Hand Dribble"));
        host.click("tv_start_btn_title");
        host.waitUntil("layout_training_top", true, 20);
        host.ball("dribble", "30");
        host.waitUntil("buttonframelayout_confirm_btn", true, 60);

        // The event's record for this account shows a best of 30, the count the ball sent.
        JsonObject me = Accounts.call("GET", "joy-club/activities/1", null, token).getAsJsonObject("data").getAsJsonObject("me");
        assertEquals(30, me.get("best").getAsInt());

        // Close brings the event's page back (singleTask), reloaded, with the training screens gone
        host.click("buttonframelayout_confirm_btn");
        host.click("frame_train_result_close_btn");
        assertTrue(host.current() instanceof DetailWebActivity);
        // The same WebView instance means the existing activity was brought back, not created
        // again.
        assertSame(page, host.find("web_activity"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/club-activity/1"));
        // Exactly one reload shows the page refreshed once when it came back.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // Back from the event page lands on Home, where the event is still listed.
        host.back();
        assertTrue(host.current() instanceof HomeActivity);
        assertNotNull(host.find("Left-hand dribble week"));
    }
}
