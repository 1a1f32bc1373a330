// Stand-in for the game's patch file server (the host Unity names in AsyncTaskActivity.patch_server), also usable as any plain
// HTTP file host (e.g. an image URL). Serves the files a test puts, by path, on port 20110; a path can be made to fail its next
// requests with 503, and every requested path is kept in `requests`.
package com.melviren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatchServer {

   public static final int PORT = 20110;
   public static final String URL = "http://localhost:" + PORT;

   private final Map<String, byte[]> files = new HashMap<String, byte[]>();
   private final Map<String, Integer> failures = new HashMap<String, Integer>();
   public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
   private HttpServer http;

   public static PatchServer start() throws Exception {
      PatchServer s = new PatchServer();
      s.http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
      s.http.createContext("/", s::serve);
      s.http.start();
      return s;
   }

   public synchronized PatchServer put(String path, byte[] content) {
      files.put(path, content);
      return this;
   }

   /** The next `times` requests for the path answer 503. */
   public synchronized PatchServer failNext(String path, int times) {
      failures.put(path, times);
      return this;
   }

   public void stop() {
      http.stop(0);
   }

   private void serve(HttpExchange ex) throws java.io.IOException {
      String path = ex.getRequestURI().getPath();
      requests.add(path);
      byte[] body;
      int code;
      synchronized (this) {
         Integer fails = failures.get(path);
         if (fails != null && fails > 0) {
            failures.put(path, fails - 1);
            body = null;
         } else {
            body = files.get(path);
         }
         code = body != null ? 200 : (fails != null && fails > 0 ? 503 : 404);
      }
      ex.sendResponseHeaders(code, body != null ? body.length : -1);
      if (body != null) {
         OutputStream out = ex.getResponseBody();
         out.write(body);
         out.close();
      }
      ex.close();
   }
}
