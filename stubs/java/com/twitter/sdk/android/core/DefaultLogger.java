// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android, not served by the registry):
// the log level given to TwitterConfig.Builder.logger.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int mLogLevel;

    public DefaultLogger(int logLevel) {
        mLogLevel = logLevel;
    }
}
