/*
 * Calls the server's account endpoints directly with HttpURLConnection and Gson, so a test can
 * have a registered user before the app starts. Both create and resetPassword first request a code
 * for the account, read it back through AppHost.server(), and send it with the next request.
 * create then uses the returned token to save a profile. Every request passes through read, which
 * turns any status of 400 or more into an IOException.
 */
package com.bravalin.insaitjoyball.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Makes accounts on the server stand-in over HTTP, as another phone would, for tests that need one. */
public final class Accounts {
    /**
     * There are no instances; every member is static.
     */
    private Accounts() {
    }

    /** Registers the account and, when withProfile, saves a complete profile; returns the access token. */
    public static String create(String account, String password, String name, boolean withProfile) throws IOException {
        // One body object grows across both requests: the code request sends only the account, and
        // the register request sends the account plus every field added below.
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        call("POST", "joy-football/account/code", body, null);
        // The code is read only after the code request has returned, so it is the one just issued
        // for this account.
        body.addProperty("code", AppHost.server().lastCode(account));
        body.addProperty("password", password);
        body.addProperty("name", name);
        body.addProperty("client_id", "joybasketball-app");
        body.addProperty("client_secret", "joybasketball-app-secret");
        body.addProperty("scope", "app");
        // A response without data or access_token throws a NullPointerException here; a failed
        // register has already thrown from read.
        String token = call("POST", "joy-football/account/register", body, null)
                .getAsJsonObject("data").get("access_token").getAsString();
        if (withProfile) {
            JsonObject profile = new JsonObject();
            profile.addProperty("name", name);
            profile.addProperty("gender", "MALE");
            profile.addProperty("birthday", "1990-05-01");
            profile.addProperty("height", 180);
            profile.addProperty("weight", 75);
            // The profile request is authorised with the new token; its response is not used.
            call("PUT", "joy-football/account/profile", profile, token);
        }
        return token;
    }

    /** Sets a new password with a mailed code, as from another phone; the server drops the old tokens. */
    public static void resetPassword(String account, String password) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        call("POST", "joy-football/account/code", body, null);
        body.addProperty("code", AppHost.server().lastCode(account));
        body.addProperty("password", password);
        // Nothing is returned; a failure shows only as the IOException from read.
        call("POST", "joy-football/account/password", body, null);
    }

    /** The password grant, as the app signs in; returns the stored profile (the token's principal). */
    public static JsonObject login(String account, String password) throws IOException {
        // Unlike call, the token endpoint takes a URL-encoded form, not JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "joy-football/oauth/token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "grant_type=password&scope=app&client_id=joybasketball-app&client_secret=joybasketball-app-secret"
                + "&username=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Only data.principal is returned; the token in the same response is dropped.
        return read(c).getAsJsonObject("data").getAsJsonObject("principal");
    }

    /**
     * A null token sends no Authorization header, and a null body sends no content and no
     * Content-Type.
     */
    public static JsonObject call(String method, String path, JsonObject body, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return read(c);
    }

    private static JsonObject read(HttpURLConnection c) throws IOException {
        // HttpURLConnection's getInputStream throws for error statuses, so the error stream is
        // read for those instead.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes next() return the whole body as one token; an empty body is
        // treated as {}.
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String text = s.hasNext() ? s.next() : "{}";
            // The status and body both go into the exception message, so a failing test shows the
            // server's reply.
            if (c.getResponseCode() >= 400) throw new IOException(c.getResponseCode() + " " + text);
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }
}
