package com.melviren.palmplesdk.login;

import static com.melviren.palmplesdk.Host.*;
import static com.melviren.palmplesdk.login.LoginHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookStub;
import com.google.gson.JsonObject;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.InputNickNameActivity;
import com.melviren.palmplesdk.activity.LoginPopUpActivity;
import com.melviren.stub.PoaServer;
import com.melviren.stub.TwitterServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Facebook and Twitter logins, and their sign-up for an account the server doesn't know. */
@RunWith(SdkTestRunner.class)
public class SnsLoginTest {

   private TwitterServer twitter;

   @Before
   public void setUp() throws Exception {
      reset();
      twitter = TwitterServer.start();
      startGame();
   }

   @After
   public void tearDown() {
      twitter.stop();
      LoginHelper.tearDown();
   }

   private static void signInWithFacebook(String id, String name) {
      // The email is the id plus "@fb.com", which the new-account test expects back on the member.
      FacebookStub.signIn(id, name, id + "@fb.com", new HashSet<String>(Arrays.asList("public_profile", "email")));
      tap(openLoginPopup(), "bt_loginpopup_facebook");
   }

   /** Taps the Twitter button; the player's browser in the authorization dialog follows the page to the callback. */
   private static void authorizeWithTwitter(LoginPopUpActivity popup) throws Exception {
      // The dialog before the tap, so the wait finds the authorization dialog it opens.
      final Dialog before = ShadowDialog.getLatestDialog();
      tap(popup, "bt_loginpopup_twitter");
      Host.pumpUntil(new Callable<Boolean>() {
         public Boolean call() {
            return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
         }
      });
      // The page is the first child of the dialog's content view.
      WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
      String callback = TwitterServer.authorize(shadowOf(page).getLastLoadedUrl());
      // The client must take over the callback URL, not load it.
      assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
   }

   private static void assertLogin(int type, String memberId) {
      JsonObject call = Host.poa.callsTo("/Auth/Login").get(0).json();
      assertEquals(type, call.get("LoginType").getAsInt());
      assertEquals(memberId, call.get("MemberID").getAsString());
   }

   /** From the "not joined" dialog: confirm, give a nickname, join; the photo goes up and the login is reported. */
   private static PoaServer.Member joinAfterNotJoinedDialog(String name, int type, String id, String photo) throws Exception {
      // Null as the earlier dialog accepts any alert dialog that is showing.
      AlertDialog dialog = alert((AlertDialog) null);
      assertEquals(string("sns_not_join_account", name), message(dialog));
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

      InputNickNameActivity nick = next(InputNickNameActivity.class);
      // After an SNS sign-in the nickname screen starts with no notice shown.
      assertFalse(shown(nick, "input_nick_notice"));
      type(nick, "et_nick_nickname", "SnsHero");
      tap(nick, "bt_nick_agree");
      String message = afterLogin();

      assertEquals(type, Host.poa.callsTo("/Auth/Join").get(0).json().get("JoinType").getAsInt());
      PoaServer.Member m = member(id);
      assertEquals(type, m.loginType);
      assertEquals("SnsHero", m.nickName);
      // The photo URL is sent in the upload and then kept on the member.
      assertTrue(Host.poa.callsTo("/profile/image/upload").get(0).text().contains(photo));
      assertEquals(photo, m.profileImgUrl);
      assertEquals(loggedIn(m, photo), message);
      assertTrue(nick.isFinishing());
      return m;
   }

   @Test
   public void facebookJoinedAccountLogsIn() throws Exception {
      PoaServer.Member m = Host.poa.addMember(2, "100200300", "old-token", "FbHero");
      signInWithFacebook("100200300", "Fb Hero");
      assertEquals(loggedIn(m, null), afterLogin());
      assertLogin(2, "100200300");
   }

   @Test
   public void facebookNewAccountJoinsWithItsProfilePhoto() throws Exception {
      signInWithFacebook("555", "New Fb");
      PoaServer.Member m = joinAfterNotJoinedDialog("New Fb", 2, "555", "http://graph.facebook.com/555/picture?width=300");
      assertEquals("555@fb.com", m.email);
   }

   @Test
   public void twitterDeniedThenJoinedAccountLogsIn() throws Exception {
      PoaServer.Member m = Host.poa.addMember(3, "42", "old-token", "TwHero");
      LoginPopUpActivity popup = openLoginPopup();
      // The same popup is reused for the second, signed-in try.
      authorizeWithTwitter(popup); // nobody signed in to Twitter: the player denies
      Host.pumpUntil(new Callable<Boolean>() {
         public Boolean call() {
            return "Twitter authorization denied".equals(ShadowToast.getTextOfLatestToast());
         }
      });

      twitter.signIn(42, "Tw Hero", "twhero");
      authorizeWithTwitter(popup);
      assertEquals(loggedIn(m, null), afterLogin());
      assertLogin(3, "42");
      // The Password sent must start with "42-AT", 42 being the Twitter account signed in above.
      assertTrue(Host.poa.callsTo("/Auth/Login").get(0).json().get("Password").getAsString().startsWith("42-AT"));
   }

   @Test
   public void twitterNewAccountJoinsWithItsProfilePhoto() throws Exception {
      TwitterServer.Account account = twitter.signIn(77, "New Tw", "newtw");
      authorizeWithTwitter(openLoginPopup());
      joinAfterNotJoinedDialog("New Tw", 3, "77", account.profileImageUrl());
   }
}
