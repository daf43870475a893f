/*
 * Receives the local-player lookup started by LocalPlayerRunnable. On success it passes the
 * player's id and alias to AndroidActivity.GameCircleLoggedIn; on error only a message string is
 * built, and nothing reaches AndroidActivity.
 */
package com.elsaren;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.player.RequestPlayerResponse;

final class PlayerProfileCallback implements AGResponseCallback
{
    private final LocalPlayerRunnable owner;

    PlayerProfileCallback(LocalPlayerRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onComplete(RequestResponse response)
    {
        // The cast relies on this callback being registered only for the player lookup; any other
        // RequestResponse type would throw ClassCastException here.
        final RequestPlayerResponse r = (RequestPlayerResponse) response;
        if (r.isError())
        {
            String logMessage = "Amazon GameCircle Failed to get Player Profile. " + r.getError();
        }
        else
        {
            String logMessage = "Amazon GameCircle got Player Profile: " + r.getPlayer().getAlias();

            AndroidActivity.GameCircleLoggedIn(r.getPlayer().getPlayerId(), r.getPlayer().getAlias());
        }
    }
}
