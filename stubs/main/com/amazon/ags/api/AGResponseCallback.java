// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// hears the answer to a request.
package com.amazon.ags.api;

public interface AGResponseCallback {
    void onComplete(RequestResponse response);
}
