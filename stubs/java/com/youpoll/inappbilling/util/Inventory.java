// Stand-in for the in-app billing helper's inventory: SKU details; no purchase is owned.
package com.youpoll.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return null;
    }

    public boolean hasPurchase(String sku) {
        return false;
    }

    void addSkuDetails(String sku, SkuDetails details) {
        skuMap.put(sku, details);
    }
}
