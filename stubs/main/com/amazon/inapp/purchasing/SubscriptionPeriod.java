// Stand-in for the Amazon Appstore purchasing SDK (com.amazon.inapp.purchasing), with the members the game calls:
// the period a subscription receipt covers.
package com.amazon.inapp.purchasing;

import java.util.Date;

public class SubscriptionPeriod {
    private final Date startDate;
    private final Date endDate;

    public SubscriptionPeriod(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() { return startDate; }
    public Date getEndDate() { return endDate; }
}
