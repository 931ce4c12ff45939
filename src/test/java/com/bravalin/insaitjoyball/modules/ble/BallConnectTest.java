/*
 * Checks that a second ball can be picked from the scan list and connected. The test signs a new
 * account in, gives the host two balls, and opens the connect screen from Home. It then gets past
 * the guide, accepts the Bluetooth prompt and waits for the list. Picking the second ball must end
 * back on Home, with the battery view shown, the button reading as connected, and that ball's
 * object connected.
 */
package com.bravalin.insaitjoyball.modules.ble;

import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The connect screen asks for Bluetooth, lists the balls (stand-ins) nearby and connects the one picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BallConnectTest {
    @Test
    public void theScanNeedsBluetoothListsTheBallsAndConnectsThePickedOne() throws Exception {
        Accounts.create("scan@example.com", "secret123", "Sca", true);
        AppHost host = new AppHost();
        host.signIn("scan@example.com", "secret123");
        // Both balls are added before the screen opens, so the scan has two entries to list.
        host.ball("add", "JB-INSAIT-0001");
        host.ball("add", "JB-INSAIT-0002");

        host.click("home_basketball_view_button");
        assertEquals(BallBleConnectActivity.class, host.current().getClass());
        host.click("tv_connect_title"); // the first-visit guide
        assertNotNull(host.find("message_alert_confirm")); // "turn Bluetooth on?"
        host.click("message_alert_confirm");
        // The second name appearing, within a bound of 10, is taken as the sign the scan has
        // listed both.
        host.waitUntil("JB-INSAIT-0002", true, 10);
        assertNotNull(host.find("JB-INSAIT-0001"));
        assertNotNull(host.find("JB-INSAIT-0002"));

        host.click("JB-INSAIT-0002");
        host.waitUntil("home_basketball_battery", true, 10);
        assertEquals(HomeActivity.class, host.current().getClass());
        assertNotNull(host.find("home_basketball_battery"));
        // The expected text is read from the app's own string resource, so the check follows
        // whatever resources the run uses.
        assertEquals(host.current().getString(R.string.sensor_Connected),
                ((TextView) host.find("home_basketball_view_button")).getText().toString());
        // Index 1 is the second ball added, JB-INSAIT-0002, which ties the tapped row to the ball
        // object that must now be connected.
        assertTrue(host.balls.get(1).isConnected());
    }
}
