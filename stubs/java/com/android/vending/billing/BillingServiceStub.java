// Stand-in for Google Play's in-app billing service (the com.android.vending service bound with
// com.android.vending.billing.InAppBillingService.BIND), for the SKUs it is told about: billing supported, owned purchases,
// a buy intent, consumption. There is no Play store here, so a buy answers unpaid (the purchase screen's result is a
// cancellation) unless the host's own call (pay) made the next buy of that SKU paid. A purchase it returns carries no
// valid signature: nobody holds a key that could sign it. The host registers it for the bind intent and hands the
// purchase screen's result (buyResultCode / buyResultData) to the activity's onActivityResult.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingServiceStub extends IInAppBillingService.Stub {

   public static final String PACKAGE = "com.android.vending";
   public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
   /** What stands for a signature: 256 bytes nobody signed. */
   public static final String NO_SIGNATURE = Base64.encodeToString(new byte[256], Base64.NO_WRAP);

   private final Context context;
   private final Set<String> skus = new HashSet<String>();
   /** Owned, unconsumed purchases: token -> purchase JSON. */
   private final Map<String, String> owned = new LinkedHashMap<String, String>();
   public final List<String> consumedTokens = new ArrayList<String>();
   private String paidSku;
   private int next = 1;

   /** The purchase screen's result for the last buy intent. */
   public int buyResultCode;
   public Intent buyResultData;

   public BillingServiceStub(Context context, String... skus) {
      this.context = context;
      this.skus.addAll(Arrays.asList(skus));
   }

   /** The host's call: the player already owns an unconsumed copy of the SKU; returns its purchase JSON. */
   public synchronized String own(String sku) {
      String json = purchaseJson(sku);
      owned.put(token(json), json);
      return json;
   }

   /** The host's call: the next buy of the SKU is paid. */
   public synchronized void pay(String sku) {
      paidSku = sku;
   }

   public synchronized boolean owns(String sku) {
      for (String json : owned.values()) if (json.contains("\"productId\":\"" + sku + "\"")) return true;
      return false;
   }

   private String purchaseJson(String sku) {
      int n = next++;
      return "{\"orderId\":\"GPA.0000-" + n + "\",\"packageName\":\"" + context.getPackageName() + "\",\"productId\":\"" + sku
            + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + n + "\"}";
   }

   private static String token(String json) {
      return json.replaceAll(".*\"purchaseToken\":\"([^\"]*)\".*", "$1");
   }

   private static Bundle response(int code) {
      Bundle b = new Bundle();
      b.putInt("RESPONSE_CODE", code);
      return b;
   }

   @Override
   public int isBillingSupported(int apiVersion, String packageName, String type) {
      return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
   }

   @Override
   public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
      if (!skus.contains(sku)) return response(4); // item unavailable
      if (owns(sku)) return response(7); // item already owned
      Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra("sku", sku);
      Bundle b = response(0);
      b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
      if (sku.equals(paidSku)) {
         paidSku = null;
         String json = own(sku);
         buyResultCode = Activity.RESULT_OK;
         buyResultData = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
               .putExtra("INAPP_DATA_SIGNATURE", NO_SIGNATURE);
      } else {
         buyResultCode = Activity.RESULT_CANCELED;
         buyResultData = new Intent().putExtra("RESPONSE_CODE", 1); // user canceled
      }
      return b;
   }

   @Override
   public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
      Bundle b = response(0);
      ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
      for (String json : owned.values()) {
         items.add(json.replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1"));
         data.add(json);
         signatures.add(NO_SIGNATURE);
      }
      b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
      b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
      b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
      return b;
   }

   @Override
   public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
      if (owned.remove(purchaseToken) == null) return 8; // item not owned
      consumedTokens.add(purchaseToken);
      return 0;
   }
}
