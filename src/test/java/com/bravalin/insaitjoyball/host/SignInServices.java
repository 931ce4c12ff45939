package com.bravalin.insaitjoyball.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-ins for the Google and Facebook sign-in services, which can't be had here: when the app
 * opens their sign-in screen, the person below signs in and the screen answers as the real one
 * would. Facebook's Graph API is answered by the server stand-in: the host sends every https
 * address there (the machine has no other network).
 */
final class SignInServices {
    static final String GOOGLE_ID = "google-2001", GOOGLE_NAME = "Gina Google", GOOGLE_EMAIL = "gina@example.com";
    static final String FACEBOOK_ID = "facebook-3001", FACEBOOK_NAME = "Finn Facebook", FACEBOOK_EMAIL = "finn@example.com";

    private SignInServices() {
    }

    /** True if the intent opens a sign-in screen of these services (then it has been answered). */
    static boolean answer(Activity from, Intent intent) throws ReflectiveOperationException {
        String cls = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        Intent data;
        if (cls.startsWith("com.google.android.gms.auth.api.signin.")) {
            Method make = GoogleSignInAccount.class.getDeclaredMethod("zaa", String.class, String.class, String.class,
                    String.class, String.class, String.class, Uri.class, Long.class, String.class, Set.class);
            make.setAccessible(true);
            Object account = make.invoke(null, GOOGLE_ID, null, GOOGLE_EMAIL, GOOGLE_NAME, null, null, null,
                    System.currentTimeMillis() / 1000 + 3600, GOOGLE_ID, Collections.emptySet());
            data = new Intent().putExtra("googleSignInAccount", (Parcelable) account)
                    .putExtra("googleSignInStatus", new Status(0));
        } else if (cls.startsWith("com.facebook.")) {
            installGraphRoute();
            String token = "fb-token-" + System.nanoTime();
            JsonObject person = new JsonObject();
            person.addProperty("id", FACEBOOK_ID);
            person.addProperty("name", FACEBOOK_NAME);
            person.addProperty("email", FACEBOOK_EMAIL);
            AppHost.server().addFacebookPerson(token, person);
            AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), FACEBOOK_ID,
                    Collections.singleton("public_profile"), null, null, AccessTokenSource.WEB_VIEW,
                    new Date(System.currentTimeMillis() + 3600_000L), new Date(), null);
            Bundle extras = intent.getBundleExtra("com.facebook.LoginFragment:Request");
            Parcelable request = extras.getParcelable("request");
            Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
            Method make = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            make.setAccessible(true);
            data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) make.invoke(null, request, accessToken));
        } else {
            return false;
        }
        shadowOf(from).receiveResult(intent, Activity.RESULT_OK, data);
        return true;
    }

    /** https://graph.facebook.com/... goes to the server stand-in's /graph/...; once per JVM. */
    private static synchronized void installGraphRoute() {
        if (System.getProperty("host.graphRoute") != null) return;
        System.setProperty("host.graphRoute", "on");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!u.getHost().startsWith("graph.")) throw new IOException("no network: " + u);
                URLConnection c = new URL(AppHost.server().baseUrl() + "graph" + u.getFile()).openConnection();
                c.setDoOutput(true); // the SDK may open the request body even for a GET
                return c;
            }
        });
    }
}
