// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android, not served by the registry):
// Twitter sign-in is not available in this build, so authorize() always reports a failure and
// no activity result ever belongs to it.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No sign-in activity is ever started, so there is no result to handle.
    }
}
