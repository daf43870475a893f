// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// a player's profile.
package com.amazon.ags.api.player;

public class Player {
    private final String playerId;
    private final String alias;

    public Player(String playerId, String alias) {
        this.playerId = playerId;
        this.alias = alias;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getAlias() {
        return alias;
    }
}
