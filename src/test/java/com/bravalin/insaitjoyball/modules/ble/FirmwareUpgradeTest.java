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
import static org.junit.Assert.assertNull;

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
        host.connectBall("JB-INSAIT-0007");
        host.click("Me");
        host.click("layout_device");
        host.waitUntil("JB_H1_V1", true, 10); // versions read, the upgrade checked
        assertEquals("", ((TextView) host.find("tv_sensor_version_tip")).getText().toString()); // nothing claimed yet
        host.click("btn_sensor_upgrade");
        host.click("message_alert_confirm"); // the precautions
        assertNotNull(host.find("img_sensor_upgrade")); // the upgrading row, the tip's row still there
        assertNotNull(host.find("tv_sensor_version_tip"));
        host.waitUntil("Upgrade complete", true, 60);
        assertNotNull(host.find("Upgrade complete"));

        host.click("message_alert_confirm"); // to the connect list
        host.waitUntil("JB-INSAIT-0007", true, 10);
        host.click("JB-INSAIT-0007");
        host.waitUntil("1.1.0", true, 10);
        assertEquals("1.1.0", ((TextView) host.find("tv_sensor_firmware_version")).getText().toString());
        assertNotNull(host.find("Your firmware is up to date."));
        assertNull(host.find("btn_sensor_upgrade"));
    }
}
