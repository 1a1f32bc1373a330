package com.melviren.palmplesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.stub.PoaServer;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Does the game host's part under Robolectric: its meta-data, the device state and the stand-in servers. */
public class Host {

   public static PoaServer poa;

   /** The game's settings (zone META_KR, every host on this machine), mounted storage, a fresh POA stand-in. */
   public static PoaServer setUp() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      // The mutable package info is what PackageManager hands back, so PUtils.getMetaData sees
      // these values.
      PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
      // A package with no meta-data in its manifest has a null bundle.
      if (info.applicationInfo.metaData == null) info.applicationInfo.metaData = new Bundle();
      Bundle meta = info.applicationInfo.metaData;
      meta.putString("MELVIREN_LAUNCHING_ZONE", "META_KR");
      // Member and file servers use their own ports on localhost, next to the POA host.
      meta.putString("MELVIREN_LAUNCHING_POA_URL", "localhost");
      meta.putString("MELVIREN_LAUNCHING_MEMBER_URL", "localhost:20443");
      meta.putString("MELVIREN_LAUNCHING_WEB_URL", "localhost");
      meta.putString("MELVIREN_LAUNCHING_FILE_URL", "localhost:20080");
      meta.putString("MELVIREN_GAME_ID", "1001");
      meta.putString("MELVIREN_MARKET_GAME_ID", "2001");
      meta.putString("MELVIREN_GAME_VERSION", "1.0.0");
      meta.putString("MELVIREN_GAME_NAME", "Devil Maker");
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      // Cleared so one test's messages, memory and session do not carry into the next.
      UnityPlayer.sentMessages.clear();
      MelvirenSdkInternal.clearMemory(app);
      MelvirenSdkInternal.mSessionTicket = null;
      // Kept in the static field so tearDown methods can stop it.
      poa = PoaServer.start();
      return poa;
   }

   /** Runs the main looper (and so the SDK's callbacks) until the condition holds; fails after 10 seconds. */
   public static void pumpUntil(Callable<Boolean> condition) throws Exception {
      long end = System.currentTimeMillis() + 10000;
      while (!condition.call()) {
         if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the SDK");
         // idle runs the tasks queued on the main looper. The sleep gives background threads time
         // to post more.
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(10);
      }
      // One last idle runs callbacks posted just as the condition became true.
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** The last message Unity got for the method, or null. */
   public static String unityMessage(String method) {
      // Scanned under the list's lock, newest first, so the latest message for the method wins.
      // Each entry is object, method, message.
      synchronized (UnityPlayer.sentMessages) {
         for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--)
            if (UnityPlayer.sentMessages.get(i)[1].equals(method)) return UnityPlayer.sentMessages.get(i)[2];
      }
      return null;
   }

   public static Callable<Boolean> unityGot(final String method) {
      return new Callable<Boolean>() {
         public Boolean call() {
            return unityMessage(method) != null;
         }
      };
   }

   /** The screen's view whose id has the name (the SDK looks its views up by name). */
   @SuppressWarnings("unchecked")
   public static <V extends View> V view(Activity screen, String id) {
      // An unknown name gives id 0 and a null view, so tap and text throw.
      return (V) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
   }

   public static void tap(Activity screen, String id) {
      view(screen, id).performClick();
   }

   public static String text(Activity screen, String id) {
      return ((TextView) view(screen, id)).getText().toString();
   }
}
