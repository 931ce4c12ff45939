/*
 * Drives the signed-in app through its Home, Me, Rank and Events screens with an AppHost, checking
 * both what the screens show and what the server stores. Accounts creates users, posts records and
 * reads server state directly. AppHost clicks and types into views it finds by id or by shown
 * text. Each test makes its own accounts and its own host.
 */
package com.bravalin.insait.modules.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.DetailWebActivity;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insait.modules.user.ClubListActivity;
import com.bravalin.insait.modules.user.LoginActivity;
import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.view.SwitchView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five tabs of Home and what the Me tab opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabsTest {
    /**
     * Set by signIn or by the test itself, and every helper that reads the screen goes through it.
     */
    private AppHost host;

    /** Makes the account with a profile and signs in through the login screen; returns its token. */
    private String signIn(String account, String name) throws IOException {
        String token = Accounts.create(account, "secret123", name, true);
        host = new AppHost();
        host.signIn(account, "secret123");
        // Fails at once if sign-in lands anywhere but Home, so later steps start from a known
        // screen.
        assertEquals(HomeActivity.class, host.current().getClass());
        return token;
    }

    private static void postSkill(String token, String account, int count) throws IOException {
        // Logging in directly gives the user id that the training path needs, and the token passed
        // in authorises the post.
        String userId = Accounts.login(account, "secret123").get("userId").getAsString();
        JsonObject record = new JsonObject();
        // nanoTime gives each record a different training id, so two posts in one test count as
        // two sessions.
        record.addProperty("trainingId", "t-" + System.nanoTime());
        record.addProperty("type", "DRIBBLE_LEFT");
        record.addProperty("mode", "HALF");
        record.addProperty("startTime", System.currentTimeMillis() / 1000);
        record.addProperty("count", count);
        // Score equals count, so the value posted is also the best the app should show.
        record.addProperty("score", count);
        Accounts.call("POST", "joy-basketball/" + userId + "/skilltraining", record, token);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void homeTabCountsTheSessionsOfEachKind() throws IOException {
        String token = Accounts.create("counts@example.com", "secret123", "Cory", true);
        // Both sessions are posted before the host signs in, so they are already on the server
        // when the app fetches its counts.
        postSkill(token, "counts@example.com", 50);
        postSkill(token, "counts@example.com", 60);
        host = new AppHost();
        host.signIn("counts@example.com", "secret123");
        host.click("Me"); // the counts fetched at start show when the Home tab comes back
        host.click("Home");
        // The text is passed as the failure message, so a wrong count shows what the tab read.
        assertTrue(text("tv_best_skill_training"), text("tv_best_skill_training").startsWith("2 "));
        assertTrue(text("tv_best_shooting_drills").startsWith("0 "));
    }

    @Test
    public void aTrainingShowsTheBestOfThePlayerSignedIn() throws IOException {
        postSkill(signIn("first@example.com", "Fir"), "first@example.com", 45);
        host.click("btn_home_skill_training");
        host.click("Left-Hand Dribble");
        assertEquals("45", text("tv_tran_best_value"));
        host.back();
        host.back();
        host.click("Me");
        host.click("layout_setting");
        host.click("layout_setting_logout");
        host.click("message_alert_confirm");
        // The second account is created only after logout. It is entered through the login screen
        // rather than signIn, because signIn would replace the host.
        Accounts.create("second@example.com", "secret123", "Sec", true);
        host.type("input_login_account", "second@example.com");
        host.click("textView_next_or_done_btn");
        host.type("input_password", "secret123");
        host.click("textView_next_or_done_btn");
        host.click("btn_home_skill_training");
        host.click("Left-Hand Dribble");
        // The second player has no sessions, so a best of 0 shows that the first player's 45 was
        // not kept over the switch.
        assertEquals("0", text("tv_tran_best_value"));
    }

    @Test
    public void clubsAreJoinedByInvitationCodeAndTheirEventsOpen() throws IOException {
        signIn("club@example.com", "Clu");
        host.click("Me");
        host.click("layout_setting_club");
        assertEquals(ClubListActivity.class, host.current().getClass());
        host.click("add_club");
        host.type("etv_input_invitation", "ZZZZ");
        // A code the server does not know leaves the tip showing the invitation error instead of a
        // club.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_invitation_code_error), text("tip_invitation"));
        host.type("etv_input_invitation", "HRBR");
        assertEquals("Harbor Hoops", text("tv_item_club_name"));

        host.click("img_club_back");
        host.click("Events");
        host.click("item_activity_name");
        assertEquals(DetailWebActivity.class, host.current().getClass());
        String url = shadowOf((WebView) host.find("web_activity")).getLastLoadedUrl();
        // The club event opens as a web page under the server's base URL.
        assertTrue(url, url.startsWith(AppHost.server().baseUrl() + "web/activity/#/club-activity/"));
    }

    @Test
    public void feedbackNeedsADescriptionAndIsSent() throws IOException {
        signIn("feed@example.com", "Fee");
        host.click("Me");
        host.click("layout_setting_feedback");
        host.type("et_feedback_email", "feed@example.com");
        host.click("btn_feedback_submit");
        // With only an email entered, submitting shows the empty-description error as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_feedback_description_null),
                ShadowToast.getTextOfLatestToast());
        host.type("et_feedback_description", "Works well");
        host.click("btn_feedback_submit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_feedback_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherLanguageRetitlesTheTabs() throws IOException {
        signIn("lang@example.com", "Lan");
        host.click("Me");
        host.click("layout_setting");
        host.click("layout_setting_language");
        // The language row is picked by its shown text. After going back, the Rank tab is found
        // only under its new title.
        host.click("Deutsch");
        host.back();
        assertNotNull(host.find("Rangliste"));
        assertNull(host.find("Rank"));
        // The choice is also written to the stored preferences under LOGIN_LANGUAGE.
        assertEquals("Deutsch", SpUtils.getInstance().getString("LOGIN_LANGUAGE", ""));
    }

    @Test
    public void theRankSwitchHidesTheOwnRowAndTellsTheServer() throws IOException {
        String token = signIn("hide@example.com", "Hid");
        String userId = Accounts.login("hide@example.com", "secret123").get("userId").getAsString();
        host.click("Me");
        // The switch starts checked for a new account. One click both unchecks it and sets isClose
        // on the server.
        assertTrue(((SwitchView) host.find("switchBtn_setting_rank")).isChecked());
        host.click("switchBtn_setting_rank");
        assertFalse(((SwitchView) host.find("switchBtn_setting_rank")).isChecked());
        assertTrue(Accounts.call("GET", "joy-football/ranking/" + userId + "/isClose", null, token)
                .getAsJsonObject("data").get("isClose").getAsBoolean());
        host.click("Rank");
        host.waitUntil("item_rank_current", false, 10); // the own row is hidden once the player's rank arrives
        assertNull(host.find("item_rank_current"));
    }

    @Test
    public void aboutOpensTheLegalPagesAndLogoutReturnsToLogin() throws IOException {
        signIn("about@example.com", "Abo");
        host.click("Me");
        host.click("layout_setting_about");
        host.click("tv_about_agreement");
        // The agreement page is open when its back button is present. The two backs leave the
        // agreement and About pages so that settings can be opened.
        assertNotNull(host.find("img_btn_back"));
        host.back();
        host.back();
        host.click("layout_setting");
        host.click("layout_setting_logout");
        host.click("message_alert_confirm");
        assertEquals(LoginActivity.class, host.current().getClass());
        // Logout shows the login screen and also clears the stored token to an empty string.
        assertEquals("", SpUtils.getInstance().getString("accessToken", ""));
    }

    @Test
    public void theRankTabListsTheBestOfOtherPlayers() throws IOException {
        String token = Accounts.create("best@example.com", "secret123", "Bestie", true);
        // The other player posts before the ranker signs in, and the row is then found by that
        // player's name and by their best of 999.
        postSkill(token, "best@example.com", 999);
        signIn("ranker@example.com", "Ranker");
        host.click("Rank");
        View row = host.find("Bestie");
        assertNotNull(row);
        assertNotNull(host.find("999"));
    }

    @Test
    public void theLoginCheckSyncCachesRegionsAndTeachingVideos() throws IOException {
        signIn("sync@example.com", "Syn");
        // Both cached keys are removed, so only the sync run by the restart can fill them again.
        SpUtils.getInstance().remove("select_nation");
        SpUtils.getInstance().remove("SELECT_INTRODUCE_VIDEO_LIST");
        host.restart(); // the login check syncs
        host.waitSeconds(1.5);
        assertEquals(HomeActivity.class, host.current().getClass());
        assertTrue(SpUtils.getInstance().getString("select_nation", "").contains("Germany"));
        assertFalse(SpUtils.getInstance().getString("SELECT_INTRODUCE_VIDEO_LIST", "").isEmpty());
    }

    @Test
    public void settingsStoreTheSoundSwitchAndDeleteTheAccount() throws IOException {
        signIn("gone@example.com", "Gon");
        host.click("Me");
        host.click("layout_setting");
        host.click("switchBtn_setting_m");
        // One click on the sound switch stores is_close_sound as true.
        assertTrue(SpUtils.getInstance().getBoolean("is_close_sound", false));
        host.click("Delete account");
        host.click("message_alert_cancel"); // the labels are crossed: this one says OK
        assertEquals(LoginActivity.class, host.current().getClass());
        JsonObject exists = Accounts.call("GET", "joy-football/account/exists?account=gone@example.com", null, null);
        // After deletion the server reports that the account no longer exists.
        assertFalse(exists.getAsJsonObject("data").get("exists").getAsBoolean());
    }
}
