// Stand-in for the MyCard billing service of the piwi.tw.inappbilling module and its 1758play account calls (the real
// ones are the billing company's and can't be had). HTTP on 127.0.0.1:20100; the module only knows GetSettingsSv and
// GetActionsSv (Setting.GET_SETTING_URL / GET_ACTIONS_URL), every other URL is in the settings answer and points back
// here. It is a billing service, so it answers unpaid: a card top-up fails and the billing page ends unpaid, unless the
// test's own call (addCard, pay, addPlayAccount) made the card, payment or account exist.
package com.melviren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class MyCardServer {

   public static final int PORT = 20100;
   public static final String BASE = "http://127.0.0.1:" + PORT;
   public static final String SETTING_URL = BASE + "/appbilling/GetSettingsSv?product=";
   public static final String ACTIONS_URL = BASE + "/appbilling/GetActionsSv?product=";
   private static final String SECRET = "stand-in-fac-key";

   /** One request as the server saw it: path and decoded query parameters. */
   public static class Call {
      public String path;
      public Map<String, String> query;
   }

   /** The game's items and their prices (item id, name, amount, price in NT$). */
   public static final String[][] ITEMS = { { "diamond", "鑽石", "100", "150" }, { "diamond", "鑽石", "500", "690" } };
   /** Payment services: id, name, the highest price it takes. */
   public static final String[][] SERVICES = { { "MC001", "MyCard 點數卡", "10000" }, { "MC002", "電信小額付款", "500" } };

   /** The action list of the main screen: type (1 web page, 2 app), title, target. */
   public final List<String[]> actions = new ArrayList<String[]>();
   public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
   public String notice = "MyCard 儲值公告";
   /** How the in-game top-up is done: 1 card number on the app (server side), 2 MyCard's web side. */
   public int inGameTradeType = 1;

   private final Map<String, String> cards = new HashMap<String, String>(); // card id -> password
   private final Map<String, Integer> cardPoints = new HashMap<String, Integer>();
   private final Set<String> paid = new HashSet<String>(); // userid|item paid by the player
   private final Map<String, String> tranAuth = new HashMap<String, String>(); // tranid -> authCode
   private final Map<String, String[]> playAccounts = new HashMap<String, String[]>(); // acctId -> {pwd, userId}
   private final Map<String, String> linkedUsers = new HashMap<String, String>(); // acctSrc|userId -> 1758 userId
   private int next = 1;
   private HttpServer http;

   public static MyCardServer start() throws Exception {
      MyCardServer s = new MyCardServer();
      s.actions.add(new String[] { "1", "儲值活動", BASE + "/event/index.html" });
      s.actions.add(new String[] { "2", "1758 遊戲", "tw.com.play1758.game" });
      s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
      s.http.createContext("/", s::handle);
      s.http.start();
      return s;
   }

   public void stop() {
      if (http != null) http.stop(0);
      http = null;
   }

   /** A MyCard prepaid card the player holds. */
   public synchronized void addCard(String id, String pwd, int points) {
      cards.put(id, pwd);
      cardPoints.put(id, points);
   }

   /** The player pays the item on MyCard's billing page: its billing page then ends on AppBillingResult. */
   public synchronized void pay(String userid, String item) {
      paid.add(userid + "|" + item);
   }

   public synchronized void addPlayAccount(String acctId, String pwd) {
      playAccounts.put(acctId, new String[] { pwd, "U" + next++ });
   }

   public List<Call> callsTo(String path) {
      List<Call> out = new ArrayList<Call>();
      synchronized (calls) {
         for (Call c : calls) if (c.path.equals(path)) out.add(c);
      }
      return out;
   }

   private void handle(HttpExchange ex) {
      try {
         Call c = new Call();
         c.path = ex.getRequestURI().getPath();
         c.query = parse(ex.getRequestURI().getRawQuery());
         calls.add(c);
         Object body;
         synchronized (this) {
            body = answer(c, ex);
         }
         if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
         }
         byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
         ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png"
               : body instanceof JsonObject ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
         ex.sendResponseHeaders(ex.getResponseHeaders().containsKey("Location") ? 302 : 200, bytes.length);
         OutputStream os = ex.getResponseBody();
         os.write(bytes);
         os.close();
      } catch (Exception e) {
         e.printStackTrace();
         ex.close();
      }
   }

   private Object answer(Call c, HttpExchange ex) throws Exception {
      Map<String, String> q = c.query;
      String p = c.path;
      if (p.equals("/appbilling/GetSettingsSv")) return settings(q.get("product"), "true".equals(q.get("newparam")));
      if (p.equals("/appbilling/GetActionsSv")) {
         JsonArray list = new JsonArray();
         for (int i = 0; i < actions.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("IMG", BASE + "/img/" + i + ".png");
            a.addProperty("TYPE", Integer.parseInt(actions.get(i)[0]));
            a.addProperty("TITLE", actions.get(i)[1]);
            a.addProperty("TARGET", actions.get(i)[2]);
            list.add(a);
         }
         JsonObject o = new JsonObject();
         o.add("ACTIONS", list);
         o.addProperty("ACTION_APP_REPORT_URL", BASE + "/appbilling/ActionReport");
         return o;
      }
      if (p.startsWith("/img/")) {
         ByteArrayOutputStream png = new ByteArrayOutputStream();
         ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
         return png.toByteArray();
      }
      if (p.equals("/appbilling/ActionReport")) return "OK";
      if (p.equals("/appbilling/Notice")) return notice;
      if (p.equals("/appbilling/ProductItemPrice")) {
         JsonArray list = new JsonArray();
         for (String[] it : ITEMS) {
            JsonObject o = new JsonObject();
            o.addProperty("item", it[0]);
            o.addProperty("name", it[1]);
            o.addProperty("amount", Integer.parseInt(it[2]));
            o.addProperty("price", Integer.parseInt(it[3]));
            list.add(o);
         }
         JsonObject o = new JsonObject();
         o.add("ProductItemPriceList", list);
         return o;
      }
      if (p.equals("/appbilling/ServiceList")) {
         JsonArray table = new JsonArray();
         for (String[] s : SERVICES) {
            if (Integer.parseInt(q.get("price")) > Integer.parseInt(s[2])) continue;
            JsonObject o = new JsonObject();
            o.addProperty("FactoryName", s[1]);
            o.addProperty("StoreProductServiceId", s[0]);
            table.add(o);
         }
         JsonObject o = new JsonObject();
         o.add("Table", table);
         return o;
      }
      if (p.equals("/mycard/Billing")) {
         if (price(q.get("item")) != Integer.parseInt(q.get("price"))) return page("品項價格不符");
         if (!paid.remove(q.get("userid") + "|" + q.get("item"))) return page("尚未付款");
         ex.getResponseHeaders().set("Location", BASE + "/mycard/AppBillingResult?result=1&item=" + q.get("item"));
         return page("付款完成");
      }
      if (p.equals("/mycard/AppBillingResult")) return page("儲值完成");
      if (p.equals("/mycard/InGame3_1")) {
         String tranid = "T" + next++, auth = "AUTH" + next++;
         tranAuth.put(tranid, auth);
         JsonObject o = new JsonObject();
         o.addProperty("tradeType", inGameTradeType);
         o.addProperty("authCode", auth);
         if (inGameTradeType == 1) {
            o.addProperty("url", BASE + "/mycard/CardTopUp");
            o.addProperty("tranid", tranid);
         } else {
            o.addProperty("url", BASE + "/mycard/InGameWeb");
            o.addProperty("facId", q.get("product"));
            o.addProperty("facMemId", q.get("userid"));
            o.addProperty("hash", hash(auth + q.get("product") + q.get("userid")));
         }
         return o;
      }
      if (p.equals("/mycard/InGameWeb")) {
         boolean ok = tranAuth.containsValue(q.get("authCode"))
               && hash(q.get("authCode") + q.get("facId") + q.get("facMemId")).equals(q.get("hash"));
         return page(ok ? "請輸入 MyCard 卡號密碼" : "驗證失敗");
      }
      if (p.equals("/mycard/CardTopUp")) {
         JsonObject o = new JsonObject();
         String id = q.get("cardid");
         boolean auth = q.get("authCode") != null && q.get("authCode").equals(tranAuth.get(q.get("tranid")));
         boolean card = id != null && cards.containsKey(id) && cards.get(id).equals(q.get("cardpwd"));
         o.addProperty("result", auth && card ? 1 : 0);
         o.addProperty("msg", !auth ? "交易驗證失敗" : card ? "儲值成功 " + cardPoints.get(id) + " 點" : "卡號或密碼錯誤");
         if (auth && card) {
            cards.remove(id);
            tranAuth.remove(q.get("tranid"));
         }
         return o;
      }
      if (p.equals("/1758/Login")) {
         String[] acct = playAccounts.get(q.get("acctId"));
         boolean ok = acct != null && acct[0].equals(q.get("acctPwd"));
         return playAnswer(ok, ok ? "登入成功" : "帳號或密碼錯誤", ok ? acct[1] : "", null);
      }
      if (p.equals("/1758/Register")) {
         String acctId = "guest" + next++;
         playAccounts.put(acctId, new String[] { Long.toHexString(System.nanoTime()), "U" + next++ });
         return playAnswer(true, "註冊成功", playAccounts.get(acctId)[1], acctId);
      }
      if (p.equals("/1758/OtherRegister")) {
         String key = q.get("acctSrc") + "|" + q.get("userId");
         if (!linkedUsers.containsKey(key)) linkedUsers.put(key, "U" + next++);
         return playAnswer(true, "註冊成功", linkedUsers.get(key), key);
      }
      if (p.equals("/1758/PhoneStatus")) return playAnswer(true, "OK", "", null);
      return null;
   }

   private JsonObject settings(String product, boolean newparam) {
      String[][] urls = { { "advUrl", "" }, { "noticeUrl", "/appbilling/Notice?product=" + product },
            { "toMycardBillingUrl", "/mycard/Billing" }, { "toMycardIngameUrl", "/mycard/InGameWeb" },
            { "productItemPriceUrl", "/appbilling/ProductItemPrice?product=" + product },
            { "mycardBillingServiceList", "/appbilling/ServiceList?product=" + product + "&price=" },
            { "mycardInGame3_1", "/mycard/InGame3_1" },
            { "toRegisterUrl", "/1758/Register;" + BASE + "/1758/OtherRegister" }, { "toLoginUrl", "/1758/Login" },
            { "phoneStatusReportUrl", "/1758/PhoneStatus" } };
      JsonObject o = new JsonObject();
      for (String[] u : urls) o.addProperty(newparam ? u[0].toLowerCase() : u[0], u[1].isEmpty() ? "" : BASE + u[1]);
      return o;
   }

   private static JsonObject playAnswer(boolean ok, String msg, String userId, String accountId) {
      JsonObject o = new JsonObject();
      o.addProperty("ReturnMsgNo", ok ? 1 : 0);
      o.addProperty("ReturnMsg", msg);
      o.addProperty("userId", userId);
      if (accountId != null) o.addProperty("accountId", accountId);
      return o;
   }

   private static int price(String item) {
      for (String[] it : ITEMS) if ((it[0] + it[2]).equals(item)) return Integer.parseInt(it[3]);
      return -1;
   }

   private static String page(String text) {
      return "<html><body>" + text + "</body></html>";
   }

   private static String hash(String s) throws Exception {
      byte[] d = MessageDigest.getInstance("SHA-256").digest((s + SECRET).getBytes(StandardCharsets.UTF_8));
      StringBuilder b = new StringBuilder();
      for (byte x : d) b.append(String.format("%02x", x));
      return b.toString();
   }

   private static Map<String, String> parse(String raw) throws Exception {
      Map<String, String> m = new LinkedHashMap<String, String>();
      if (raw == null) return m;
      for (String kv : raw.split("&")) {
         int i = kv.indexOf('=');
         if (i < 0) m.put(URLDecoder.decode(kv, "UTF-8"), "");
         else m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
      }
      return m;
   }
}
