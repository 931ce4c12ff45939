/*
 * Checks the device-info screen of a connected ball from battery to disconnect. The test sets the
 * ball's battery and then compares the Home bar and the info screen's bar with that value. It
 * reads both version labels once they load, and renames the ball through the edit dialog. The new
 * name must show on screen and reach the ball itself. Disconnecting must bring back the connect
 * button and leave the ball disconnected.
 */
package com.bravalin.insaitjoyball.modules.ble;

import android.widget.TextView;

import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.view.MyProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Device info of the connected ball: battery as the ball reports it, versions, rename, disconnect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceInfoTest {
    @Test
    public void showsBatteryAndVersionsRenamesTheBallAndDisconnects() throws Exception {
        Accounts.create("info@example.com", "secret123", "Inf", true);
        AppHost host = new AppHost();
        host.signIn("info@example.com", "secret123");
        host.connectBall("JB-INSAIT-0009");
        // The battery is set after connecting, so the Home bar must pick up a reported change, not
        // only a value read at connect time.
        host.ball("battery", "25");
        // The bar's value is rounded to a whole number before it is compared with 25.
        assertEquals(25, Math.round(((MyProgressBar) host.find("home_basketball_battery")).getProcess()));

        host.click("Me");
        host.click("layout_device");
        // The hardware version text appearing marks that the versions have been read, so the
        // labels below can be checked.
        host.waitUntil("JB_H1_V1", true, 10);
        assertEquals("1.0.0", ((TextView) host.find("tv_sensor_firmware_version")).getText().toString());
        assertEquals("JB_H1_V1", ((TextView) host.find("tv_sensor_hardware_version")).getText().toString());
        assertEquals(25, Math.round(((MyProgressBar) host.find("progressBar_sensor_battery")).getProcess()));
        host.click("img_sensor_edit");
        host.type("edit_dialog_input", "Hoop7");
        host.click("btn_dialog_confirm");
        assertEquals("JB-INSAIT Hoop7", ((TextView) host.find("tv_sensor_name")).getText().toString());
        // The regex drops everything up to the last hyphen and the replace drops "JOY", so a name
        // such as "X-JOYHoop7" leaves "Hoop7".
        assertEquals("Hoop7", host.balls.get(0).name().replaceAll("^.*-", "").replace("JOY", ""));

        host.click("switch_sensor_detail_disconnect");
        // The connect button showing up marks that the disconnect has finished on screen.
        host.waitUntil("tv_sensor_connect_btn", true, 10);
        assertNotNull(host.find("tv_sensor_connect_btn"));
        assertFalse(host.balls.get(0).isConnected());
    }
}
