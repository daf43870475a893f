/*
 * Runs on the UI thread once GameCircle is ready, asks the stored client for the local player and
 * hands the answer to PlayerProfileCallback.
 */
package com.elsaren;

final class LocalPlayerRunnable implements Runnable
{
    private final GameCircleCallback owner;

    LocalPlayerRunnable(GameCircleCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        AndroidActivity.mAmazonGamesClient.getPlayerClient().getLocalPlayer().setCallback(new PlayerProfileCallback(this));
    }
}
