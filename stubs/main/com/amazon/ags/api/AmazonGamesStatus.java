// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// why the service is not ready.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
    NOT_AUTHENTICATED
}
