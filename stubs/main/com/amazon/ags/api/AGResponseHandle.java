// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// a request under way; its answer goes, on the UI thread, to the callback set on it.
package com.amazon.ags.api;

import android.os.Handler;
import android.os.Looper;

public class AGResponseHandle {
    private final RequestResponse response;

    public AGResponseHandle(RequestResponse response) {
        this.response = response;
    }

    public void setCallback(final AGResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(response));
    }
}
