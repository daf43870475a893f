/*
 * Receives the outcome of a Twitter login started by the tweet and follow runnables and settles
 * the work they left pending in TwitterManager. On success it sets loggedIn and replays the
 * pending tweet, then the pending follow. On cancel, failure or error it clears loggedIn and
 * reports each pending action as failed. Every callback clears both pending fields and restores
 * immersive mode on the shared activity.
 */
package com.elsaren;

import android.os.Bundle;

import com.elsaren.twitter.TwitterError;
import com.elsaren.twitter.TwitterListener;
import com.elsaren.twitter.TwitterLoginError;

public final class TwitterSessionListener implements TwitterListener {
  @Override
  public final void onCancel() {
    // A cancelled login is handled exactly like a failure: each pending callback receives false.
    TwitterManager.loggedIn = false;
    if (TwitterManager.pendingFollowUser != null) {
      TwitterManager.TwitterUserFollowed(false);
      TwitterManager.pendingFollowUser = null;
    }
    if (TwitterManager.pendingTweet != null) {
      TwitterManager.TwitterTweetSent(false);
      TwitterManager.pendingTweet = null;
    }
    AndroidActivity.sActivity.setImmersiveMode();
  }
  
  @Override
  public final void onSuccess(final Bundle bundle) {
    TwitterManager.loggedIn = true;
    if (TwitterManager.pendingTweet != null) {
      // Each pending field is cleared right after its action is issued, so a later login never
      // replays it.
      TwitterManager.UpdateStatus(TwitterManager.pendingTweet);
      TwitterManager.pendingTweet = null;
    }
    if (TwitterManager.pendingFollowUser != null) {
      TwitterManager.FollowUser(TwitterManager.pendingFollowUser);
      TwitterManager.pendingFollowUser = null;
    }
    AndroidActivity.sActivity.setImmersiveMode();
  }
  
  @Override
  public final void onFailure(final TwitterLoginError error) {
    TwitterManager.loggedIn = false;
    if (TwitterManager.pendingFollowUser != null) {
      TwitterManager.TwitterUserFollowed(false);
      TwitterManager.pendingFollowUser = null;
    }
    if (TwitterManager.pendingTweet != null) {
      TwitterManager.TwitterTweetSent(false);
      TwitterManager.pendingTweet = null;
    }
    AndroidActivity.sActivity.setImmersiveMode();
  }
  
  @Override
  public final void onError(final TwitterError error) {
    final String s = "TWITTER: onTwitterError: " + error.toString();
    // Errors get the same cleanup as onCancel and onFailure.
    TwitterManager.loggedIn = false;
    if (TwitterManager.pendingFollowUser != null) {
      TwitterManager.TwitterUserFollowed(false);
      TwitterManager.pendingFollowUser = null;
    }
    if (TwitterManager.pendingTweet != null) {
      TwitterManager.TwitterTweetSent(false);
      TwitterManager.pendingTweet = null;
    }
    AndroidActivity.sActivity.setImmersiveMode();
  }
}
