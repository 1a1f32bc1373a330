package com.melviren.palmplesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(SdkTestRunner.class)
public class PluginInitializeTest {

   @Before
   public void setUp() throws Exception {
      Host.setUp();
      Robolectric.buildActivity(MelvirenPluginActivity.class).setup();
   }

   @After
   public void tearDown() {
      Host.poa.stop();
   }

   @Test
   public void initializeReportsSuccessAndEveryLaterAnswerToTheReceiverUnityNamed() throws Exception {
      MelvirenPluginActivity.melvirenInitialize("GameManagerA", 7);
      Host.pumpUntil(Host.unityGot("melviren_message_initialize"));
      // Callback id, result code, length of the text, the text, each followed by a bar: "Success"
      // has 7 characters, hence the second 7.
      assertEquals("7|0|7|Success|", Host.unityMessage("melviren_message_initialize"));
      assertEquals(1, Host.poa.callsTo("/Initialize").size());
      assertTrue(MelvirenPluginActivity.melvirenIsInitialize());
      MelvirenPluginActivity.melvirenGetSecureSessionTicket(8);
      Host.pumpUntil(Host.unityGot("melviren_message_secureSessiontTicket"));
      // Every message, the ticket's answer included, goes to the receiver that initialize named.
      for (String[] message : UnityPlayer.sentMessages) assertEquals("GameManagerA", message[0]);
   }

   @Test
   public void initializeWithTheServerDownGivesTheNetworkError() throws Exception {
      // With the server stopped before initialize, the call fails at the network.
      Host.poa.stop();
      MelvirenPluginActivity.melvirenInitialize("ReceiverObject", 3);
      Host.pumpUntil(Host.unityGot("melviren_message_initialize"));
      String error = "A network error occurred.";
      // A network failure is code -1, with no server code; the text has 25 characters, so this
      // reads "3|-1|25|A network error occurred.|".
      assertEquals("3|-1|" + error.length() + "|" + error + "|", Host.unityMessage("melviren_message_initialize"));
   }
}
