// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// hears whether the service is ready for the signed-in player.
package com.amazon.ags.api;

public interface AmazonGamesCallback {
    void onServiceNotReady(AmazonGamesStatus status);

    void onServiceReady(AmazonGamesClient client);
}
