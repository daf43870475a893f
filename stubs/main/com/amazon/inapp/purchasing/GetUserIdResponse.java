// Stand-in for the Amazon Appstore purchasing SDK (com.amazon.inapp.purchasing), with the members the game calls:
// the signed-in user.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
    public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

    private final String userId;
    private final GetUserIdRequestStatus status;

    public GetUserIdResponse(String userId, GetUserIdRequestStatus status) {
        this.userId = userId;
        this.status = status;
    }

    public String getUserId() { return userId; }
    public GetUserIdRequestStatus getUserIdRequestStatus() { return status; }
}
