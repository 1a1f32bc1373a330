// Part of the POA stand-in (see PoaServer): the routes for login and sign-up: /Auth/Login, /Auth/Join, /Auth/GetSessionTicket and the member host's mail path.
// Rules: a call needs a session ticket the server handed out (11110 none, 11114 unknown), except a login by member
// number and auto-login ticket, which is how the SDK opens a new session. Logins by id: unknown id 10102, banned 10122,
// wrong password 10101 and, from the MAX_FAILED_LOGINS-th failure in a row, 10120. Logins by member number: unknown
// number 10100, wrong ticket 10101. Sign-up: a nickname with a restricted word (PoaAccount's list) 10123, one in use
// 10106, an id already joined with that login type 10124, an email another member gave 10125.
package com.melviren.stub;

import com.google.gson.JsonObject;

public class PoaAuth {

   /** Wrong passwords in a row from which a Melviren login answers 10120. */
   public static final int MAX_FAILED_LOGINS = 5;

   static void install(final PoaServer server) {
      server.route("/Auth/GetSessionTicket", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject result = PoaServer.ok();
            result.addProperty("SessionTicket", server.openSession(-1));
            return result;
         }
      });
      server.route("/Auth/Login", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            int type = req.get("LoginType").getAsInt();
            long memberNo = req.has("MemberNo") ? req.get("MemberNo").getAsLong() : -1;
            PoaServer.Member m;
            if (type == 0 && memberNo > 0) {
               m = server.memberByNo(memberNo);
               if (m == null) return PoaServer.code(10100, "Unknown member number");
               if (m.banned) return PoaServer.code(10122, "Banned member");
               if (!m.autoLoginTicket.equals(PoaServer.text(req, "AutoLoginTicket"))) return PoaServer.code(10101, "Wrong auto-login ticket");
            } else {
               JsonObject bad = server.sessionError(req, false);
               if (bad != null) return bad;
               m = byId(server, type, PoaServer.text(req, "MemberID"));
               if (m == null) return PoaServer.code(10102, "Unknown member id");
               if (m.banned) return PoaServer.code(10122, "Banned member");
               String password = PoaServer.text(req, "Password");
               if (type == 1) {
                  if (m.failedLogins >= MAX_FAILED_LOGINS) return PoaServer.code(10120, "Too many failed logins");
                  if (!m.password.equals(password)) {
                     return ++m.failedLogins >= MAX_FAILED_LOGINS ? PoaServer.code(10120, "Too many failed logins")
                           : PoaServer.code(10101, "Wrong password");
                  }
                  m.failedLogins = 0;
               } else if (password == null || password.isEmpty()) {
                  // an SNS login carries the SNS access token as its password
                  return PoaServer.code(10101, "No access token");
               }
            }
            return signedIn(server, m);
         }
      });
      server.route("/Auth/Join", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            JsonObject bad = server.sessionError(req, false);
            if (bad != null) return bad;
            int type = req.get("JoinType").getAsInt();
            String memberId = PoaServer.text(req, "MemberID");
            String nickName = PoaServer.text(req, "NickName");
            JsonObject userInfo = req.has("UserInfo") ? req.getAsJsonObject("UserInfo") : new JsonObject();
            String email = PoaServer.text(userInfo, "Email");
            for (String word : PoaAccount.RESTRICTED_WORDS)
               if (nickName != null && nickName.toLowerCase().contains(word)) return PoaServer.code(10123, "Banned word");
            synchronized (server) {
               for (PoaServer.Member m : server.members) {
                  if (m.nickName != null && m.nickName.equalsIgnoreCase(nickName)) return PoaServer.code(10106, "Nickname in use");
                  if (type > 0 && m.loginType == type && m.memberId != null && m.memberId.equals(memberId))
                     return PoaServer.code(10124, "Member id already joined");
                  if (email != null && !email.isEmpty() && email.equalsIgnoreCase(m.email))
                     return PoaServer.code(10125, "Email in use");
               }
            }
            PoaServer.Member m = server.addMember(type, memberId, PoaServer.text(req, "Password"), nickName);
            m.email = email;
            if (type > 0) m.accounts.add(new String[] { PoaAccount.ACCOUNT_TYPES[type], memberId });
            return signedIn(server, m);
         }
      });
      // GET /password/forget/mail/<email>?lang=xx: mails a reset link to a Melviren account's address
      server.route("/password/forget/mail/", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            String email = call.path.substring("/password/forget/mail/".length());
            PoaServer.Member m = byId(server, 1, email);
            if (m == null) return PoaServer.code(50003, "Not registered");
            return PoaServer.ok();
         }
      });
   }

   private static PoaServer.Member byId(PoaServer server, int loginType, String memberId) {
      synchronized (server) {
         for (PoaServer.Member m : server.members)
            if (m.loginType == loginType && m.memberId != null && m.memberId.equalsIgnoreCase(memberId)) return m;
      }
      return null;
   }

   private static JsonObject signedIn(PoaServer server, PoaServer.Member m) {
      JsonObject result = PoaServer.ok();
      result.add("MyInfo", PoaServer.myInfo(m));
      result.addProperty("SessionTicket", server.openSession(m.memberNo));
      return result;
   }
}
