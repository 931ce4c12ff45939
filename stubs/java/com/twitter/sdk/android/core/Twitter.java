// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android, not served by the registry):
// keeps the configuration the app initializes the kit with. No sign-in service is behind it.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig sConfig;

    public static void initialize(TwitterConfig config) {
        sConfig = config;
    }
}
