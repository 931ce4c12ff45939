/*
 * Launches the app with no account and follows the first-run path through AppHost's activity
 * stack. The splash gives way to the language list after 1.5 s. Choosing English stores the choice
 * and opens login. A restart then checks that the stored choice skips the language list.
 */
package com.bravalin.insaitjoyball;

import com.bravalin.insait.modules.user.LanguageSelectActivity;
import com.bravalin.insait.modules.user.LoginActivity;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** First run: splash, language list, English, login; after a restart the login screen comes straight. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void firstRunChoosesLanguageThenLoginAndRestartGoesToLogin() {
        AppHost host = new AppHost();
        host.launch();
        assertEquals(SplashActivity.class, host.current().getClass());
        host.waitSeconds(1.5);
        assertEquals(LanguageSelectActivity.class, host.current().getClass());

        host.click("English");
        assertEquals(LoginActivity.class, host.current().getClass());
        // The choice is read back from SpUtils, which is the stored data that restart keeps.
        assertEquals("English", SpUtils.getInstance().getString("LOGIN_LANGUAGE", ""));
        assertNotNull(host.find("input_login_account"));
        assertNotNull(host.find("textView_next_or_done_btn"));

        // restart destroys every activity and service and reruns the application's onCreate, but
        // leaves stored data, so the saved language is still present.
        host.restart();
        host.waitSeconds(1.5);
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
