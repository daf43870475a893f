// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// the answer to a profile request: the player, or an error when none is signed in.
package com.amazon.ags.api.player;

import com.amazon.ags.api.RequestResponse;

public class RequestPlayerResponse extends RequestResponse {
    private final Player player;

    public RequestPlayerResponse(Player player) {
        super(player == null ? "NOT_AUTHENTICATED" : null);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
