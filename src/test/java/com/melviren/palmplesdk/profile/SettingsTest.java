package com.melviren.palmplesdk.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.*;
import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.R;
import com.melviren.palmplesdk.activity.*;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.stub.*;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.robolectric.shadows.*;

public class SettingsTest extends ProfileBaseTest {

   ProfilePageActivity settings(int type) throws Exception {
      logIn(type, "Hero");
      return launch("PALMPLEUI://profile/setting", ProfilePageActivity.class);
   }

   @Test
   public void theRowsFollowTheLoginTypeAndLinkedAccountsAndTermsOpenTheWebScreen() throws Exception {
      String[] notices = { "Guest data may be lost. Link an account.", "Linked with Melviren", "Linked with Facebook", "Linked with Twitter" };
      String[] shown = { "0011", "1111", "0000", "0010" }; // email, password, Facebook and Twitter rows
      int[] rows = { R.id.rl_setting_email, R.id.rl_setting_password, R.id.rl_setting_account_facebook, R.id.rl_setting_account_twitter };
      for (int type = 0; type < 4; type++) {
         ProfilePageActivity page = settings(type);
         // A guest shows its type; the others show the email that logIn made.
         assertEquals(type == 0 ? "Guest" : "hero@mail.example", text(page, R.id.tv_setting_account_type));
         assertEquals(notices[type], text(page, R.id.tv_setting_notice));
         // A row is shown only where its digit is '1'; a guest ("0011") sees only the Facebook and
         // Twitter rows.
         for (int r = 0; r < 4; r++) assertEquals(shown[type].charAt(r) == '1', page.findViewById(rows[r]).isShown());
         assertEquals("Version 1.0.0", text(page, R.id.tv_setting_version));
      }
      // After the loop the member is the Twitter one; it is now given a Facebook account.
      me.accounts.add(new String[] { "Facebook", "Hero Face" });
      ProfilePageActivity page = launch("PALMPLEUI://profile/setting", ProfilePageActivity.class);
      assertEquals("Hero Face", text(page, R.id.tv_setting_account_facebook));
      // performClick is false: a linked Facebook row has no click listener.
      assertFalse(page.findViewById(R.id.rl_setting_account_facebook).performClick());
      tap(page, R.id.rl_setting_service);
      assertEquals(Define.URL_TERMSOFUSE, posted(open(WebViewActivity.class)));
      tap(page, R.id.rl_setting_private);
      assertEquals(Define.URL_PRIVACYPOLICY, posted(open(WebViewActivity.class)));
   }

   @Test
   public void theNicknameIsChangedUnlessTakenOrRestrictedThenTheSettingsRefreshedWithThePhoto() throws Exception {
      // Another member holds "Taken1".
      poa.addMember(1, "other@mail.example", "secret1", "Taken1");
      poa.files.put("/files/profile/hero.png", png(400));
      ProfilePageActivity page = settings(1);
      // Set after opening, so only the refresh after the change fetches the photo.
      me.profileImgUrl = PoaAccount.FILE_HOST + "/files/profile/hero.png";
      tap(page, R.id.rl_setting_nickname);
      ChangeNickNameActivity nick = open(ChangeNickNameActivity.class);
      String[][] refused = { { "Taken1", "This nickname is taken." }, { "Myadmin", "This nickname is not allowed." } };
      for (String[] c : refused) {
         type(nick, R.id.et_changenick_nickname, c[0]);
         tap(nick, R.id.bt_changenick_agree);
         // The notice changes only once the server answers.
         Host.pumpUntil(() -> text(nick, R.id.tv_changenick_notice).equals(c[1]));
      }
      type(nick, R.id.et_changenick_nickname, "Knight7");
      tap(nick, R.id.bt_changenick_agree);
      Host.pumpUntil(nick::isFinishing);
      giveBackAndRefresh(page, started, nick);
      // The photo is fetched through the resize address, once.
      assertEquals(1, poa.callsTo(Define.PROFILE_PHOTO_URL_RESIZE + "/files/profile/hero.png").size());
      assertNotNull(ProfilePageActivity.mProfileImg);
      assertEquals("EXTRA:profile_display_setting", nextDisplay());
      assertEquals("Knight7", text(page, R.id.tv_setting_nickname));
   }

   @Test
   public void aMelvirenMemberOpensThePasswordRowThenThePasswordIsCheckedAndChanged() throws Exception {
      tap(settings(1), R.id.rl_setting_password);
      Activity pw = open(ChangePasswordActivity.class);
      // The right password is "secret1", set by logIn.
      type(pw, R.id.et_findpw_before_pw, "wrong12");
      tap(pw, R.id.bt_findpw_before_submit);
      Host.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      assertEquals("The passwords do not match.", confirm());
      type(pw, R.id.et_findpw_before_pw, "secret1");
      tap(pw, R.id.bt_findpw_before_submit);
      // The new-password part shows only after the old password is accepted.
      Host.pumpUntil(() -> pw.findViewById(R.id.ll_findpw_after).isShown());
      type(pw, R.id.et_findpw_after_pw, "newpass1");
      type(pw, R.id.et_findpw_after_pw_repeat, "newpass1");
      tap(pw, R.id.bt_findpw_after_submit);
      Host.pumpUntil(pw::isFinishing);
      assertEquals("newpass1", me.password);
   }

