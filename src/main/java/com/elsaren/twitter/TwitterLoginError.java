/*
 * Checked exception holding only a message, passed to onFailure when the access token request
 * fails.
 */
package com.elsaren.twitter;

public class TwitterLoginError extends Exception {
    public TwitterLoginError(String message) {
        super(message);
    }
}
