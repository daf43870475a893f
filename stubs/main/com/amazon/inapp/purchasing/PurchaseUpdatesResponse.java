// Stand-in for the Amazon Appstore purchasing SDK (com.amazon.inapp.purchasing), with the members the game calls:
// the user's receipts and revoked SKUs from an offset on, the offset after them, and whether
// there are more.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {
    public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

    private final String userId;
    private final PurchaseUpdatesRequestStatus status;
    private final Set<Receipt> receipts;
    private final Set<String> revokedSkus;
    private final Offset offset;
    private final boolean more;

    public PurchaseUpdatesResponse(String userId, PurchaseUpdatesRequestStatus status, Set<Receipt> receipts,
            Set<String> revokedSkus, Offset offset, boolean more) {
        this.userId = userId;
        this.status = status;
        this.receipts = receipts;
        this.revokedSkus = revokedSkus;
        this.offset = offset;
        this.more = more;
    }

    public String getUserId() { return userId; }
    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() { return status; }
    public Set<Receipt> getReceipts() { return receipts; }
    public Set<String> getRevokedSkus() { return revokedSkus; }
    public Offset getOffset() { return offset; }
    public boolean isMore() { return more; }
}
