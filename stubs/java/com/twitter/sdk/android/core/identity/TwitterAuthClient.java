// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android, not served by the registry): the
// Twitter sign-in service can't be had here, so authorize() signs in one stand-in Twitter user
// at once, and no activity result ever belongs to it.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final long STAND_IN_USER_ID = 4001L;
    public static final String STAND_IN_USER_NAME = "tess_twitter";
    private static final int REQUEST_CODE = 12;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.success(new Result<>(new TwitterSession(STAND_IN_USER_ID, STAND_IN_USER_NAME)));
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No sign-in activity is ever started, so there is no result to handle.
    }
}
