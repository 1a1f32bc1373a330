package com.melviren.palmplesdk.login;

import static com.melviren.palmplesdk.Host.*;
import static com.melviren.palmplesdk.login.LoginHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.BlockLoginActivity;
import com.melviren.palmplesdk.activity.MelvirenLoginActivity;
import com.melviren.palmplesdk.activity.ResetPasswordActivity;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.util.PFile;
import com.melviren.palmplesdk.util.PreferUtil;
import com.melviren.stub.PoaAuth;
import com.melviren.stub.PoaServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class MelvirenLoginTest {

   private PoaServer.Member hero;

   @Before
   public void setUp() throws Exception {
      reset();
      startGame();
      // Added after startGame, on the server only; the device remembers no one.
      hero = Host.poa.addMember(1, "hero@mail.com", "secret1", "Hero");
   }

   @After
   public void tearDown() {
      LoginHelper.tearDown();
   }

   static MelvirenLoginActivity open() {
      tap(openLoginPopup(), "bt_loginpopup_melviren");
      return next(MelvirenLoginActivity.class);
   }

   /** Types the email and password, taps login and waits for the answer. */
   static void login(final MelvirenLoginActivity screen, String email, String password) throws Exception {
      type(screen, "et_plogin_email", email);
      type(screen, "et_plogin_password", password);
      tap(screen, "bt_plogin_login");
      // The wait ends once the login button is enabled again. A check that never disables it
      // returns at once, so the notice can be read straight after.
      Host.pumpUntil(new Callable<Boolean>() {
         public Boolean call() {
            return view(screen, "bt_plogin_login").isEnabled();
         }
      });
   }

   @Test
   public void accountLogsIn() throws Exception {
      MelvirenLoginActivity screen = open();
      login(screen, "hero@mail.com", "secret1");
      assertEquals(loggedIn(hero, null), afterLogin());
      JsonObject call = Host.poa.callsTo("/Auth/Login").get(0).json();
      assertEquals(1, call.get("LoginType").getAsInt());
      assertEquals("hero@mail.com", call.get("MemberID").getAsString());
      assertEquals(hero.memberNo, PreferUtil.getMemberNo(app(), 1));
      // kept in the app's own storage, not on the SD card that other apps read
      assertTrue(new File(PFile.getMelvirenFilePath(app())).exists());
      assertFalse(new File(Environment.getExternalStorageDirectory(), "Melviren/melviren.dat").exists());
      assertTrue(screen.isFinishing());
   }

   @Test
   public void fieldChecksStopTheLogin() throws Exception {
      MelvirenLoginActivity screen = open();
      String[][] cases = { { "", "secret1", "email_empty" }, { "hero@mail", "secret1", "invalid_email" },
            { "hero@mail.com", "", "password_empty" }, { "hero@mail.com", "12345", "password_short" },
            { "hero@mail.com", "1234567890123", "password_max_length" } };
      for (String[] c : cases) {
         login(screen, c[0], c[1]);
         assertEquals(c[2], string(c[2]), text(screen, "tv_ploin_notice"));
      }
      assertEquals(0, Host.poa.callsTo("/Auth/Login").size());
   }

   @Test
   public void serverCodesWrongPasswordUnknownAccountAndBan() throws Exception {
      MelvirenLoginActivity screen = open();
      login(screen, "hero@mail.com", "wrong12");
      assertEquals(string("invalid_id_info"), text(screen, "tv_ploin_notice"));
      assertTrue(shown(screen, "iv_ploin_pw_error"));

      type(screen, "et_plogin_email", "nobody@mail.com");
      type(screen, "et_plogin_password", "secret1");
      // An unknown account brings an alert, not a notice, so the tap waits for the dialog instead
      // of going through login.
      assertEquals(string("account_not_registered"), message(alert(screen, "bt_plogin_login")));

      // Set on the server's member, so only the next login sees it.
      hero.banned = true;
      login(screen, "hero@mail.com", "secret1");
      String ban = string("ban_member_noti");
      assertEquals(ban, ShadowToast.getTextOfLatestToast());
      // The failure message is length-prefixed like a login, with the member fields empty.
      assertEquals("-1|" + ban.length() + "|" + ban + "|-1|0||0||", afterLogin());
      assertTrue(screen.isFinishing());
   }

   @Test
   public void anExpiredSessionIsRenewedThroughGetSessionTicket() throws Exception {
      // With no sessions the first login fails. The SDK then gets a new ticket and logs in again,
      // hence the exact call order below.
      Host.poa.sessions.clear();
      login(open(), "hero@mail.com", "secret1");
      assertEquals(loggedIn(hero, null), afterLogin());
      List<String> paths = new ArrayList<String>();
      for (PoaServer.Call c : Host.poa.calls) paths.add(c.path);
      assertEquals("[/Initialize, /Auth/Login, /Auth/GetSessionTicket, /Auth/Login]", paths.toString());
      // The ticket the SDK keeps must belong to hero.
      assertEquals(hero, Host.poa.memberOfTicket(MelvirenSdkInternal.mSessionTicket));
   }

   /** The screen's email field: its focus hint, its check, then submit twice (confirm, send); returns the answer shown. */
   private static String mail(Activity screen, String prefix, String email) throws Exception {
      // Focusing the empty field shows the empty hint before any submit.
      view(screen, "et_" + prefix + "_email").requestFocus();
      assertEquals(string("email_empty"), text(screen, "tv_" + prefix + "_notice"));
      type(screen, "et_" + prefix + "_email", "hero");
      assertEquals(string("invalid_email"), notice(screen, "bt_" + prefix + "_submit", "tv_" + prefix + "_notice"));
      assertTrue(shown(screen, "iv_" + prefix + "_email_error"));
      type(screen, "et_" + prefix + "_email", email);
      // The first submit only shows the address for confirmation; the second, inside alert, sends
      // it.
      tap(screen, "bt_" + prefix + "_submit");
      assertEquals(email, text(screen, "tv_" + prefix + "_after_email"));
      String answer = message(alert(screen, "bt_" + prefix + "_submit"));
      // The address goes in the path, the language in the query.
      PoaServer.Call call = Host.poa.callsTo("/password/forget/mail/" + email).get(0);
      assertEquals("GET", call.method);
      assertEquals("lang=en", call.query);
      return answer;
   }

   @Test
   public void resetPasswordMailsAKnownAddressOnly() throws Exception {
      MelvirenLoginActivity screen = open();
      // {address, answer shown}: 0 mail sent, 50003 unknown address
      String[][] cases = { { "nobody@mail.com", "forgetpwd_fail" }, { "hero@mail.com", "send_password_email" } };
      for (String[] c : cases) {
         tap(screen, "bt_plogin_findpw");
         assertEquals(string(c[1]), mail(next(ResetPasswordActivity.class), "resetpw", c[0]));
      }
   }

   /** Taps the button and waits for the toast it brings. */
   private static String toast(Activity screen, String button) throws Exception {
      // Count reset so the wait sees only the toast from this tap.
      ShadowToast.reset();
      tap(screen, button);
      Host.pumpUntil(new Callable<Boolean>() {
         public Boolean call() {
            return ShadowToast.shownToastCount() > 0;
         }
      });
      return ShadowToast.getTextOfLatestToast();
   }

   @Test
   public void theBlockScreenShowsAnAnswerItHasNoDialogForAndAFailedCall() throws Exception {
      BlockLoginActivity block = show(BlockLoginActivity.class, new Intent(app(), BlockLoginActivity.class));
      type(block, "et_block_email", "hero@mail.com");
      // The first tap only confirms the address; the send comes with the next tap.
      tap(block, "bt_block_submit");
      // This code has no dialog on this screen, so its server text is toasted as it came.
      Host.poa.answerCode("/password/forget/mail/hero@mail.com", 50004);
      assertEquals("forced by the test", toast(block, "bt_block_submit"));
      // With no server the call fails, the network error is toasted, and the screen stays open.
      Host.poa.stop();
      assertEquals(string("network_error"), toast(block, "bt_block_submit"));
      assertFalse(block.isFinishing());
   }

   @Test
   public void repeatedWrongPasswordsBlockTheLoginAndTheBlockScreenMailsTheReset() throws Exception {
      MelvirenLoginActivity screen = open();
      // One fewer than the limit: each of these failures only shows the notice.
      for (int i = 1; i < PoaAuth.MAX_FAILED_LOGINS; i++) {
         login(screen, "hero@mail.com", "wrong12");
         assertEquals(string("invalid_id_info"), text(screen, "tv_ploin_notice"));
      }
      // The failure that reaches the limit opens the block screen.
      login(screen, "hero@mail.com", "wrong12");
      BlockLoginActivity block = next(BlockLoginActivity.class);
      // Once blocked, even the right password leads to the block screen.
      login(screen, "hero@mail.com", "secret1"); // blocked even with the right password
      next(BlockLoginActivity.class);
      assertEquals(string("send_password_email"), mail(block, "block", "hero@mail.com"));
   }
}
