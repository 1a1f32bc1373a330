// Stand-in for the game's POA server and its member, web and file hosts (the real ones are the game maker's and
// can't be had). HTTP on 20080 and HTTPS on 20443, as the SDK builds its URLs; it keeps what it is told in memory
// and answers from it. Each endpoint is a route; a test can make any endpoint answer a given return code.
package com.melviren.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PoaServer {

   public static final int HTTP_PORT = 20080;
   public static final int HTTPS_PORT = 20443;

   /** One request as the server saw it. */
   public static class Call {
      public String method, path, query, contentType;
      public byte[] body;
      /** Whether it came over HTTPS. */
      public boolean secure;

      public String text() {
         return new String(body, StandardCharsets.UTF_8);
      }

      public JsonObject json() {
         return JsonParser.parseString(text()).getAsJsonObject();
      }
   }

   /** An endpoint: answers a call with the response body (JSON text for the POA calls). */
   public interface Route {
      Object answer(Call call) throws Exception;
   }

   private static PoaServer running;

   private final Map<String, Route> routes = new HashMap<String, Route>();
   private final Map<String, Integer> forcedCodes = new HashMap<String, Integer>();
   public final List<Call> calls = new ArrayList<Call>();
   private HttpServer http;
   private HttpsServer https;

   /** A member the server knows: one entry per account (guest, Melviren, Facebook, Twitter) of the player. */
   public static class Member {
      public long memberNo;
      public int loginType;
      public String memberId, password, nickName, profileImgUrl, statusMessage, email;
      public String autoLoginTicket;
      public boolean banned;
      public int failedLogins;
      /** Accounts linked to this member, as {AccountType, AccountID} (and its AccountTicket, when known). */
      public final List<String[]> accounts = new ArrayList<String[]>();
      /** Games the player plays, as {GameName, LastLoginDate, GameIconUrl}. */
      public final List<String[]> games = new ArrayList<String[]>();
   }

   public final List<Member> members = new ArrayList<Member>();
   /** What the file host serves: path ("/files/...") -> bytes. */
   public final Map<String, byte[]> files = new HashMap<String, byte[]>();
   /** Session ticket -> member number (-1 for a ticket handed out with no member). */
   public final Map<String, Long> sessions = new HashMap<String, Long>();
   private long nextMemberNo = 100001;

   public synchronized Member addMember(int loginType, String memberId, String password, String nickName) {
      Member m = new Member();
      m.memberNo = nextMemberNo++;
      m.loginType = loginType;
      m.memberId = memberId;
      m.password = password;
      m.nickName = nickName;
      m.autoLoginTicket = newTicket("ALT");
      members.add(m);
      return m;
   }

   public synchronized Member memberByNo(long memberNo) {
      for (Member m : members) if (m.memberNo == memberNo) return m;
      return null;
   }

   /** The member of a session ticket the server handed out, or null. */
   public synchronized Member memberOfTicket(String ticket) {
      Long no = ticket == null ? null : sessions.get(ticket);
      return no == null ? null : memberByNo(no);
   }

   /** Hands out a new session ticket for the member (or none, -1). */
   public synchronized String openSession(long memberNo) {
      String ticket = newTicket("ST");
      sessions.put(ticket, memberNo);
      return ticket;
   }

   /** A JSON value as text, or null when the key is missing or null. */
   public static String text(JsonObject o, String key) {
      return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
   }

   /**
    * The session check of every call but the logins: null for a ticket the server handed out (with memberNeeded, the
    * ticket of the call's MemberNo), else 11110 (no ticket), 11114 (unknown) or 11120 (another member's).
    */
   public synchronized JsonObject sessionError(JsonObject req, boolean memberNeeded) {
      String ticket = text(req, "SessionTicket");
      if (ticket == null || ticket.isEmpty()) return code(11110, "No session ticket");
      if (!sessions.containsKey(ticket)) return code(11114, "Wrong session ticket");
      Member m = memberOfTicket(ticket);
      if (!memberNeeded || (m != null && req.has("MemberNo") && req.get("MemberNo").getAsLong() == m.memberNo)) return null;
      return code(11120, "Session ticket of another member");
   }

   /** The MyInfo JSON of a member, as /Initialize, /Auth/Login and /Auth/Join answer it. */
   public static JsonObject myInfo(Member m) {
      JsonObject info = new JsonObject();
      info.addProperty("MemberNo", m.memberNo);
      info.addProperty("NickName", m.nickName);
      info.addProperty("ProfileImgUrl", m.profileImgUrl);
      info.addProperty("AutoLoginTicket", m.autoLoginTicket);
      return info;
   }

   public String inAppBillingKey = null;
   public JsonObject noticeMessage = null;
   public JsonObject updateMessage = null;
   /** The GameNoticeMessage /Auth/HeartBeat hands out, if any. */
   public JsonObject gameNoticeMessage = null;
   private int nextTicket = 1;

   /** Starts a fresh server on both ports (stopping one left running). */
   public static synchronized PoaServer start() throws Exception {
      if (running != null) running.stop();
      running = new PoaServer();
      running.listen();
      return running;
   }

   public PoaServer() {
      route("/Initialize", new Route() {
         public Object answer(Call call) {
            JsonObject req = call.json();
            JsonObject result = ok();
            long memberNo = req.has("MemberNo") ? req.get("MemberNo").getAsLong() : -1;
            Member m = memberByNo(memberNo);
            String ticket = req.has("AutoLoginTicket") ? req.get("AutoLoginTicket").getAsString() : null;
            if (m != null && !m.banned && m.autoLoginTicket.equals(ticket)) {
               result.add("MyInfo", myInfo(m));
            } else {
               memberNo = -1;
            }
            result.addProperty("SessionTicket", openSession(memberNo));
            result.addProperty("InAppBillingKey", inAppBillingKey);
            if (noticeMessage != null) result.add("NoticeMessage", noticeMessage);
            if (updateMessage != null) result.add("UpdateMessage", updateMessage);
            return result;
         }
      });
      PoaAuth.install(this);
      PoaAccount.install(this);
      PoaSession.install(this);
      PoaBilling.install(this);
   }

   public synchronized void route(String path, Route route) {
      routes.put(path, route);
   }

   public synchronized Route routeOf(String path) {
      return routes.get(path);
   }

   /** Has every later call to the path answer only the given return code. */
   public synchronized void answerCode(String path, int code) {
      forcedCodes.put(path, code);
   }

   public synchronized void clearCodes() {
      forcedCodes.clear();
   }

   public synchronized List<Call> callsTo(String path) {
      List<Call> list = new ArrayList<Call>();
      for (Call c : calls) if (c.path.equals(path)) list.add(c);
      return list;
   }

   public synchronized String newTicket(String prefix) {
      return prefix + "-" + (nextTicket++) + "-" + Long.toHexString(System.nanoTime());
   }

   public static JsonObject ok() {
      return code(0, "Success");
   }

   public static JsonObject code(int returnCode, String message) {
      JsonObject result = new JsonObject();
      result.addProperty("ReturnCode", returnCode);
      result.addProperty("ReturnMessage", message);
      return result;
   }

   private void listen() throws Exception {
      http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
      https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
      KeyStore keys = KeyStore.getInstance("JKS");
      FileInputStream in = new FileInputStream("stubs/server.jks");
      try {
         keys.load(in, "stubpass".toCharArray());
      } finally {
         in.close();
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(keys, "stubpass".toCharArray());
      SSLContext ssl = SSLContext.getInstance("TLS");
      ssl.init(kmf.getKeyManagers(), null, null);
      https.setHttpsConfigurator(new HttpsConfigurator(ssl));
      http.createContext("/", this::handle);
      https.createContext("/", this::handle);
      http.start();
      https.start();
   }

   public void stop() {
      if (http != null) http.stop(0);
      if (https != null) https.stop(0);
      synchronized (PoaServer.class) {
         if (running == this) running = null;
      }
   }

   private void handle(HttpExchange exchange) {
      try {
         Call call = new Call();
         call.method = exchange.getRequestMethod();
         call.secure = exchange instanceof HttpsExchange;
         call.path = exchange.getRequestURI().getPath();
         call.query = exchange.getRequestURI().getRawQuery();
         call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
         call.body = readAll(exchange.getRequestBody());
         Object answer;
         synchronized (this) {
            calls.add(call);
            Route route = routes.get(call.path);
            if (route == null) {
               // routes ending in "/" take every path below them (e.g. the mail path with its address)
               for (Map.Entry<String, Route> e : routes.entrySet())
                  if (e.getKey().endsWith("/") && call.path.startsWith(e.getKey())) route = e.getValue();
            }
            if (forcedCodes.containsKey(call.path)) {
               answer = code(forcedCodes.get(call.path), "forced by the test");
            } else if (route == null) {
               answer = null;
            } else {
               answer = route.answer(call);
            }
         }
         if (answer == null) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
         } else {
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                  : answer.toString().getBytes(StandardCharsets.UTF_8);
            String type = answer instanceof byte[] ? "application/octet-stream"
                  : answer instanceof JsonObject ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
         try {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
         } catch (Exception ignored) {
         }
      } finally {
         exchange.close();
      }
   }

   private static byte[] readAll(InputStream in) throws java.io.IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
      return out.toByteArray();
   }
}
