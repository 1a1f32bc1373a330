package com.melviren.palmplesdk;

import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The start: does Unity's part. Starts the POA stand-in, launches the plugin activity, initializes, prints what Unity got. */
@RunWith(SdkTestRunner.class)
public class StartExample {

   @Test
   public void start() throws Exception {
      Host.setUp();
      Robolectric.buildActivity(MelvirenPluginActivity.class).setup();
      MelvirenPluginActivity.melvirenInitialize("ReceiverObject", 7);
      Host.pumpUntil(Host.unityGot("melviren_message_initialize"));
      for (String[] m : UnityPlayer.sentMessages)
         System.out.println("UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
   }

   @After
   public void tearDown() {
      Host.poa.stop();
   }
}
