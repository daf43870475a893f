// Stand-in for the Amazon Appstore purchasing SDK (com.amazon.inapp.purchasing), with the members the game calls:
// proof of a purchase.
package com.amazon.inapp.purchasing;

public class Receipt {
    private final String sku;
    private final Item.ItemType itemType;
    private final String purchaseToken;
    private final SubscriptionPeriod subscriptionPeriod;

    public Receipt(String sku, Item.ItemType itemType, String purchaseToken, SubscriptionPeriod subscriptionPeriod) {
        this.sku = sku;
        this.itemType = itemType;
        this.purchaseToken = purchaseToken;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() { return sku; }
    public Item.ItemType getItemType() { return itemType; }
    public SubscriptionPeriod getSubscriptionPeriod() { return subscriptionPeriod; }

    @Override
    public String toString() {
        return "Receipt(" + sku + ", " + itemType + ", " + purchaseToken + ")";
    }
}
