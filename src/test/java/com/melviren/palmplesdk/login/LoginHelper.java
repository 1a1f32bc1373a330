package com.melviren.palmplesdk.login;

import static com.melviren.palmplesdk.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookStub;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.activity.LoginActivity;
import com.melviren.palmplesdk.activity.LoginPopUpActivity;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.PFile;
import com.melviren.palmplesdk.util.PreferUtil;
import com.melviren.stub.PoaServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's and the player's part in the login tests: a started game, the screens it opens, typing and tapping. */
final class LoginHelper {

   /**
    * Every screen opened through show, kept so tearDown can close it; reset empties it.
    */
   private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

   /** A fresh host and POA stand-in, no remembered member, no Facebook account. */
   static void reset() throws Exception {
      Host.setUp();
      // Without this, a member remembered by an earlier test would come back at initialize.
      new File(PFile.getMelvirenFilePath(app())).delete();
      PreferUtil.clearMemberInfo();
      FacebookStub.reset();
      // The field is static, so a value left by an earlier test would carry over.
      HeartbeatService.mReturnCode = 0;
      screens.clear();
   }

   /** Unity's start: the plugin activity, then melvirenInitialize. */
   static void startGame() throws Exception {
      Robolectric.buildActivity(MelvirenPluginActivity.class).setup();
      MelvirenPluginActivity.melvirenInitialize("ReceiverObject", 1);
      // Tests start only after initialize has been answered to Unity.
      Host.pumpUntil(Host.unityGot("melviren_message_initialize"));
   }

   /** Closes the screens left open (so that none keeps following the Facebook session) and stops the stand-in. */
   static void tearDown() {
      for (ActivityController<?> c : screens) {
         // A screen that cannot go through pause, stop and destroy is skipped, so the rest still
         // close and the server still stops.
         try {
            c.pause().stop().destroy();
         } catch (RuntimeException ignored) {
         }
      }
      Host.poa.stop();
   }

   static Application app() {
      return RuntimeEnvironment.getApplication();
   }

   /** The screen the SDK opened last, created and resumed. */
   static <T extends Activity> T next(Class<T> screen) {
      // Runs what is queued on the main thread, so a start the SDK posted is recorded before it is
      // read.
      shadowOf(Looper.getMainLooper()).idle();
      // Robolectric removes the intent it returns, so each call sees the next started screen; null
      // fails below.
      Intent intent = shadowOf(app()).getNextStartedActivity();
      assertNotNull("no screen opened", intent);
      assertEquals(screen.getName(), intent.getComponent().getClassName());
      return show(screen, intent);
   }

   /** The screen created and resumed with the intent; tearDown closes it. */
   static <T extends Activity> T show(Class<T> screen, Intent intent) {
      ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
      screens.add(c);
      return c.get();
   }

   /** The game calls melvirenLogin() with no member: the login screen, then its start button. */
   static LoginPopUpActivity openLoginPopup() {
      MelvirenPluginActivity.melvirenLogin();
      tap(next(LoginActivity.class), "bt_login_start");
      return next(LoginPopUpActivity.class);
   }


   static void type(Activity a, String id, String text) {
      ((EditText) view(a, id)).setText(text);
   }



   static boolean shown(Activity a, String id) {
      return view(a, id).getVisibility() == View.VISIBLE;
   }

   static String string(String name, Object... args) {
      // getIdentifier gives 0 for an unknown name, and getString then throws, so a misspelt name
      // fails the test.
      return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()), args);
   }

   /** Taps the button and waits until the screen's notice line says something. */
   static String notice(Activity a, String button, String noticeId) throws Exception {
      final TextView notice = (TextView) view(a, noticeId);
      // Cleared first so the wait sees the new notice, even when it equals the old one.
      notice.setText("");
      tap(a, button);
      Host.pumpUntil(new Callable<Boolean>() {
         public Boolean call() {
            return notice.getText().length() > 0;
         }
      });
      return notice.getText().toString();
   }

   /** Taps the button, waits for the alert dialog it brings and returns it. */
   static AlertDialog alert(Activity a, String button) throws Exception {
      // The dialog before the tap, so the wait ignores a stale one.
      AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
      tap(a, button);
      return alert(before);
   }

   /** Waits for an alert dialog other than the one given and returns it. */
   static AlertDialog alert(final AlertDialog before) throws Exception {
      Host.pumpUntil(new Callable<Boolean>() {
         public Boolean call() {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != before && d.isShowing();
         }
      });
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   static String message(AlertDialog d) {
      return shadowOf(d).getMessage().toString();
   }

   /** What melviren_listener_afterLogin said, once it came. */
   static String afterLogin() throws Exception {
      Host.pumpUntil(Host.unityGot("melviren_listener_afterLogin"));
      return Host.unityMessage("melviren_listener_afterLogin");
   }

   /** melviren_listener_afterLogin for a successful login of the member, with the profile image URL. */
   static String loggedIn(PoaServer.Member m, String imgUrl) {
      // Each text field is preceded by its length. Member 5 named "Hero" with no image gives
      // "0|7|Success|5|4|Hero|0||".
      return "0|7|Success|" + m.memberNo + "|" + m.nickName.length() + "|" + m.nickName + "|"
            + (imgUrl == null ? "0||" : imgUrl.length() + "|" + imgUrl + "|");
   }

   static PoaServer.Member member(String memberId) {
      // Null when no member has that id.
      for (PoaServer.Member m : Host.poa.members) if (memberId.equals(m.memberId)) return m;
      return null;
   }
}
