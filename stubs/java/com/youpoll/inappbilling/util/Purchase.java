// Stand-in for the in-app billing helper's purchase record (made only when a test allows purchases).
package com.youpoll.inappbilling.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String token;
    private final long purchaseTime;

    Purchase(String sku, String developerPayload, String token, long purchaseTime) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
        this.purchaseTime = purchaseTime;
    }

    public String getItemType() {
        return "inapp";
    }

    public String getOrderId() {
        return "order." + token;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return 0;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return "";
    }
}
