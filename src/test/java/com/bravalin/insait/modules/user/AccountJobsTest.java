/*
 * Runs the account jobs the login screen offers through an AppHost: registering, signing in,
 * filling or editing a profile and resetting a password. Each result is then checked on the server
 * through Accounts. Every test starts on the login screen with English picked. enterAccount types
 * an account and presses Next, after which the app goes to the password step for a known account
 * or to registration for an unknown one.
 */
package com.bravalin.insait.modules.user;

import android.text.InputType;
import android.widget.EditText;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account jobs from the login screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * Made fresh before each test by toLoginScreen.
     */
    private AppHost host;

    @Before
    public void toLoginScreen() {
        host = new AppHost();
        host.launch();
        // The wait lets the launch finish before the language is picked. Choosing English makes
        // the English toast texts below match.
        host.waitSeconds(1.5);
        host.click("English");
    }

    private void enterAccount(String account) {
        host.type("input_login_account", account);
        // The same button first submits the account and then the password.
        host.click("textView_next_or_done_btn");
    }

    @Test
    public void signInRejectsAWrongPasswordThenStoresTheTokenAndOpensHome() throws Exception {
        Accounts.create("sign@example.com", "secret123", "Sig", true);
        enterAccount("sign@example.com");
        // the keyboard is told it is a password, so it does not learn or suggest it
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) host.find("input_password").findViewById(R.id.edit_input)).getInputType());
        host.type("input_password", "wrong-pass");
        host.click("textView_next_or_done_btn");
        // A wrong password keeps the login screen, shows the failure toast and stores no token.
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals("Login failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getInstance().getString("accessToken", ""));

        host.type("input_password", "secret123");
        host.click("textView_next_or_done_btn");
        assertEquals(HomeActivity.class, host.current().getClass());
        // The right password both stores a non-empty token and loads the user's name.
        assertFalse(SpUtils.getInstance().getString("accessToken", "").isEmpty());
        assertEquals("Sig", BaseApp.getInstance().getUserInfo().getName());
    }

    @Test
    public void anUnknownAccountRegistersWithCodeNameAndPasswordThenCreatesItsProfile() throws Exception {
        enterAccount("new@example.com");
        assertEquals(RegisterActivity.class, host.current().getClass());
        host.type("input_nickname", "Newton");
        // The verification code is read from the server's last code sent to that account.
        host.type("input_register_verification_code", AppHost.server().lastCode("new@example.com"));
        host.type("input_password", "secret123");
        host.click("textView_register_done_btn");
        // Finishing registration goes on to the profile screen, not Home.
        assertEquals(ModifyUserInfoActivity.class, host.current().getClass());

        // the name and the password went where they belong
        assertEquals("Newton", Accounts.login("new@example.com", "secret123").get("name").getAsString());
    }

    @Test
    public void aNewProfileGetsItsPhotoAndPickedValuesAndOpensHome() throws Exception {
        // The account is made with false, unlike the other tests, so it has no profile yet.
        Accounts.create("pro@example.com", "secret123", "Pro", false);
        enterAccount("pro@example.com");
        host.type("input_password", "secret123");
        host.click("textView_next_or_done_btn");
        host.restart(); // a stored user without height and weight is sent to create the profile
        host.waitSeconds(1.5);
        assertEquals(ModifyUserInfoActivity.class, host.current().getClass());

        host.click("siv_player_icon");
        host.click("Take a photo");
        host.click("section_player_info_height");
        // Wheel values are typed with their units, as the wheel shows them.
        host.type("wheel1", "181cm");
        host.click("OK");
        host.click("section_player_info_weight");
        host.type("wheel1", "77kg");
        host.click("OK");
        host.click("section_player_info_gender");
        host.click("Female");
        host.click("section_player_info_birthday");
        host.type("datePicker", "1996-04-03");
        host.click("OK");
        host.click("section_player_info_area");
        host.type("wheel1", "Germany");
        host.click("OK");
        host.click("btn_info_save");
        assertEquals(HomeActivity.class, host.current().getClass());

        JsonObject principal = Accounts.login("pro@example.com", "secret123");
        // Height and weight reach the server as plain numbers, and the gender as the upper-case
        // name.
        assertEquals(181, principal.get("height").getAsInt());
        assertEquals(77, principal.get("weight").getAsInt());
        assertEquals("FEMALE", principal.get("gender").getAsString());
        assertEquals("1996-04-03", principal.get("birthday").getAsString());
        assertFalse(principal.get("regionId").getAsString().isEmpty());
        // The photo taken is uploaded, and the avatar is stored as a URL under the server's files/
        // path.
        assertTrue(principal.get("avatar").getAsString().startsWith(AppHost.server().baseUrl() + "files/"));
    }

    @Test
    public void editingTheProfileFromHomeSavesTheNameAndAnAlbumCover() throws Exception {
        Accounts.create("edit@example.com", "secret123", "Ed", true);
        enterAccount("edit@example.com");
        host.type("input_password", "secret123");
        host.click("textView_next_or_done_btn");
        // The header icon on Home opens the same profile screen used for a new account.
        host.click("siv_header_player_icon");
        assertEquals(ModifyUserInfoActivity.class, host.current().getClass());
        host.type("et_user_info_name", "Eddie");
        host.click("btn_user_info_bg");
        host.click("Choose from album");
        // Leaving through the back icon is what saves the name and the cover here, since no save
        // button is pressed.
        host.click("img_user_info_back");
        assertEquals(HomeActivity.class, host.current().getClass());

        assertEquals("Eddie", Accounts.login("edit@example.com", "secret123").get("name").getAsString());
        String token = SpUtils.getInstance().getString("accessToken", "");
        // The cover is kept in the user extension, which is read with the token the app stored.
        JsonObject extension = Accounts.call("GET", "joy-football/user/extension", null, token).getAsJsonObject("data");
        assertTrue(extension.get("bgImage").getAsString().startsWith(AppHost.server().baseUrl() + "files/"));
    }

    @Test
    public void resetPasswordWithTheMailedCodeReplacesThePassword() throws Exception {
        Accounts.create("forgot@example.com", "secret123", "Fo", true);
        enterAccount("forgot@example.com");
        host.click("textView_forget_password");
        assertEquals(ResetPasswordActivity.class, host.current().getClass());
        // Asking for a code makes the server send one, which is then read back for the same
        // account.
        host.click("textView_reset_send_get_code");
        host.type("input_verification_code", AppHost.server().lastCode("forgot@example.com"));
        host.type("input_password", "newsecret9");
        host.click("textView_reset_btn");
        assertEquals(LoginActivity.class, host.current().getClass());
        // A direct login with the new password comes first, and then the app signs in with it
        // below.
        Accounts.login("forgot@example.com", "newsecret9");

        host.type("input_password", "newsecret9");
        host.click("textView_next_or_done_btn");
        assertEquals(HomeActivity.class, host.current().getClass());
    }
}
