/*
 * Tests tap each social sign-in button on the login screen and check through one shared helper
 * that the app reached the profile screen for a new user. The helper checks the stored login type,
 * a non-empty stored token and the name the app keeps for the user.
 */
package com.bravalin.insait.modules.user;

import com.bravalin.insait.modules.user.entity.LoginType;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Each social button runs the app's code through the provider's SDK (answered by the host's
 * sign-in stand-ins) to the token request; a first sign-in creates the profile next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialSignInTest {
    private AppHost host;

    @Before
    public void toLoginScreen() {
        host = new AppHost();
        host.launch();
        host.waitSeconds(1.5);
        host.click("English");
    }

    /**
     * The login type is read back through LoginType.fromTag, so the tag the app writes must map
     * back to the same enum value; the name comes from BaseApp's current user info.
     */
    private void assertSignedInAsNew(LoginType type, String name) {
        assertEquals(ModifyUserInfoActivity.class, host.current().getClass());
        assertEquals(type, LoginType.fromTag(SpUtils.getInstance().getString("login_type", "")));
        assertFalse(SpUtils.getInstance().getString("accessToken", "").isEmpty());
        assertEquals(name, BaseApp.getInstance().getUserInfo().getName());
    }

    @Test
    public void google() {
        host.click("btn_login_google");
        assertSignedInAsNew(LoginType.Google, "Gina Google");
    }

    @Test
    public void facebook() {
        host.click("btn_login_fb");
        assertSignedInAsNew(LoginType.FaceBook, "Finn Facebook");
    }

    @Test
    public void twitter() {
        host.click("btn_login_twitter");
        assertSignedInAsNew(LoginType.Twitter, "tess_twitter");
    }
}
