// Stand-in for the in-app billing helper's SKU details: the price shown to the user.
package com.youpoll.inappbilling.util;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
