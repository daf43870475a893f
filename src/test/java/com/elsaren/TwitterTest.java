/*
 * Checks that TwitterManager's tweet and follow requests, made while signed out, first open a
 * "Twitter" dialog holding a web view, and then finish or fail depending on how that sign-in ends.
 * Each test drives the page against the local TwitterService, then compares the callbacks recorded
 * through engine() and the statuses and follows the service received. The @Before method resets
 * TwitterManager's static state and the service's lists, so no session or request carries over
 * between tests. signInPage must run after a request has opened the dialog; signIn then completes
 * that sign-in.
 */
package com.elsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elsaren.twitter.TwitterSession;

import host.Launcher;
import host.TwitterService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Tweets and follows through twitter4j against the stand-in Twitter service on this machine. */
public class TwitterTest extends GameTestBase {
    @Before
    public void signedOut() throws Exception {
        // Returns TwitterManager to signed out with nothing pending, so the first request in each
        // test goes through sign-in.
        TwitterManager.session = null;
        TwitterManager.loggedIn = false;
        TwitterManager.pendingTweet = TwitterManager.pendingFollowUser = null;
        jni(TwitterManager.class, "SetConsumerKeySecret", "key", "secret");
        // The service keeps its lists in static fields; clearing them lets later assertions see
        // only this test's posts and follows.
        TwitterService.statuses.clear();
        TwitterService.follows.clear();
    }

    WebView signInPage() {
        // Lets pending work open the dialog before its title is checked.
        idle();
        assertEquals("Twitter", shadowOf(dialog()).getTitle());
        // Zeroes the visibility flags so that a later 5894 can only come from the code under test,
        // not from a value left over from earlier.
        activity.renderView.setSystemUiVisibility(0);
        return Launcher.Session.find(dialog().getWindow().getDecorView(), WebView.class);
    }

    /** The sign-in page loads, lets the player in and sends the web view back to the game. */
    void signIn() throws Exception {
        WebView web = signInPage();
        // Fetches the page the web view was given, with redirects off, so that the service's
        // Location header is read instead of being followed.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        // Hands that redirect target to the game's WebViewClient; assertTrue requires the client
        // to take the URL itself rather than leave it to the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
        idle();
    }

    @Test
    public void aTweetSignsInFirstThenPostsAndPostsAtOnceWhileSignedIn() throws Exception {
        assertEquals("key secret", TwitterManager.consumerKey + " " + TwitterManager.consumerSecret);
        TwitterManager.UpdateStatus("hello");
        signIn();
        assertEquals(5894, activity.renderView.getSystemUiVisibility());
        // The session now exists, so no dialog is driven for this one.
        TwitterManager.UpdateStatus("again");
        assertEquals(List.of("TwitterTweetSent(true)", "TwitterTweetSent(true)"), engine());
        assertEquals(List.of("hello", "again"), TwitterService.statuses);
    }

    @Test
    public void aFollowSignsInFirstAndARefusedCallReportsFalse() throws Exception {
        TwitterManager.FollowUser("friend");
        signIn();
        assertEquals(List.of("TwitterUserFollowed(true)"), engine());
        assertEquals(List.of("friend"), TwitterService.follows);
        // Puts in a session built from 0 and the consumer pair, which the service refuses, so both
        // calls below report false.
        TwitterManager.session = new TwitterSession(0, "key", "secret");
        TwitterManager.UpdateStatus("never signed in");
        TwitterManager.FollowUser("friend");
        assertEquals(List.of("TwitterTweetSent(false)", "TwitterUserFollowed(false)"), engine());
    }

    @Test
    public void aCancelledFailedOrErredSignInReportsFalseAndRestoresFullScreen() throws Exception {
        TwitterManager.UpdateStatus("a");
        signInPage();
        // Cancelling with the sign-in page open must report the pending tweet as false.
        dialog().cancel();
        idle();
        assertEquals(5894, activity.renderView.getSystemUiVisibility());
        TwitterManager.FollowUser("b");
        WebView web = signInPage();
        // A callback whose verifier the service did not issue, so the pending follow fails.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "elsaren-twitter://callback?oauth_token=x&oauth_verifier=wrong");
        idle();
        assertEquals(5894, activity.renderView.getSystemUiVisibility());
        TwitterManager.UpdateStatus("c");
        web = signInPage();
        // A load error on the sign-in page itself, reported for the URL it loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", shadowOf(web).getLastLoadedUrl());
        idle();
        assertEquals(5894, activity.renderView.getSystemUiVisibility());
        // One false for each of the three pending requests, in the order they were made, and
        // nothing reached the service.
        assertEquals(List.of("TwitterTweetSent(false)", "TwitterUserFollowed(false)", "TwitterTweetSent(false)"), engine());
        assertEquals(List.of(), TwitterService.statuses);
    }
}
