// Stand-in for the GameCircle sign-in service (com.amazon.ags.api), with the members the game calls:
// an answer, which may be an error.
package com.amazon.ags.api;

public class RequestResponse {
    private final String error;

    public RequestResponse(String error) {
        this.error = error;
    }

    public boolean isError() {
        return error != null;
    }

    public String getError() {
        return error;
    }
}
