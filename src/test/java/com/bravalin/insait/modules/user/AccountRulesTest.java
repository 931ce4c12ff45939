/*
 * Robolectric tests drive the app through an AppHost, typing into and clicking views found by id
 * or text, starting on the login screen in English. They check the latest toast, the current
 * activity, stored preferences and replies from the account server reached through Accounts. The
 * register test follows the screen's checks in order (empty code, empty nickname, short password,
 * badly formed password) and then confirms the server never got an account. The token tests change
 * server state after signing in, by resetting the password or shortening token lifetime, then
 * restart the app to see how it treats its stored token.
 */
package com.bravalin.insait.modules.user;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.view.MyInputView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The checks the account screens make before asking the server, and how the app handles its tokens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRulesTest {
    private AppHost host;

    @Before
    public void toLoginScreen() {
        host = new AppHost();
        host.launch();
        host.waitSeconds(1.5);
        host.click("English");
    }

    /**
     * Resolves the string resource through the application and compares it with the latest toast
     * only, so a tip shown earlier and then replaced by another toast would not match.
     */
    private void assertTip(int text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sign-in takes two steps: the account is typed and confirmed, then the password is typed and
     * confirmed with the same button id.
     */
    private void signIn(String account, String password) {
        host.type("input_login_account", account);
        host.click("textView_next_or_done_btn");
        host.type("input_password", password);
        host.click("textView_next_or_done_btn");
    }

    @Test
    public void registerChecksCodeNameAndPasswordBeforeAskingTheServer() throws Exception {
        host.type("input_login_account", "rules@example.com");
        host.click("textView_next_or_done_btn");
        // Confirming with every field empty must give the code tip first, which shows the code is
        // checked before the nickname and the password.
        host.click("textView_register_done_btn");
        assertTip(R.string.login_verification_code_empty);
        // Reads from the host's server the last code sent to this address, so the earlier step
        // must already have asked for one.
        host.type("input_register_verification_code", AppHost.server().lastCode("rules@example.com"));
        host.click("textView_register_done_btn");
        assertTip(R.string.h4_error_nickname_empty);
        // Thirteen characters at 2 units each make 26, more than 24, so the field keeps only the
        // first twelve (24 units); the next line checks this.
        host.type("input_nickname", "篮球篮球篮球篮球篮球篮球篮"); // a CJK character counts 2 of 24
        assertEquals("篮球篮球篮球篮球篮球篮球", ((MyInputView) host.find("input_nickname")).getTextValue());
        host.type("input_nickname", "Rulo");
        // A five-character password gets the hint tip, while the eight-character one below passes
        // that check and fails on format because of its space.
        host.type("input_password", "abc12");
        host.click("textView_register_done_btn");
        assertTip(R.string.passwordHint);
        host.type("input_password", "abc 1234");
        host.click("textView_register_done_btn");
        assertTip(R.string.errorPasswordIncorrectFormat);
        // Every failed check keeps the user on the register screen.
        assertEquals(RegisterActivity.class, host.current().getClass());
        // Asked without a token; false means none of the rejected attempts reached the server as a
        // registration.
        JsonObject exists = Accounts.call("GET", "joy-football/account/exists?account=rules@example.com", null, null);
        assertFalse(exists.getAsJsonObject("data").get("exists").getAsBoolean());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsOutToTheLoginScreen() throws Exception {
        Accounts.create("revoked@example.com", "secret123", "Rev", true);
        signIn("revoked@example.com", "secret123");
        // A successful sign-in for an account that already exists ends on Home.
        assertEquals(HomeActivity.class, host.current().getClass());

        Accounts.resetPassword("revoked@example.com", "other1234"); // drops the app's token
        // The restarted app starts with the token it stored, which the server no longer accepts.
        host.restart();
        host.waitSeconds(1.5);
        assertEquals(LoginActivity.class, host.current().getClass());
        // The rejected token is cleared, but the language chosen on the login screen stays in
        // preferences.
        assertEquals("", SpUtils.getInstance().getString("accessToken", ""));
        assertEquals("English", SpUtils.getInstance().getString("LOGIN_LANGUAGE", ""));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheProfileIsStillSaved() throws Exception {
        Accounts.create("expire@example.com", "secret123", "Exp", false);
        // A 1 s lifetime makes the token issued at sign-in expire before the profile is saved; the
        // finally block restores 7200 because the server is shared through a static accessor.
        AppHost.server().setTokenTtlSeconds(1);
        try {
            signIn("expire@example.com", "secret123");
            // Kept so the token the app holds after saving can be compared with it.
            String expired = SpUtils.getInstance().getString("accessToken", "");
            host.restart(); // no height and weight yet: the profile is created next
            host.waitSeconds(1.5);
            // Waits 1.5 s of wall time, longer than the 1 s lifetime, so the token is past its
            // lifetime when saving starts.
            Thread.sleep(1500);
            host.click("section_player_info_height");
            host.type("wheel1", "175cm");
            host.click("OK");
            host.click("section_player_info_weight");
            host.type("wheel1", "70kg");
            host.click("OK");
            host.click("btn_info_save");
            assertEquals(HomeActivity.class, host.current().getClass());
            // A different token shows the app got a new one instead of failing the save.
            assertNotEquals(expired, SpUtils.getInstance().getString("accessToken", ""));
            // A fresh login reply carries the height chosen on the wheel, so the profile was
            // stored on the server.
            assertEquals(175, Accounts.login("expire@example.com", "secret123").get("height").getAsInt());
        } finally {
            AppHost.server().setTokenTtlSeconds(7200);
        }
    }
}
