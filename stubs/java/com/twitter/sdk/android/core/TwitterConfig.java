// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android, not served by the registry):
// the settings handed to Twitter.initialize, built with TwitterConfig.Builder.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    final Context context;
    final DefaultLogger logger;
    final TwitterAuthConfig authConfig;
    final boolean debug;

    private TwitterConfig(Builder builder) {
        context = builder.mContext;
        logger = builder.mLogger;
        authConfig = builder.mAuthConfig;
        debug = builder.mDebug;
    }

    public static class Builder {
        private final Context mContext;
        private DefaultLogger mLogger;
        private TwitterAuthConfig mAuthConfig;
        private boolean mDebug;

        public Builder(Context context) {
            // A null context fails here with NullPointerException; Twitter Kit throws
            // IllegalArgumentException instead.
            mContext = context.getApplicationContext();
        }

        public Builder logger(DefaultLogger logger) {
            // Null is stored unchecked here and in twitterAuthConfig, unlike Twitter Kit.
            mLogger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            mAuthConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
