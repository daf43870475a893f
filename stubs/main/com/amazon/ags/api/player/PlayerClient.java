// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// asks for the signed-in player's profile.
package com.amazon.ags.api.player;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;

public class PlayerClient {
    public AGResponseHandle getLocalPlayer() {
        return new AGResponseHandle(new RequestPlayerResponse(AmazonGamesClient.getSignedInPlayer()));
    }
}
