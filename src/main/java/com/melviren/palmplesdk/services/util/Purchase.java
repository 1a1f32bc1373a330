/*
 * Parses one purchase JSON string into order ID, SKU and token, keeping the raw JSON for toString.
 */
package com.melviren.palmplesdk.services.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play 인앱 구매 한 건 (서명이 확인된 구매 JSON 에서 만든다).
 */
public class Purchase {
    private String mOrderId;
    private String mSku;
    private String mToken;
    private String mOriginalJson;

    Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString yields an empty string for a missing key, so absent fields become "" rather
        // than null.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        // The token comes from "token" when present, otherwise from "purchaseToken", otherwise it
        // is empty.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:inapp):" + mOriginalJson;
    }
}
