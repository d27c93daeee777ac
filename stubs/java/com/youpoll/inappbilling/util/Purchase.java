// Stand-in for the in-app billing helper's purchase record: none is ever made, since no purchase is owned here.
package com.youpoll.inappbilling.util;

public class Purchase {
    private Purchase() {
    }

    public String getItemType() {
        return "inapp";
    }

    public String getOrderId() {
        return "";
    }

    public String getSku() {
        return "";
    }

    public long getPurchaseTime() {
        return 0;
    }

    public int getPurchaseState() {
        return 0;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getSignature() {
        return "";
    }
}
