package com.melviren.palmplesdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.GcmInitActivity;
import com.melviren.palmplesdk.gcm.MyIntentService;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.palmplesdk.util.PreferUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** GCM on the SDK side: registration through MyBroadcastReceiver and MyIntentService, and pushed messages. */
@RunWith(SdkTestRunner.class)
public class PushTest {

   @Before
   public void setUp() throws Exception {
      Steps.start();
   }

   @After
   public void tearDown() {
      Host.poa.stop();
   }

   /** The host's part: runs the c2dm intent MyBroadcastReceiver handed to MyIntentService. */
   private static Intent handOnToTheService() throws Exception {
      // Building the service does not deliver the intent the receiver started, so onHandleIntent
      // is called with it directly.
      Intent intent = Steps.startedService(MyIntentService.class);
      Robolectric.buildService(MyIntentService.class, intent).create().get().onHandleIntent(intent);
      return intent;
   }

   private static String pushId(int call) {
      return Host.poa.callsTo("/Initialize").get(call).json().get("PushID").getAsString();
   }

   @Test
   public void theRegistrationIdGoesOutAsPushIdInTheNextInitialize() throws Exception {
      Steps.initialize(1);
      // Before registration the PushID goes out as an empty string.
      assertEquals("", pushId(0));
      Intent registration = handOnToTheService();
      assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
      String id = registration.getStringExtra("registration_id");
      assertTrue(id.startsWith("REG-"));
      // The id is kept in preferences, which is how the second initialize can send it.
      assertEquals(id, PreferUtil.getGCMRegID(Steps.app()));
      Steps.initialize(2);
      assertEquals(id, pushId(1));
      // After the id has been sent, the registration flag is set.
      assertTrue(PreferUtil.getRegistrationPoa(Steps.app()));
   }

   @Test
   public void aPushedMessageBecomesANotification() throws Exception {
      Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(Steps.app().getPackageName());
      // Title and message arrive percent-encoded; "%20" is shown as a space.
      push.putExtra("title", "Devil%20Maker");
      push.putExtra("message", "Your%20stamina%20is%20full");
      push.putExtra("time", "2014-05-01 10:00");
      Steps.app().sendOrderedBroadcast(push, null);
      handOnToTheService();
      NotificationManager nm = (NotificationManager) Steps.app().getSystemService(Context.NOTIFICATION_SERVICE);
      // The pushed message is posted under notification id 0.
      Notification n = shadowOf(nm).getNotification(0);
      assertEquals("Your stamina is full", n.tickerText.toString());
      assertEquals("Devil Maker", shadowOf(n).getContentTitle().toString());
      assertEquals("Your stamina is full", shadowOf(n).getContentText().toString());
      assertEquals(MelvirenPluginActivity.class.getName(),
            shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
      // Tapping the notification removes it and opens MelvirenPluginActivity.
      assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
   }

   @Test
   public void gcmInitActivityRegistersWhenStarted() throws Exception {
      GcmInitActivity screen = Robolectric.buildActivity(GcmInitActivity.class).setup().get();
      // The screen finishes at once; its only lasting effect is the registration.
      assertTrue(screen.isFinishing());
      Intent registration = handOnToTheService();
      assertTrue(registration.getStringExtra("registration_id").startsWith("REG-"));
      assertEquals(registration.getStringExtra("registration_id"), PreferUtil.getGCMRegID(screen));
   }
}
