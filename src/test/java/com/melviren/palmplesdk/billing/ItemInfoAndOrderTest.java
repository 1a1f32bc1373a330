package com.melviren.palmplesdk.billing;

import static com.melviren.palmplesdk.billing.GooglePlayPurchaseTest.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.stub.PoaBilling;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** melvirenItemInfo and MelvirenSdk.getIssuOrder against the POA stand-in. */
@RunWith(SdkTestRunner.class)
public class ItemInfoAndOrderTest {

   static final String ITEM_INFO = "melviren_message_itemInfoByItemID";
   /**
    * A one-element array so the anonymous callback below can store its answer; each case resets it
    * to null and waits until it is set again.
    */
   final String[] answer = new String[1];

   @Before
   public void setUp() throws Exception {
      GooglePlayPurchaseTest.initializeAndLogIn();
   }

   @After
   public void tearDown() {
      Host.poa.stop();
   }

   @Test
   public void itemInfoReachesUnity() throws Exception {
      // The second argument comes back as the first field of the Unity message, so 4 gives
      // "4|0|Success|...".
      MelvirenPluginActivity.melvirenItemInfo("gem100", 4);
      Host.pumpUntil(Host.unityGot(ITEM_INFO));
      assertEquals(unity(4, 0, "Success", "1100", 1100, "Consumable", "1001", "gem100", GooglePlayPurchaseTest.GEM, 3),
            Host.unityMessage(ITEM_INFO));
      // a second request before the first is answered: each answer keeps its own number
      UnityPlayer.sentMessages.clear();
      MelvirenPluginActivity.melvirenItemInfo("gem100", 6);
      MelvirenPluginActivity.melvirenItemInfo("sword", 7);
      // Both requests are sent before either is answered; the checks rely on the answers arriving
      // in the order sent, 6 succeeding for gem100 and 7 failing for sword.
      Host.pumpUntil(() -> UnityPlayer.sentMessages.size() == 2);
      assertTrue(UnityPlayer.sentMessages.get(0)[2].startsWith("6|0|"));
      assertTrue(UnityPlayer.sentMessages.get(1)[2].startsWith("7|-1|"));
   }

   @Test
   public void unknownItemOrNoServerGivesTheFailureMessage() throws Exception {
      String[][] cases = { { "sword", "A network error occurred. (" + PoaBilling.BILLING_ERROR + ")" },
            { "gem100", "A network error occurred." } };
      for (String[] c : cases) {
         // Only a case whose expected text ends with "." stops the server, and nothing restarts
         // it, so the "sword" case must come first to get the billing error from a running server.
         if (c[1].endsWith(".")) Host.poa.stop();
         UnityPlayer.sentMessages.clear();
         MelvirenPluginActivity.melvirenItemInfo(c[0], 5);
         Host.pumpUntil(Host.unityGot(ITEM_INFO));
         assertEquals(unity(5, -1, c[1]), Host.unityMessage(ITEM_INFO));
      }
   }

   MelvirenSdk.OnIssueOrderCallback callback = new MelvirenSdk.OnIssueOrderCallback() {
      public void onSuccess(int returnCode, String returnMessage, String orderId) {
         answer[0] = returnCode + " " + orderId;
      }

      public void onFail(int errorType, String errorMessage) {
         answer[0] = errorType + " " + errorMessage;
      }
   };

   @Test
   public void issueOrderPassesTheOrderIdOrTheFailure() throws Exception {
      String[][] cases = { { GooglePlayPurchaseTest.GEM, null },
            { "com.game.sword", "-1 A network error occurred. (" + PoaBilling.BILLING_ERROR + ")" } };
      for (String[] c : cases) {
         answer[0] = null;
         MelvirenSdk.getInstance().getIssuOrder(c[0], "1100", callback);
         Host.pumpUntil(() -> answer[0] != null);
         // A null expectation means success: return code 0, then the order id.
         assertEquals(c[1] != null ? c[1] : "0 " + GooglePlayPurchaseTest.orderId(), answer[0]);
      }
      // Only the successful case leaves an order, priced as given to getIssuOrder.
      PoaBilling.Order order = GooglePlayPurchaseTest.billing.orders.get(GooglePlayPurchaseTest.orderId());
      assertEquals("1100", order.price);
      assertEquals(1, GooglePlayPurchaseTest.billing.orders.size());
   }
}
