/*
 * Posts a status message to Twitter for the native side, starting a login first when no logged-in
 * session exists.
 */
package com.elsaren;

import com.elsaren.twitter.TwitterSession;

final class TwitterTweetRunnable implements Runnable {
  String message;
  
  TwitterTweetRunnable(final String message) {
    super();
    this.message = message;
  }
  
  public final void run() {
    if (TwitterManager.session == null || TwitterManager.loggedIn == false) {
      // Log in first; the tweet is retried once the login completes
      TwitterManager.pendingTweet = this.message;
      // The new session replaces any existing one; TwitterSessionListener posts the pending
      // message when login succeeds and reports false otherwise.
      TwitterManager.session = new TwitterSession(AndroidActivity.sActivity.getResources().getIdentifier("icon", "drawable", AndroidActivity.sActivity.getPackageName()), TwitterManager.consumerKey, TwitterManager.consumerSecret);
      TwitterManager.session.authorize(AndroidActivity.sActivity, new TwitterSessionListener());
    } else {
      try {
        final String s = "Posting Twitter message: " + this.message;
        TwitterManager.session.updateStatus(this.message);
        // Success is reported only when updateStatus returns without throwing.
        TwitterManager.TwitterTweetSent(true);
      } catch (Exception ex) {
        final String s = "Twitter exception: " + ex.toString();
        TwitterManager.TwitterTweetSent(false);
      } 
      // The field is cleared on both outcomes so that a later login does not post the message
      // again.
      TwitterManager.pendingTweet = null;
    } 
  }
}
