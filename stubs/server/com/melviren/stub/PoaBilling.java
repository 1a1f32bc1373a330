// Part of the POA stand-in (see PoaServer): the routes for billing: /Billing/ItemInfo, /Billing/IssueOrder and /Billing/ConfirmOrder.
// It keeps the game's items (a test adds them) and the orders it issued in memory. /Initialize hands out BILLING_KEY as the
// in-app billing key: an RSA public key whose private half was thrown away when it was made, so no purchase signature checks out.
package com.melviren.stub;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PoaBilling {

   public static final String BILLING_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzHimCRkOCopwbEVRPHZLEqm8sLZRF187hIg+OCNRXjJzH4yXjO7dOcnpMZ8O"
         + "NghLz5JYU9m8EbbQZ3mzAPrhng5shXtPU1y5GNGp5zW1JRwT3BgIgjxDNoi2SlaMfHRKsJ/sAJE+uyBEXMJ2HPCAeIBh0KxcIe5MzTEYUTuZ4ZFjLn8H"
         + "fBdDWNViBEWjTxwUYgAJzuHCzNdXpQDObYsgV7kUHIvDiFFsXRHK2S9BGrTCqeUXW33UAejqiHvNsC9+AodqEbNadH58dEi72a+G5SkflKYpY3PqnE78"
         + "V3MHr92B/UmzBekoYGq3NKqtNmzmMFx/Osst80RaSfoPttR0gwIDAQAB";

   /** The code for a billing request the server can't serve: unknown item, unknown market item, unknown or settled order. */
   public static final int BILLING_ERROR = 20000;

   public static class Item {
      public String itemId, marketItemId, price, itemType = "Consumable", gameId = "1001";
      public int priceCash, priceTier;
   }

   public static class Order {
      public String orderId, marketItemId, price, nation, marketOrderId, marketTokenId;
      public long memberNo;
      public boolean confirmed;
   }

   public final Map<String, Item> items = new LinkedHashMap<String, Item>();
   public final Map<String, Order> orders = new LinkedHashMap<String, Order>();

   private static final Map<PoaServer, PoaBilling> billings = new WeakHashMap<PoaServer, PoaBilling>();

   /** The billing state of a server. */
   public static synchronized PoaBilling of(PoaServer server) {
      return billings.get(server);
   }

   public synchronized Item addItem(String itemId, String marketItemId, String price, int priceTier) {
      Item item = new Item();
      item.itemId = itemId;
      item.marketItemId = marketItemId;
      item.price = price;
      item.priceCash = price == null ? 0 : Integer.parseInt(price);
      item.priceTier = priceTier;
      items.put(itemId, item);
      return item;
   }

   private Item byMarketItemId(String marketItemId) {
      for (Item item : items.values()) if (item.marketItemId != null && item.marketItemId.equals(marketItemId)) return item;
      return null;
   }

   /** 0 when the ticket is one the server handed out (to the call's member, when a member is needed), else the session code. */

   static void install(final PoaServer server) {
      final PoaBilling billing = new PoaBilling();
      synchronized (PoaBilling.class) {
         billings.put(server, billing);
      }
      server.inAppBillingKey = BILLING_KEY;
      server.route("/Billing/ItemInfo", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            JsonObject bad = server.sessionError(req, false);
            if (bad != null) return bad;
            Item item;
            synchronized (billing) {
               item = billing.items.get(PoaServer.text(req.getAsJsonObject("Context"), "ItemID"));
            }
            if (item == null) return PoaServer.code(BILLING_ERROR, "Unknown item");
            JsonObject context = new JsonObject();
            context.addProperty("ItemType", item.itemType);
            context.addProperty("PriceCash", item.priceCash);
            context.addProperty("Price", item.price);
            context.addProperty("GameID", item.gameId);
            context.addProperty("ItemID", item.itemId);
            context.addProperty("MarketItemID", item.marketItemId);
            context.addProperty("PriceTier", item.priceTier);
            JsonObject result = PoaServer.ok();
            result.add("Context", context);
            return result;
         }
      });
      server.route("/Billing/IssueOrder", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            JsonObject bad = server.sessionError(req, true);
            if (bad != null) return bad;
            JsonObject ctx = req.getAsJsonObject("Context");
            Order order = new Order();
            synchronized (billing) {
               if (billing.byMarketItemId(PoaServer.text(ctx, "MarketItemID")) == null)
                  return PoaServer.code(BILLING_ERROR, "Unknown market item");
               order.orderId = server.newTicket("ORD");
               order.memberNo = req.get("MemberNo").getAsLong();
               order.marketItemId = PoaServer.text(ctx, "MarketItemID");
               order.price = PoaServer.text(ctx, "Price");
               order.nation = PoaServer.text(ctx, "Nation");
               billing.orders.put(order.orderId, order);
            }
            JsonObject context = new JsonObject();
            context.addProperty("OrderID", order.orderId);
            JsonObject result = PoaServer.ok();
            result.add("Context", context);
            return result;
         }
      });
      server.route("/Billing/ConfirmOrder", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            JsonObject bad = server.sessionError(req, true);
            if (bad != null) return bad;
            JsonObject ctx = req.getAsJsonObject("Context");
            synchronized (billing) {
               Order order = billing.orders.get(PoaServer.text(ctx, "OrderID"));
               if (order == null || order.confirmed || order.memberNo != req.get("MemberNo").getAsLong())
                  return PoaServer.code(BILLING_ERROR, "Unknown order");
               order.confirmed = true;
               order.marketOrderId = PoaServer.text(ctx, "MarketOrderID");
               order.marketTokenId = PoaServer.text(ctx, "MarketTokenID");
            }
            return PoaServer.ok();
         }
      });
   }
}
