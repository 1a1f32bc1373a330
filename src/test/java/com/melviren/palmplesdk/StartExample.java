package com.melviren.palmplesdk;

import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.stub.MyCardServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import piwi.tw.inappbilling.util.Setting;

/**
 * The start: does Unity's part. Starts the POA and MyCard stand-ins (the MyCard module's two settings pointed at it),
 * launches the plugin activity, initializes, prints what Unity got.
 */
@RunWith(SdkTestRunner.class)
public class StartExample {

   @Test
   public void start() throws Exception {
      Host.setUp();
      myCard = MyCardServer.start();
      // Set before the activity starts, so the module's first requests go to the local server.
      Setting.GET_SETTING_URL = MyCardServer.SETTING_URL;
      Setting.GET_ACTIONS_URL = MyCardServer.ACTIONS_URL;
      Robolectric.buildActivity(MelvirenPluginActivity.class).setup();
      // Unity messages are addressed to "ReceiverObject".
      MelvirenPluginActivity.melvirenInitialize("ReceiverObject", 7);
      // Prints only after initialize has answered, so the list holds the whole start sequence.
      Host.pumpUntil(Host.unityGot("melviren_message_initialize"));
      for (String[] m : UnityPlayer.sentMessages)
         System.out.println("UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
   }

   private MyCardServer myCard;

   @After
   public void tearDown() {
      Host.poa.stop();
      myCard.stop();
   }
}
