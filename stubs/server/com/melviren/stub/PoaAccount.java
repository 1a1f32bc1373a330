// Part of the POA stand-in (see PoaServer): the routes for profile and account settings: /Auth/GetUserDetailInfo, /Auth/SetUserInfo, /Auth/CheckPassword, /Auth/Register, /Auth/Logout, /Auth/Unregister, /Auth/GetUserInfoByMemberID, the photo upload, the file and web hosts.
package com.melviren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class PoaAccount {

   /** The file host's address, as the stored image URLs carry it. */
   public static final String FILE_HOST = "http://localhost:" + PoaServer.HTTP_PORT;
   /** Words a nickname may not hold (SetUserInfo code 1 answers 10123). */
   public static final List<String> RESTRICTED_WORDS = Arrays.asList("admin", "melviren");
   /** Account types by join/login type 1, 2, 3. */
   static final String[] ACCOUNT_TYPES = { "Guest", "Melviren", "Facebook", "Twitter" };

   static void install(final PoaServer server) {
      server.route("/Auth/GetUserDetailInfo", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            PoaServer.Member m = player(server, req);
            if (m == null) return server.sessionError(req, true);
            JsonObject info = new JsonObject();
            info.addProperty("NickName", m.nickName);
            info.addProperty("ProfileImgUrl", m.profileImgUrl);
            info.addProperty("Email", m.email);
            info.addProperty("StatusMessage", m.statusMessage);
            JsonArray accounts = new JsonArray();
            for (String[] a : m.accounts) {
               JsonObject o = new JsonObject();
               o.addProperty("AccountType", a[0]);
               o.addProperty("AccountID", a[1]);
               if (a.length > 2) o.addProperty("AccountTicket", a[2]);
               accounts.add(o);
            }
            info.add("AccountInfo", accounts);
            JsonArray games = new JsonArray();
            for (String[] g : m.games) {
               JsonObject o = new JsonObject();
               o.addProperty("GameName", g[0]);
               o.addProperty("LastLoginDate", g[1]);
               o.addProperty("GameIconUrl", g[2]);
               games.add(o);
            }
            JsonObject result = PoaServer.ok();
            result.add("MyDetailInfo", info);
            result.add("MyGameList", games);
            return result;
         }
      });
      // UserInfoCode 1: nickname, 2: password, 3: status message (today's talk)
      server.route("/Auth/SetUserInfo", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            PoaServer.Member m = player(server, req);
            if (m == null) return server.sessionError(req, true);
            String value = PoaServer.text(req, "UserInfoMessage");
            switch (req.get("UserInfoCode").getAsInt()) {
            case 1:
               for (PoaServer.Member other : server.members)
                  if (other.memberNo != m.memberNo && value.equalsIgnoreCase(other.nickName))
                     return PoaServer.code(10106, "Nickname exists");
               for (String word : RESTRICTED_WORDS)
                  if (value.toLowerCase().contains(word)) return PoaServer.code(10123, "Nickname restricted");
               for (PoaServer.Member own : server.members) if (own.memberNo == m.memberNo) own.nickName = value;
               break;
            case 2:
               for (PoaServer.Member own : server.members)
                  if (own.memberNo == m.memberNo && own.loginType == 1) own.password = value;
               break;
            case 3:
               m.statusMessage = value;
               break;
            default:
               return PoaServer.code(11001, "Argument is wrong");
            }
            return PoaServer.ok();
         }
      });
      server.route("/Auth/CheckPassword", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            PoaServer.Member m = player(server, req);
            if (m == null) return server.sessionError(req, true);
            String password = PoaServer.text(req, "Password");
            for (PoaServer.Member own : server.members)
               if (own.memberNo == m.memberNo && own.loginType == 1 && password.equals(own.password)) return PoaServer.ok();
            return PoaServer.code(10101, "Password is different");
         }
      });
      // links an account (JoinType 1 Melviren, 2 Facebook, 3 Twitter) to the player: a new entry with the player's number
      server.route("/Auth/Register", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            PoaServer.Member m = player(server, req);
            if (m == null) return server.sessionError(req, true);
            int type = req.get("JoinType").getAsInt();
            String memberId = PoaServer.text(req, "MemberID");
            for (PoaServer.Member other : server.members)
               if (other.loginType == type && memberId.equals(other.memberId))
                  return PoaServer.code(10124, "Member ID exists");
            for (String[] a : m.accounts)
               if (a[0].equals(ACCOUNT_TYPES[type])) return PoaServer.code(10125, "Account type already linked");
            JsonObject userInfo = req.getAsJsonObject("UserInfo");
            PoaServer.Member linked = server.addMember(type, memberId, PoaServer.text(req, "Password"), m.nickName);
            linked.memberNo = m.memberNo;
            linked.email = PoaServer.text(userInfo, "Email");
            m.accounts.add(new String[] { ACCOUNT_TYPES[type], PoaServer.text(userInfo, "AccountID"), linked.password });
            if (m.email == null && type == 1) m.email = linked.email;
            JsonObject result = PoaServer.ok();
            result.addProperty("MemberNo", m.memberNo);
            result.addProperty("AutoLoginTicket", linked.autoLoginTicket);
            result.addProperty("SessionTicket", PoaServer.text(req, "SessionTicket"));
            return result;
         }
      });
      server.route("/Auth/Logout", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            if (player(server, req) == null) return server.sessionError(req, true);
            return closeSession(server, req);
         }
      });
      server.route("/Auth/Unregister", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            PoaServer.Member m = player(server, req);
            if (m == null) return server.sessionError(req, true);
            for (Iterator<PoaServer.Member> it = server.members.iterator(); it.hasNext();)
               if (it.next().memberNo == m.memberNo) it.remove();
            return closeSession(server, req);
         }
      });
      server.route("/Auth/GetUserInfoByMemberID", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            JsonObject req = call.json();
            if (player(server, req) == null) return server.sessionError(req, true);
            int type = req.get("AccountType").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonElement id : req.getAsJsonArray("MemberIDList"))
               for (PoaServer.Member other : server.members)
                  if (other.loginType == type && id.getAsString().equals(other.memberId)) {
                     JsonObject o = new JsonObject();
                     o.addProperty("MemberNo", other.memberNo);
                     o.addProperty("NickName", other.nickName);
                     o.addProperty("MemberID", other.memberId);
                     o.addProperty("ProfileImgUrl", other.profileImgUrl);
                     list.add(o);
                  }
            JsonObject result = PoaServer.ok();
            result.add("UserInfoExList", list);
            return result;
         }
      });
      // the member host: multipart memberNo + photo (a file) or photoUrl (kept as given)
      server.route("/profile/image/upload", new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            String memberNo = new String(part(call, "memberNo"), StandardCharsets.UTF_8).trim();
            PoaServer.Member m = server.memberByNo(Long.parseLong(memberNo));
            if (m == null) return PoaServer.code(10100, "Unknown member");
            byte[] photo = part(call, "photo");
            String url;
            if (photo != null) {
               String path = "/files/profile/" + memberNo + "-" + server.newTicket("P") + ".jpg";
               server.files.put(path, photo);
               url = FILE_HOST + path;
            } else {
               url = new String(part(call, "photoUrl"), StandardCharsets.UTF_8);
            }
            for (PoaServer.Member own : server.members) if (own.memberNo == m.memberNo) own.profileImgUrl = url;
            JsonObject result = PoaServer.ok();
            result.addProperty("imgUrl", url);
            return result;
         }
      });
      // the file host: stored files, as they are or through the resize path
      PoaServer.Route files = new PoaServer.Route() {
         public Object answer(PoaServer.Call call) {
            return server.files.get(call.path.replaceFirst("^/resize/[0-9]+x[0-9]+", ""));
         }
      };
      server.route("/files/", files);
      server.route("/resize/200x200/", files);
      // the web host: plain pages; a page posted a message whose wt is the member's session greets the member
      for (final String page : new String[] { "/terms/", "/notice/", "/faq/", "/inquiry/", "/event/view/", "/rookieguide/" }) {
         server.route(page, new PoaServer.Route() {
            public Object answer(PoaServer.Call call) {
               String body = call.text(); // the SDK posts "message=<JSON>" as it is
               String who = "guest";
               if (body.startsWith("message=")) {
                  JsonObject message = JsonParser.parseString(body.substring(8)).getAsJsonObject();
                  PoaServer.Member m = server.memberOfTicket(PoaServer.text(message, "wt"));
                  if (m != null && m.memberNo == message.get("MemberNo").getAsLong()) who = m.nickName;
               }
               return "<html><body><h1>" + call.path + "</h1><p>" + who + "</p></body></html>";
            }
         });
      }
   }

   /** The player a call's session ticket belongs to, if its MemberNo is that player's; else null. */
   static PoaServer.Member player(PoaServer server, JsonObject req) {
      PoaServer.Member m = server.memberOfTicket(PoaServer.text(req, "SessionTicket"));
      return m != null && req.has("MemberNo") && req.get("MemberNo").getAsLong() == m.memberNo ? m : null;
   }

   /** Ends the call's session and hands out a new one with no member. */
   static Object closeSession(PoaServer server, JsonObject req) {
      server.sessions.remove(PoaServer.text(req, "SessionTicket"));
      JsonObject result = PoaServer.ok();
      result.addProperty("SessionTicket", server.openSession(-1));
      return result;
   }

   /** The body of a multipart/form-data part, or null. */
   static byte[] part(PoaServer.Call call, String name) {
      String boundary = "--" + call.contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
      String body = new String(call.body, StandardCharsets.ISO_8859_1);
      for (String p : body.split(Pattern.quote(boundary))) {
         int head = p.indexOf("\r\n\r\n");
         if (head < 0 || !p.substring(0, head).contains("name=\"" + name + "\"")) continue;
         String content = p.substring(head + 4, p.length() - 2); // drops the CRLF before the next boundary
         return content.getBytes(StandardCharsets.ISO_8859_1);
      }
      return null;
   }
}
