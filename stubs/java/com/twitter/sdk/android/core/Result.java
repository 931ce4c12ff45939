// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android, not served by the registry):
// the value a successful call delivers.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
