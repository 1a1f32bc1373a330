// Part of the POA stand-in (see PoaServer): the routes for session upkeep: /Auth/HeartBeat and /Auth/GetSecureSessionTicket.
// Both need a session ticket the server handed out (11110 none, 11114 unknown, as PoaAuth answers). A beat swaps the ticket
// for a new one of the same member and carries the server's gameNoticeMessage, if a test set one.
package com.melviren.stub;

import com.google.gson.JsonObject;

class PoaSession {

   static void install(final PoaServer server) {
      server.route("/Auth/HeartBeat", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject bad = server.sessionError(call.json(), false);
            if (bad != null) return bad;
            long memberNo = server.sessions.remove(call.json().get("SessionTicket").getAsString());
            JsonObject result = PoaServer.ok();
            result.addProperty("SessionTicket", server.openSession(memberNo));
            if (server.gameNoticeMessage != null) result.add("GameNoticeMessage", server.gameNoticeMessage);
            return result;
         }
      });
      server.route("/Auth/GetSecureSessionTicket", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject bad = server.sessionError(call.json(), false);
            if (bad != null) return bad;
            JsonObject result = PoaServer.ok();
            result.addProperty("SecureSessionTicket", server.newTicket("SST"));
            return result;
         }
      });
   }
}