   /** Logout confirmed; what Unity was told. */
   private String logout(ProfilePageActivity page) throws Exception {
      // Cleared so that only this logout's messages are read.
      UnityPlayer.sentMessages.clear();
      tap(page, R.id.rl_setting_other_account);
      assertEquals("Log out Hero from all games?", confirm());
      Host.pumpUntil(Host.unityGot("melviren_listener_afterLogout"));
      return Host.unityMessage("melviren_listener_afterLogout");
   }

   @Test
   public void logoutEndsTheSessionAndTellsUnity() throws Exception {
      ProfilePageActivity page = settings(1);
      // a child screen came back and the refresh failed: the profile the logout asks with stays
      tap(page, R.id.rl_setting_nickname);
      poa.answerCode("/Auth/GetUserDetailInfo", 10100);
      shadowOf(page).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
      Host.pumpUntil(() -> "A network error occurred. (10100)".equals(toast()));
      String ticket = MelvirenSdkInternal.mSessionTicket;
      // Code, length, text: "Success" is 7 characters; unlike initialize there is no callback id.
      assertEquals("0|7|Success|", logout(page));
      assertEquals(-1, MelvirenSdkInternal.mMemberNo);
      // The old ticket no longer names a member.
      assertNull(poa.memberOfTicket(ticket));
      // The SDK holds a new ticket the server knows, and the settings close.
      assertTrue(poa.sessions.containsKey(MelvirenSdkInternal.mSessionTicket) && page.isFinishing());
   }

   @Test
   public void aFailedLogoutKeepsTheMemberAndTellsUnityItsCode() throws Exception {
      ProfilePageActivity page = settings(1);
      poa.answerCode("/Auth/Logout", 10100);
      // "forced by the test" has 18 characters.
      assertEquals("10100|18|forced by the test|", logout(page));
      assertEquals("A network error occurred. (10100)", toast());
      poa.stop();
      // With the server down: code -1, no text, so length 0.
      assertEquals("-1|0||", logout(page));
      assertEquals("A network error occurred.", toast());
      assertEquals(me.memberNo, MelvirenSdkInternal.mMemberNo);
      // The member and the screen stay after a failed logout.
      assertFalse(page.isFinishing());
   }

   /** The settings row of the account type, then the linking screen it opens. */
   private AccountLinkInfoActivity link(ProfilePageActivity page, int row, int registerType) {
      tap(page, row);
      AccountLinkInfoActivity link = open(AccountLinkInfoActivity.class);
      // Register types follow TYPES: 1 Melviren, 2 Facebook, 3 Twitter; -1 means the extra is
      // missing.
      assertEquals(registerType, started.getIntExtra("EXTRA:register_type", -1));
      return link;
   }

   /** The "linked" notice confirmed: the account is the member's, with an entry of its own to log in with. */
   private void linked(int type, String accountId, String memberId) throws Exception {
      Host.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      assertEquals("The account is linked.", confirm());
      // Only the first two fields of the newest account entry are compared.
      assertArrayEquals(new String[] { TYPES[type], accountId }, Arrays.copyOf(me.accounts.get(me.accounts.size() - 1), 2));
      PoaServer.Member entry = poa.members.get(poa.members.size() - 1);
      // Linking adds a member entry under the account's id with the same member number.
      assertEquals(memberId + "/" + me.memberNo, entry.memberId + "/" + entry.memberNo);
   }

   private static void signInToFacebook(String id) throws Exception {
      FacebookStub.reset();
      FacebookStub.signIn(id, "Hero Face", null, Set.of("public_profile"));
   }

   private static int iconWidth(ViewGroup games, int game) {
      BitmapDrawable icon = (BitmapDrawable) ((ImageView) games.getChildAt(game).findViewById(R.id.iv_gameadd_icon)).getDrawable();
      return icon == null || icon.getBitmap() == null ? 0 : icon.getBitmap().getWidth();
   }

