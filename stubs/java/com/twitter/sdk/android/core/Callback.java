// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android, not served by the registry):
// the outcome of an asynchronous Twitter call.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
