// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android, not served by the registry):
// the error a failed call reports.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
