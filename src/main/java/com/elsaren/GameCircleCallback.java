/*
 * Receives the outcome of connecting to Amazon GameCircle. A failure goes to AndroidActivity,
 * while a ready client is stored and a player-profile lookup is posted to the UI thread.
 */
package com.elsaren;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesStatus;

final class GameCircleCallback implements AmazonGamesCallback
{
    @Override
    public final void onServiceNotReady(AmazonGamesStatus status)
    {
        AndroidActivity.GameCircleLogInFailed();
    }

    @Override
    public final void onServiceReady(AmazonGamesClient amazonGamesClient)
    {
        // Stored before the runnable is posted, because LocalPlayerRunnable reads the client from
        // this static field.
        AndroidActivity.mAmazonGamesClient = amazonGamesClient;

        // make call to get profile on main thread
        AndroidActivity.sActivity.runOnUiThread(new LocalPlayerRunnable(this));
    }
}
