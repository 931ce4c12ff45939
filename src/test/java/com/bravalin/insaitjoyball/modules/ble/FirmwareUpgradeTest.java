package com.bravalin.insaitjoyball.modules.ble;

import android.widget.TextView;

import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The server has a newer firmware than the ball: device info offers it, the package is downloaded,
 * checked and flashed through the Nordic DFU service, and the ball comes back with the new version.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareUpgradeTest {
    @Test
    public void upgradesTheBallToTheServersFirmware() throws Exception {
        Accounts.create("fw@example.com", "secret123", "Fw", true);
        AppHost host = new AppHost();
        host.signIn("fw@example.com", "secret123");
        host.ball("add", "JB-INSAIT-0007");
        host.click("home_basketball_view_button");
        host.click("tv_connect_title");
        host.click("message_alert_confirm");
        host.waitSeconds(1);
        host.click("JB-INSAIT-0007");
        host.click("Me");
        host.click("layout_device");
        host.click("btn_sensor_upgrade");
        host.click("message_alert_confirm"); // the precautions
        for (int i = 0; i < 60 && host.find("Upgrade complete") == null; i++) {
            host.waitSeconds(0.5);
        }
        assertNotNull(host.find("Upgrade complete"));

        host.click("message_alert_confirm"); // to the connect list
        host.waitSeconds(2);
        host.click("JB-INSAIT-0007");
        host.waitSeconds(1);
        assertEquals("1.1.0", ((TextView) host.find("tv_sensor_firmware_version")).getText().toString());
    }
}
