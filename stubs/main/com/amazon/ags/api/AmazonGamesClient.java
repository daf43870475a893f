// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// no player is signed in until signIn is called; initialize then answers, on the UI thread,
// ready for that player or not ready.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.player.Player;
import com.amazon.ags.api.player.PlayerClient;

public class AmazonGamesClient {
    static Player player = null;

    /** Signs a player in, or out when playerId is null. */
    public static void signIn(String playerId, String alias) {
        player = playerId == null ? null : new Player(playerId, alias);
    }

    public static void initialize(Activity activity, final AmazonGamesCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (player == null)
                callback.onServiceNotReady(AmazonGamesStatus.NOT_AUTHENTICATED);
            else
                callback.onServiceReady(new AmazonGamesClient());
        });
    }

    public PlayerClient getPlayerClient() {
        return new PlayerClient();
    }

    public static Player getSignedInPlayer() {
        return player;
    }
}
