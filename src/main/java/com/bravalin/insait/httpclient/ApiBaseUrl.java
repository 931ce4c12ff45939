package com.bravalin.insait.httpclient;

import android.text.TextUtils;


/**
 * Server addresses and client settings. The server address comes from the system property
 * {@value #PROPERTY_BASE_URL}, else the default.
 */
public class ApiBaseUrl {
    public static final String PROPERTY_BASE_URL = "insait.api.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Base address of the REST server, always ending with "/".
     */
    public static String getBaseUrl() {
        String url = System.getProperty(PROPERTY_BASE_URL);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BASE_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * OAuth scope asked for at login.
     */
    public static String getScore() {
        return "app";
    }

    public static String getClientId() {
        return "joybasketball-app";
    }

    public static String getClientSecret() {
        return "joybasketball-app-secret";
    }

    public static String getAWSBucketName() {
        return "joybasketball-images";
    }

    /**
     * Web page of club activities; "#/club-activity/..." is appended.
     */
    public static String getActivityUrl() {
        return getBaseUrl() + "web/activity/";
    }

    /**
     * Web page of shared results; "#/train/..." is appended.
     */
    public static String getShareBaseUrl() {
        return getBaseUrl() + "web/share/";
    }
}
