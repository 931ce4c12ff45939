/*
 * Signs in without connecting a ball, opens a skill drill from Home and checks that its teaching
 * video opens and plays through.
 */
package com.bravalin.insaitbasketball.modules.train;

import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.modules.train.ListVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The teaching video of a drill, from the list the server gives at sign-in, plays to its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeachingVideoTest {
    @Test
    public void aDrillsTeachingVideoPlays() throws Exception {
        Accounts.create("teach@example.com", "secret123", "Tea", true);
        AppHost host = new AppHost();
        host.signIn("teach@example.com", "secret123");
        host.click("btn_home_skill_training");
        host.click("Left-Hand Dribble");
        host.click("Dribble with your left hand only. Keep the ball low and your eyes up.");
        // Tapping the drill's description text is what opens the video list; the assert fails if
        // any other activity is on top.
        assertEquals(ListVideoActivity.class, host.current().getClass());
        host.click("start");
        host.click("Resume"); // the mobile-data warning
        // Returns as soon as Replay is visible, or after 10 s; the assert below then fails if
        // playback never reached its end.
        host.waitUntil("Replay", true, 10);
        assertNotNull(host.find("Replay"));
    }
}
