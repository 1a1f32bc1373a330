package com.melviren.palmplesdk.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.PFile;
import com.melviren.palmplesdk.util.PreferUtil;
import com.melviren.stub.PoaServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The game host's steps the session tests share. */
final class Steps {

   /** The codes by which a call says the session has expired. */
   static final int[] EXPIRED = { 11000, 11001, 11110, 11111, 11112, 11113, 11114, 11120, 11130, 12000 };

   static Application app() {
      return RuntimeEnvironment.getApplication();
   }

   /** Host.setUp, no stored member, the SDK's statics back to their start, the Unity activity running. */
   static void start() throws Exception {
      // Deletes the SDK's file so no member stored by an earlier test is picked up at login.
      new File(PFile.getMelvirenFilePath(app())).delete();
      PreferUtil.clearMemberInfo();
      Host.setUp();
      // These statics outlive a test in the same JVM. They are reset before the activity below is
      // built, so it starts from their start values.
      MelvirenSdkInternal.m_isEvent = false;
      HeartbeatService.mReturnCode = 0;
      HeartbeatService.mIsOrderConfirm = true;
      Robolectric.buildActivity(MelvirenPluginActivity.class).setup();
   }

   /** A guest the device remembers from an earlier login, stored the way the SDK stores it. */
   static PoaServer.Member storedGuest() {
      PoaServer.Member m = Host.poa.addMember(0, null, null, "Guest7");
      PreferUtil.setMyInfo(app(), 0, new MyInfo(m.memberNo, m.nickName, m.autoLoginTicket));
      return m;
   }

   /** Runs a Unity plugin call; returns the message Unity gets for the method. */
   static String unity(Runnable call, String method) throws Exception {
      // Cleared first so the message read back comes from this call and not an earlier one.
      UnityPlayer.sentMessages.clear();
      call.run();
      Host.pumpUntil(Host.unityGot(method));
      return Host.unityMessage(method);
   }

   static String initialize(int n) throws Exception {
      return unity(() -> MelvirenPluginActivity.melvirenInitialize("ReceiverObject", n), "melviren_message_initialize");
   }

   /** A string field of a plugin message: length|text| */
   static String text(String s) {
      // For example, text("abc") is "3|abc|" and text("") is "0||".
      return s.length() + "|" + s + "|";
   }

   static Intent startedActivity(Class<?> c) throws Exception {
      return started(true, i -> i.getComponent() != null && c.getName().equals(i.getComponent().getClassName()));
   }

   /** The next ACTION_VIEW started (a web or market page). */
   static Intent startedView() throws Exception {
      return started(true, i -> Intent.ACTION_VIEW.equals(i.getAction()));
   }

   /** The next service intent for the class (HeartbeatService's carry its action). */
   static Intent startedService(Class<?> c) throws Exception {
      // A HeartbeatService intent may carry no component. It then matches when its action equals
      // the app's package name.
      return started(false, i -> i.getComponent() != null ? c.getName().equals(i.getComponent().getClassName())
            : c == HeartbeatService.class && app().getPackageName().equals(i.getAction()));
   }

   private static Intent started(boolean activity, Predicate<Intent> wanted) throws Exception {
      // A one-element array, because the lambda may only capture effectively final locals.
      Intent[] found = new Intent[1];
      Host.pumpUntil(() -> {
         // Drains the started queue until a match is found. Intents that don't match are consumed,
         // so a later lookup no longer sees them.
         for (Intent i; found[0] == null && (i = activity ? shadowOf(app()).getNextStartedActivity()
               : shadowOf(app()).getNextStartedService()) != null;)
            if (wanted.test(i)) found[0] = i;
         return found[0] != null;
      });
      return found[0];
   }

   /** Opens the screen the SDK started. */
   static <T extends Activity> T open(Class<T> c) throws Exception {
      // Builds the screen from the very intent the SDK started, so it gets that intent's extras.
      return Robolectric.buildActivity(c, startedActivity(c)).setup().get();
   }
}
