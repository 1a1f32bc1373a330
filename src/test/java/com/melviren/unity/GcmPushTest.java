package com.melviren.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;

import com.google.android.gcm.GCMRegistrar;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.R;
import com.telvinex.devilmaker_and_TW_renamed_S1.CommonUtilities;
import com.telvinex.devilmaker_and_TW_renamed_S1.GCMIntentService;
import com.telvinex.devilmaker_and_TW_renamed_S1.NcrewPushActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Unity's part of the game's GCM push: set gameObjectName and apiKey, call gcmRegistrar, and read the Unity messages. */
@RunWith(SdkTestRunner.class)
public class GcmPushTest {

   private Application app;

   @Before
   public void setUp() {
      // Every static below persists across tests and is set again before the push activity starts.
      app = RuntimeEnvironment.getApplication();
      UnityPlayer.sentMessages.clear();
      NcrewPushActivity.gameObjectName = "PushReceiver";
      NcrewPushActivity.apiKey = "AIza-test-key";
      // False means the game is in front. Messages then go to Unity rather than the notification
      // bar.
      NcrewPushActivity.onPause = false;
      Robolectric.buildActivity(NcrewPushActivity.class).setup();
   }

   /** What GCM delivers: a c2dm broadcast to the app; then the host runs the game's service it was handed to. */
   private void deliver(Intent intent) {
      // Sent ordered and limited to this app's package. The receiver then hands the intent on to
      // the game's service.
      app.sendOrderedBroadcast(intent.setPackage(app.getPackageName()), null);
      runGameService();
   }

   private void runGameService() {
      // The receiver runs when the main looper idles. Only after that is the service start queued.
      shadowOf(Looper.getMainLooper()).idle();
      // Drains every started service but runs only GCMIntentService. onHandleIntent is called
      // directly, so it finishes before the asserts.
      for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
         if (GCMIntentService.class.getName().equals(i.getComponent().getClassName()))
            Robolectric.buildService(GCMIntentService.class, i).create().get().onHandleIntent(i);
   }

   private static Intent c2dm(String action, String key, String value) {
      // For example, c2dm("RECEIVE", ...) has the action "com.google.android.c2dm.intent.RECEIVE".
      return new Intent("com.google.android.c2dm.intent." + action).putExtra(key, value);
   }

   @Test
   public void registrationReachesUnityThroughTheGameServiceAndIsAskedForAgainUntilStored() {
      NcrewPushActivity.gcmRegistrar();
      // Nothing reaches Unity until the game service has handled the registration.
      assertNull(Host.unityMessage("OnRegistered"));
      assertEquals(2, shadowOf(app).getBroadcastIntents().size()); // no id stored yet: asked for again
      runGameService();
      String id = GCMRegistrar.getRegistrationId(app);
      assertTrue(id.startsWith("REG-"));
      assertEquals(id, Host.unityMessage("OnRegistered"));

      // Cleared so the next assert sees only the second call's message.
      UnityPlayer.sentMessages.clear();
      NcrewPushActivity.gcmRegistrar(); // registered: the stored id at once
      assertEquals(id, Host.unityMessage("OnRegistered"));
   }

   @Test
   public void unregistrationAndErrorsReachUnity() {
      // Registers first, so the unregistration has a stored id to clear.
      deliver(c2dm("REGISTRATION", "registration_id", "REG-1"));
      deliver(c2dm("REGISTRATION", "unregistered", "com.melviren.palmplesdk"));
      assertEquals("Unregistered", Host.unityMessage("OnUnregistered"));
      // Once unregistered, the stored id reads as the empty string.
      assertEquals("", GCMRegistrar.getRegistrationId(app));
      deliver(c2dm("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE"));
      assertEquals("SERVICE_NOT_AVAILABLE", Host.unityMessage("OnError"));
   }

   @Test
   public void messageGoesToUnityWhenTheGameIsInFront() {
      deliver(c2dm("RECEIVE", "type", "ncrew").putExtra("message", "Boss is back"));
      assertEquals("Boss is back", Host.unityMessage("OnMessage"));
      assertNull(shadowOf(notifications()).getNotification(0));
      // Only type "ncrew" reaches Unity. Another type or no type sends nothing, so the count stays
      // at 1.
      deliver(c2dm("RECEIVE", "type", "other").putExtra("message", "ignored"));
      deliver(c2dm("RECEIVE", "message", "no type: ignored"));
      assertEquals(1, UnityPlayer.sentMessages.size());
   }

   @Test
   public void messageInBackgroundPostsTheNotificationWithOrWithoutItsSound() throws Exception {
      File sound = new File(app.getFilesDir(), "push.ogg");
      // The file has to exist for its path to become the sound.
      sound.createNewFile();
      NcrewPushActivity.onPause = true; // the game is paused: the file's sound
      Notification n = notifyInBackground(sound.getPath());
      assertEquals(Uri.parse(sound.getPath()), n.sound);
      // A file sound leaves DEFAULT_SOUND out of the defaults.
      assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
      n = notifyInBackground(null); // no file named: the default sound
      assertNull(n.sound);
      assertNotEquals(0, n.defaults & Notification.DEFAULT_SOUND);

      NcrewPushActivity.onPause = false;
      UnityPlayer.currentActivity = null; // in front, but the player is gone; no sound file: the default sound
      // This path is never created, so it falls back to the default sound.
      n = notifyInBackground(new File(app.getFilesDir(), "missing.ogg").getPath());
      assertNull(n.sound);
      assertNotEquals(0, n.defaults & Notification.DEFAULT_SOUND);
      assertNull(Host.unityMessage("OnMessage"));
   }

   @Test
   public void releasesOfOneOrTwoDigitsAreNewerThan3dot1() {
      // "9" and "15" have no dot at all, and both must still count as newer than 3.1.
      for (String release : new String[] {"9", "15", "4.0.4"}) {
         ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
         assertTrue(release, CommonUtilities.higherVersion3dot1());
      }
      ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "2.3.3");
      assertFalse(CommonUtilities.higherVersion3dot1());
   }

   private Notification notifyInBackground(String filelocation) {
      Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
      // Cancelled first so isVibrating reflects only this delivery.
      vibrator.cancel();
      Intent push = c2dm("RECEIVE", "type", "ncrew").putExtra("message", "Energy full");
      deliver(filelocation == null ? push : push.putExtra("filelocation", filelocation));
      // Each delivery posts under id 0, so this reads the latest one.
      Notification n = shadowOf(notifications()).getNotification(0);
      assertEquals(R.drawable.ic_launcher, n.icon);
      assertEquals("Energy full", n.tickerText);
      assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
      assertEquals("Energy full", shadowOf(n).getContentText());
      assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
      assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
      assertTrue(shadowOf(vibrator).isVibrating());
      // The vibration lasts 500 ms.
      assertEquals(500, shadowOf(vibrator).getMilliseconds());
      return n;
   }

   private NotificationManager notifications() {
      return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
   }
}
