/*
 * Follows a Twitter user for the native side, starting a login first when no logged-in session
 * exists.
 */
package com.elsaren;

import com.elsaren.twitter.TwitterSession;

final class TwitterFollowRunnable implements Runnable {
  String userName;
  
  TwitterFollowRunnable(final String userName) {
    super();
    this.userName = userName;
  }
  
  public final void run() {
    if (TwitterManager.session == null || TwitterManager.loggedIn == false) {
      // Log in first; the follow is retried once the login completes
      TwitterManager.pendingFollowUser = this.userName;
      // The new session replaces any existing one, and it gets the app's drawable named icon by
      // resource ID (0 if no such resource exists). TwitterSessionListener replays the follow if
      // login succeeds.
      TwitterManager.session = new TwitterSession(AndroidActivity.sActivity.getResources().getIdentifier("icon", "drawable", AndroidActivity.sActivity.getPackageName()), TwitterManager.consumerKey, TwitterManager.consumerSecret);
      TwitterManager.session.authorize(AndroidActivity.sActivity, new TwitterSessionListener());
    } else {
      try {
        final String s = "Following Twitter user: " + this.userName;
        TwitterManager.session.followUser(this.userName);
        // Success is reported only when followUser returns without throwing; any exception reports
        // false.
        TwitterManager.TwitterUserFollowed(true);
      } catch (Exception ex) {
        final String s = "Twitter exception: " + ex.toString();
        TwitterManager.TwitterUserFollowed(false);
      } 
      // The field is cleared on both outcomes so that a later login does not repeat this follow.
      TwitterManager.pendingFollowUser = null;
    } 
  }
}
