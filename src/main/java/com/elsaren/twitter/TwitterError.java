/*
 * Checked exception holding only a message, which TwitterSession hands to onError.
 */
package com.elsaren.twitter;

public class TwitterError extends Exception {
    public TwitterError(String message) {
        super(message);
    }
}