   @Test
   public void aGuestLinksAMelvirenAccountThenSeesItsGames() throws Exception {
      poa.files.put("/files/games/1001.png", png(64));
      // a slow icon host: it answers once the player sees the games, or after 5 seconds
      CountDownLatch listed = new CountDownLatch(1);
      boolean[] late = { false };
      byte[] slowIcon = png(48);
      HttpServer iconHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      iconHost.createContext("/", x -> {
         try {
            // late is true if the games were not listed within 5 seconds, meaning the list waited
            // on the icon.
            late[0] = !listed.await(5, TimeUnit.SECONDS);
         } catch (InterruptedException e) {
         }
         x.sendResponseHeaders(200, slowIcon.length);
         x.getResponseBody().write(slowIcon);
         x.close();
      });
      iconHost.start();
      ProfilePageActivity page = settings(0);
      me.games.add(new String[] { "Devil Maker", "2014-05-01", PoaAccount.FILE_HOST + "/files/games/1001.png" });
      // An empty address: a game with no icon.
      me.games.add(new String[] { "Dark Knight", "2014-04-01", "" });
      me.games.add(new String[] { "Sky Fort", "2014-03-01", "http://127.0.0.1:" + iconHost.getAddress().getPort() + "/3.png" });
      AccountLinkInfoActivity link = link(page, R.id.rl_setting_account_melviren, 1);
      // Kept because opening the join screen overwrites started.
      Intent linkIntent = started;
      tap(link, R.id.bt_link_confirm);
      MelvirenJoinActivity join = open(MelvirenJoinActivity.class);
      type(join, R.id.et_join_email, "guest@mail.example");
      type(join, R.id.et_join_password, "secret9");
      tap(join, R.id.bt_join_agree);
      // For a Melviren account the email is both the account and the member id.
      linked(1, "guest@mail.example", "guest@mail.example");
      // After linking, the guest logs in as a Melviren member.
      assertEquals(1, MelvirenSdkInternal.mLoginType);
      giveBack(link, started, join);
      ViewGroup games = view(link, R.id.ll_gameadd_games);
      // All three games are listed while the slow icon is still held back.
      Host.pumpUntil(() -> games.getChildCount() == 3);
      listed.countDown();
      assertEquals("Hero", text(link, R.id.tv_gameadd_nickname));
      // Icon 0 comes from the file server (64), icon 2 from the slow host (48); game 1 has none.
      Host.pumpUntil(() -> iconWidth(games, 0) == 64 && iconWidth(games, 2) == 48);
      assertFalse("the games waited for an icon", late[0]);
      assertFalse(poa.callsTo("/files/games/1001.png").isEmpty());
      tap(link, R.id.bt_gameadd_confirm);
      giveBackAndRefresh(page, linkIntent, link);
      assertEquals("EXTRA:profile_display_setting", nextDisplay());
      assertEquals("guest@mail.example", text(page, R.id.tv_setting_account_melviren));
      iconHost.stop(0);
   }

   @Test
   public void aMemberLinksFacebookWithItsLoginButton() throws Exception {
      signInToFacebook("fb-77");
      // A Twitter member links Facebook.
      ProfilePageActivity page = settings(3);
      AccountLinkInfoActivity link = link(page, R.id.rl_setting_account_facebook, 2);
      // Facebook is linked with its own button, so the confirm button is hidden.
      assertFalse(link.findViewById(R.id.bt_link_confirm).isShown());
      tap(link, R.id.bt_link_facebook);
      // The Facebook account is listed by its name, and the new entry has the Facebook id.
      linked(2, "Hero Face", "fb-77");
      giveBackAndRefresh(page, started, link);
      assertEquals("Hero Face", text(page, R.id.tv_setting_account_facebook));
   }

   @Test
   public void aMemberLinksTwitterThroughItsAuthorizationPage() throws Exception {
      TwitterServer twitter = TwitterServer.start();
      try {
         twitter.signIn(424242L, "Hero Tweets", "herotw");
         AccountLinkInfoActivity link = link(settings(1), R.id.rl_setting_account_twitter, 3);
         tap(link, R.id.bt_link_confirm);
         Host.pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
         WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
         // The callback address the authorization page would load is handed to the page's client.
         web(page).getWebViewClient().shouldOverrideUrlLoading(page, TwitterServer.authorize(web(page).getLastLoadedUrl()));
         linked(3, "Hero Tweets", "424242");
         // A Twitter link closes the linking screen.
         assertTrue(link.isFinishing());
      } finally {
         twitter.stop();
      }
   }

   @Test
   public void anAccountAlreadyLinkedIsRefused() throws Exception {
      logIn(1, "Hero");
      poa.addMember(2, "fb-taken", "token", "Other"); // 10124: the Facebook account is another member's
      for (String id : new String[] { "fb-taken", "fb-new" }) {
         if (id.equals("fb-new")) me.accounts.add(new String[] { "Facebook", "Hero Face" }); // 10125: the member has one
         signInToFacebook(id);
         ShadowToast.reset();
         // Opened directly with register type 2, rather than through the settings.
         Activity link = start(AccountLinkInfoActivity.class, new Intent(app, AccountLinkInfoActivity.class).putExtra("EXTRA:register_type", 2));
         tap(link, R.id.bt_link_facebook);
         Host.pumpUntil(() -> toast() != null);
         assertEquals("This account is already linked.", toast());
         assertFalse(link.isFinishing());
         // Destroyed so that the next pass starts with a new screen.
         screens.remove(link).pause().stop().destroy();
      }
      // Both attempts reach Register and are refused there.
      assertEquals(2, poa.callsTo("/Auth/Register").size());
      // Only the member's own account and the one added by hand are listed; nothing was linked.
      assertEquals(2, me.accounts.size());
   }
}
