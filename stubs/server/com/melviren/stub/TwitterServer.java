// Stand-in for Twitter (the real one can't be reached here): the OAuth 1.0a endpoints and the REST 1.1 user lookup that
// twitter4j 3.0.6 calls (request token, authorization page, access token, account/verify_credentials), on HTTP 20090.
// twitter4j finds it through src/test/resources/twitter4j.properties. The authorization page signs in only the account
// a host set with signIn (otherwise the user denies), and each step takes only the tokens the step before handed out.
package com.melviren.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TwitterServer {

   public static final int PORT = 20090;
   /** The consumer key of the game's Twitter app, as twitter4j.properties gives it. */
   public static final String CONSUMER_KEY = "stub-consumer-key";

   /** A Twitter account. */
   public static class Account {
      public final long id;
      public final String name, screenName;

      Account(long id, String name, String screenName) {
         this.id = id;
         this.name = name;
         this.screenName = screenName;
      }

      public String profileImageUrl() {
         return "http://localhost:" + PORT + "/profile_images/" + id + "/normal.png";
      }
   }

   private static class Grant {
      String secret, callback, verifier;
      Account account;
   }

   private static TwitterServer running;

   private HttpServer http;
   private Account signedIn;
   private final Map<String, Grant> requestTokens = new HashMap<String, Grant>();
   private final Map<String, Account> accessTokens = new HashMap<String, Account>();
   private final AtomicInteger next = new AtomicInteger(1);

   /** Starts a fresh server (stopping one left running). */
   public static synchronized TwitterServer start() throws Exception {
      if (running != null) running.stop();
      running = new TwitterServer();
      running.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
      running.http.createContext("/", running::handle);
      running.http.start();
      return running;
   }

   public void stop() {
      if (http != null) http.stop(0);
      synchronized (TwitterServer.class) {
         if (running == this) running = null;
      }
   }

   /** The account the authorization page signs in from now on (null: the user denies). */
   public synchronized Account signIn(long id, String name, String screenName) {
      signedIn = new Account(id, name, screenName);
      return signedIn;
   }

   public synchronized void signOut() {
      signedIn = null;
   }

   /**
    * What a browser gets from the authorization page (the URL twitter4j's RequestToken gives): the redirect to the
    * app's callback, with the verifier when the signed-in account authorizes, or "denied" without one.
    */
   public static String authorize(String authorizationUrl) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL(authorizationUrl).openConnection();
      c.setInstanceFollowRedirects(false);
      try {
         if (c.getResponseCode() != HttpURLConnection.HTTP_MOVED_TEMP) throw new IllegalStateException("authorization page answered " + c.getResponseCode());
         return c.getHeaderField("Location");
      } finally {
         c.disconnect();
      }
   }

   private synchronized String answer(HttpExchange ex, Map<String, String> oauth, Map<String, String> query) {
      String path = ex.getRequestURI().getPath();
      // Redirects at once with no sign-in or consent page, unlike Twitter, whose authorization
      // page asks the user first; the account set with signIn stands for that choice.
      if (path.equals("/oauth/authorize")) {
         Grant g = requestTokens.get(query.get("oauth_token"));
         if (g == null) return null;
         String sep = g.callback.contains("?") ? "&" : "?";
         if (signedIn == null) {
            ex.getResponseHeaders().set("Location", g.callback + sep + "denied=" + query.get("oauth_token"));
         } else {
            g.account = signedIn;
            g.verifier = "V" + next.getAndIncrement();
            ex.getResponseHeaders().set("Location", g.callback + sep + "oauth_token=" + query.get("oauth_token")
                  + "&oauth_verifier=" + g.verifier);
         }
         return "302";
      }
      // Only the consumer key is checked and oauth_signature is never verified, unlike Twitter,
      // which answers 401 to a request whose signature does not match.
      if (!CONSUMER_KEY.equals(oauth.get("oauth_consumer_key"))) return null;
      if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
         Grant g = new Grant();
         String token = "RT" + next.getAndIncrement();
         g.secret = "RTS" + next.getAndIncrement();
         g.callback = oauth.get("oauth_callback");
         requestTokens.put(token, g);
         return "oauth_token=" + token + "&oauth_token_secret=" + g.secret + "&oauth_callback_confirmed=true";
      }
      if (path.equals("/oauth/access_token")) {
         Grant g = requestTokens.get(oauth.get("oauth_token"));
         if (g == null || g.verifier == null || !g.verifier.equals(oauth.get("oauth_verifier"))) return null;
         requestTokens.remove(oauth.get("oauth_token"));
         String token = g.account.id + "-AT" + next.getAndIncrement();
         accessTokens.put(token, g.account);
         return "oauth_token=" + token + "&oauth_token_secret=ATS" + next.getAndIncrement() + "&user_id="
               + g.account.id + "&screen_name=" + g.account.screenName;
      }
      if (path.equals("/1.1/account/verify_credentials.json")) {
         Account a = accessTokens.get(oauth.get("oauth_token"));
         if (a == null) return null;
         // Gives only id, name, screen name and image URL, while Twitter's user object carries
         // many more fields.
         JsonObject user = new JsonObject();
         user.addProperty("id", a.id);
         user.addProperty("id_str", String.valueOf(a.id));
         user.addProperty("name", a.name);
         user.addProperty("screen_name", a.screenName);
         user.addProperty("profile_image_url", a.profileImageUrl());
         return user.toString();
      }
      return null;
   }

   private void handle(HttpExchange ex) {
      try {
         // the OAuth parameters: twitter4j puts oauth_callback and oauth_verifier in the form body, the rest in the header
         Map<String, String> oauth = oauthParams(ex.getRequestHeaders().getFirst("Authorization"));
         oauth.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&"));
         String answer = answer(ex, oauth, params(ex.getRequestURI().getRawQuery(), "&"));
         if ("302".equals(answer)) {
            ex.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
         } else if (answer == null) {
            ex.sendResponseHeaders(HttpURLConnection.HTTP_UNAUTHORIZED, -1);
         } else {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", answer.startsWith("{") ? "application/json" : "text/plain");
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         ex.close();
      }
   }

   /** The parameters of an "OAuth k="v", ..." Authorization header. */
   private static Map<String, String> oauthParams(String header) throws Exception {
      if (header == null || !header.startsWith("OAuth ")) return new HashMap<String, String>();
      return params(header.substring(6).replace("\"", ""), ",");
   }

   private static Map<String, String> params(String text, String sep) throws Exception {
      Map<String, String> map = new HashMap<String, String>();
      if (text == null) return map;
      for (String pair : text.split(sep)) {
         int eq = pair.indexOf('=');
         if (eq > 0) map.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1).trim(), "UTF-8"));
      }
      return map;
   }
}
