/*
 * Runs a three-step OAuth sign-in: a background fetch of a request token, a WebView dialog showing
 * Twitter's authorization page, and a background trade of the returned verifier for an access
 * token. Each step starts the next from the UI thread. Each background task returns either its
 * token or the exception it caught, and onPostExecute picks the listener method by that value's
 * type. The one twitter4j client, given the consumer key and secret at construction, also serves
 * updateStatus and followUser.
 */
package com.elsaren.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.FutureTask;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * A player's Twitter session: signs in through Twitter's OAuth sign-in page in a dialog, then
 * tweets and follows. twitter4j does the OAuth and REST calls, always off the calling thread, so
 * every method may be called on the UI thread.
 */
public class TwitterSession {
    /**
     * This redirect target is registered with the request token, and the sign-in page's WebView
     * watches for URLs that begin with it so it can catch the verifier.
     */
    static final String CALLBACK_URL = "elsaren-twitter://callback";

    private final int icon;
    private final Twitter twitter;

    /**
     * Sign-in, updateStatus and followUser all use this one client, and so the same consumer
     * credentials.
     */
    public TwitterSession(int icon, String consumerKey, String consumerSecret) {
        this.icon = icon;
        this.twitter = new TwitterFactory().getInstance();
        this.twitter.setOAuthConsumer(consumerKey, consumerSecret);
    }

    /**
     * Gets a request token, then shows the sign-in page; the page's redirect to the callback URL
     * carries the verifier that is traded for the access token.
     */
    public void authorize(final Activity activity, final TwitterListener listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // The exception is returned instead of thrown so that onPostExecute, on the UI
                // thread, can report it. A network or credential failure ends in onError with the
                // exception's text.
                try {
                    return twitter.getOAuthRequestToken(CALLBACK_URL);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof RequestToken)
                    showSignInPage(activity, (RequestToken) result, listener);
                else
                    listener.onError(new TwitterError(String.valueOf(result)));
            }
        }.execute();
    }

    /**
     * The cancel listener fires only when the player backs out of the dialog. The dismiss calls
     * below do not trigger it, so a completed redirect or a load error is not also reported as a
     * cancel.
     */
    private void showSignInPage(Activity activity, final RequestToken requestToken, final TwitterListener listener) {
        WebView webView = new WebView(activity);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle("Twitter")
                .setView(webView)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        listener.onCancel();
                    }
                })
                .create();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL, such as Twitter's own pages during sign-in, is left for the
                // WebView to load normally.
                if (!url.startsWith(CALLBACK_URL))
                    return false;
                dialog.dismiss();
                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                if (verifier == null)
                    listener.onCancel();    // the player denied access
                else
                    getAccessToken(requestToken, verifier, listener);
                // Returning true keeps the WebView from trying to load the custom-scheme callback
                // URL itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dialog.dismiss();
                listener.onError(new TwitterError(description));
            }
        });
        // The client is attached before loading starts, so no redirect can arrive unwatched.
        webView.loadUrl(requestToken.getAuthorizationURL());
        dialog.show();
    }

    private void getAccessToken(final RequestToken requestToken, final String verifier, final TwitterListener listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return twitter.getOAuthAccessToken(requestToken, verifier);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // The three bundle keys are read off the token itself, so getting the screen name
                // needs no further request.
                if (result instanceof AccessToken) {
                    AccessToken token = (AccessToken) result;
                    Bundle values = new Bundle();
                    values.putString("access_token", token.getToken());
                    values.putString("access_token_secret", token.getTokenSecret());
                    values.putString("screen_name", token.getScreenName());
                    listener.onSuccess(values);
                } else {
                    listener.onFailure(new TwitterLoginError(String.valueOf(result)));
                }
            }
        }.execute();
    }

    /**
     * Posts a tweet; throws when Twitter refuses it or cannot be reached.
     */
    public void updateStatus(final String text) throws Exception {
        call(new FutureTask<Object>(() -> twitter.updateStatus(text)));
    }

    /**
     * Follows the user with that screen name; throws when it fails.
     */
    public void followUser(final String screenName) throws Exception {
        call(new FutureTask<Object>(() -> twitter.createFriendship(screenName)));
    }

    /**
     * The task runs on a new thread, but get() blocks the caller until Twitter answers. As a
     * result, updateStatus and followUser return only once the request has finished. A failure
     * inside the task surfaces as an ExecutionException wrapping twitter4j's exception.
     */
    private static void call(FutureTask<Object> task) throws Exception {
        new Thread(task).start();
        task.get();
    }
}
