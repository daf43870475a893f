package com.elsaren.twitter;

import android.os.Bundle;

/**
 * Hears, on the UI thread, how a Twitter sign-in ended.
 */
public interface TwitterListener {
    /** Signed in; the bundle holds access_token, access_token_secret and screen_name. */
    void onSuccess(Bundle values);

    void onCancel();

    /** The sign-in page let the player in, but the access token was refused. */
    void onFailure(TwitterLoginError error);

    /** The sign-in could not start or its page failed to load. */
    void onError(TwitterError error);
}
