package com.melviren.palmplesdk.services.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play 에서 조회한, 아직 소비되지 않은 구매 목록 (SKU 별).
 */
public class Inventory {
    private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
