/*
 * Static entry points that native code uses to post a tweet or follow a user. Each request is
 * wrapped in a runnable and posted to the UI thread, and the outcome is reported later through
 * TwitterTweetSent or TwitterUserFollowed. Both calls return true as soon as the request is
 * posted. Consumer key, secret, session and token fields hold the shared Twitter state.
 */
package com.elsaren;

public class TwitterManager {
    
	static com.elsaren.twitter.TwitterSession session = null;
	static String accessToken = null;
    static String accessTokenSecret = null;
    static boolean ready = false;
    static boolean loggedIn = false;
    static String pendingTweet = null;
    static String pendingFollowUser = null;
    
    private static void SetConsumerKeySecret(String	consumerKeyIn, String consumerSecretIn)
    {
    	consumerKey = consumerKeyIn;
    	consumerSecret = consumerSecretIn;
    }

    
    /**
     * The true return only confirms that the runnable was posted, not that the tweet was sent.
     */
    static boolean UpdateStatus(String	statusIn)
    {	
    	AndroidActivity.sActivity.runOnUiThread(new TwitterTweetRunnable(statusIn));
    	return true;
    }
    
    
    static boolean FollowUser(String	userNameIn)
    {		
    	AndroidActivity.sActivity.runOnUiThread(new TwitterFollowRunnable(userNameIn));    	
    	return true;
    }
    
    
    //
    // Native methods
    //

    static native void
    TwitterTweetSent(
    	boolean bOk
    );

    static native void
    TwitterUserFollowed(
    	boolean bOk
    );
    
    static String consumerKey;
    static String consumerSecret;
}
