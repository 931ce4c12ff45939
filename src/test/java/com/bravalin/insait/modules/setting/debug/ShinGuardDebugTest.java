package com.bravalin.insait.modules.setting.debug;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The hidden debug page (five quick taps on the About logo) lists a pair of shin guards and runs
 * its commands on them; each result is printed from the guards' answers, and bind and unbind
 * change the pair the app stores for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShinGuardDebugTest {
    @Test
    public void runsEachCommandOnThePickedPair() throws Exception {
        Accounts.create("shin@example.com", "secret123", "Shin", true);
        AppHost host = new AppHost();
        host.signIn("shin@example.com", "secret123");
        host.shin("add", "0001");
        host.click("Me");
        host.click("layout_setting_about");
        host.taps(5, "img_logo");
        host.click("message_alert_confirm"); // Bluetooth on
        host.waitUntil("R JOY 0001 (b: 0, p: 0)", true, 5);
        host.click("Bind");
        assertEquals("请选中一对", ShadowToast.getTextOfLatestToast()); // no pair picked yet

        host.click("L JOY 0001 (b: 0, p: 0)");
        host.click("R JOY 0001 (b: 0, p: 0)");
        host.click("Bind");
        assertEquals("bind: ok", ShadowToast.getTextOfLatestToast());
        assertEquals("5A:1D:00:00:01:01", BaseApp.getInstance().getShinSuitModel().getLeft().getAddress());
        host.click("Pair");
        assertEquals("pair: ok", ShadowToast.getTextOfLatestToast());
        host.click("Unpair");
        assertEquals("unpair: ok", ShadowToast.getTextOfLatestToast());
        host.click("Clear data");
        assertEquals("clear data: ok", ShadowToast.getTextOfLatestToast());
        host.click("Unbind");
        assertEquals("unbind: ok", ShadowToast.getTextOfLatestToast());
        assertNull(BaseApp.getInstance().getShinSuitModel());
    }
}
