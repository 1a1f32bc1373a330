package com.melviren.palmplesdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStub;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.GooglePalyIAPActivity;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.palmplesdk.services.util.IabHelper;
import com.melviren.palmplesdk.services.util.IabResult;
import com.melviren.palmplesdk.services.util.Inventory;
import com.melviren.palmplesdk.services.util.Purchase;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.PreferUtil;
import com.melviren.stub.PoaBilling;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** melvirenPurchase(item) through GooglePalyIAPActivity, IabHelper and the Google Play billing stand-in to Unity's purchase listener. */
@RunWith(SdkTestRunner.class)
public class GooglePlayPurchaseTest {

   /**
    * The market item id. The SDK item "gem100" maps to it.
    */
   static final String GEM = "com.game.gem100";
   static PoaBilling billing;
   BillingServiceStub play;

   /** The stand-ins, the plugin activity, Initialize, and a logged-in member. */
   static void initializeAndLogIn() throws Exception {
      Host.setUp();
      HeartbeatService.mReturnCode = 0;
      billing = PoaBilling.of(Host.poa);
      billing.addItem("gem100", GEM, "1100", 3);
      Robolectric.buildActivity(MelvirenPluginActivity.class).setup();
      initialize();
      // The member is set directly, without the login screens. The session ticket is opened on the
      // server for that member number.
      long no = Host.poa.addMember(0, null, null, "Gamer").memberNo;
      MelvirenSdkInternal.mLoginType = 0;
      MelvirenSdkInternal.mMemberNo = no;
      MelvirenSdkInternal.mSessionTicket = Host.poa.openSession(no);
   }

   static void initialize() throws Exception {
      // Cleared so pumpUntil waits for this initialize's answer, not an earlier one.
      UnityPlayer.sentMessages.clear();
      MelvirenPluginActivity.melvirenInitialize("ReceiverObject", 1);
      Host.pumpUntil(Host.unityGot("melviren_message_initialize"));
   }

   /** What the plugin sends Unity: ints as they are, strings as length|text. */
   static String unity(Object... values) {
      StringBuilder b = new StringBuilder();
      for (Object v : values) {
         if (v instanceof String) b.append(((String) v).length()).append('|');
         b.append(v == null ? "0|" : v).append('|');
      }
      return b.toString();
   }

   @Before
   public void setUp() throws Exception {
      initializeAndLogIn();
      Application app = RuntimeEnvironment.getApplication();
      // The billing service knows GEM and the no-price item.
      play = new BillingServiceStub(app, GEM, "com.game.noprice");
      // Binding to Play's billing component returns the billing stub.
      shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(BillingServiceStub.PACKAGE, BillingServiceStub.class.getName()), play);
   }

   @After
   public void tearDown() {
      Host.poa.stop();
   }

   /** melvirenPurchase as Unity calls it; the activity the SDK starts, created. */
   ActivityController<GooglePalyIAPActivity> purchase(String itemId) {
      MelvirenPluginActivity.melvirenPurchase(itemId);
      // Runs the posted work that starts the purchase activity.
      shadowOf(Looper.getMainLooper()).idle();
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      assertEquals(GooglePalyIAPActivity.class.getName(), started.getComponent().getClassName());
      // Built from the started intent, so the activity gets the item it was started with.
      return Robolectric.buildActivity(GooglePalyIAPActivity.class, started).setup();
   }

   /** Runs the purchase to Google Play's purchase screen; returns the screen's request. */
   ShadowActivity.IntentSenderRequest toPurchaseScreen(final GooglePalyIAPActivity iap) throws Exception {
      // Ready once the helper has reached startIntentSenderForResult.
      Host.pumpUntil(() -> shadowOf(iap).getLastIntentSenderRequest() != null);
      return shadowOf(iap).getLastIntentSenderRequest();
   }

   static String purchaseMessage() throws Exception {
      Host.pumpUntil(Host.unityGot("melviren_listener_purchaseItem"));
      return Host.unityMessage("melviren_listener_purchaseItem");
   }

   static String orderId() {
      // Each case issues at most one order, so the first key is that order.
      return billing.orders.keySet().iterator().next();
   }

   @SuppressWarnings("unchecked")
   static <T> T field(Object o, String name) throws Exception {
      // Reads the activity's private fields by name, so renaming them breaks these tests.
      Field f = GooglePalyIAPActivity.class.getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(o);
   }

   /** A purchase as IabHelper makes one once its signature checked out (the steps behind the check). */
   static Purchase signedPurchase(String json) throws Exception {
      // This constructor is not public. Calling it gives a Purchase without the signature check.
      Constructor<Purchase> c = Purchase.class.getDeclaredConstructor(String.class);
      c.setAccessible(true);
      return c.newInstance(json);
   }

   void finishPurchase(GooglePalyIAPActivity iap, Purchase purchase) throws Exception {
      IabHelper.OnIabPurchaseFinishedListener listener = field(iap, "mPurchaseFinishedListener");
      // Response 0 with a Purchase drives the success path directly.
      listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
   }

   @Test
   public void unpaidPurchaseEndsAsUserCancel() throws Exception {
      GooglePalyIAPActivity iap = purchase("gem100").get();
      ShadowActivity.IntentSenderRequest screen = toPurchaseScreen(iap);
      assertEquals(GEM, Host.poa.callsTo("/Billing/IssueOrder").get(0).json().getAsJsonObject("Context").get("MarketItemID").getAsString());
      // An unpaid purchase returns code 1005, reported as 31105. The order was issued but never
      // confirmed.
      shadowOf(iap).callOnActivityResult(screen.requestCode, play.buyResultCode, play.buyResultData);
      String msg = purchaseMessage();
      assertTrue(msg, msg.startsWith("31105|") && msg.endsWith(unity(orderId())));
      assertTrue(iap.isFinishing());
      assertTrue(Host.poa.callsTo("/Billing/ConfirmOrder").isEmpty());
   }

   @Test
   public void paidPurchaseWithoutValidSignatureIsRefused() throws Exception {
      // The item is paid before the purchase starts, but its data has no valid signature. It is
      // refused with 31103 and stays owned, not consumed.
      play.pay(GEM);
      GooglePalyIAPActivity iap = purchase("gem100").get();
      ShadowActivity.IntentSenderRequest screen = toPurchaseScreen(iap);
      shadowOf(iap).callOnActivityResult(screen.requestCode, play.buyResultCode, play.buyResultData);
      String msg = purchaseMessage();
      assertTrue(msg, msg.startsWith("31103|") && msg.endsWith(unity(orderId())));
      assertTrue(Host.poa.callsTo("/Billing/ConfirmOrder").isEmpty());
      assertTrue(play.owns(GEM));
      assertTrue(play.consumedTokens.isEmpty());
   }

   @Test
   public void purchaseBehindTheCheckIsConfirmedAndConsumed() throws Exception {
      GooglePalyIAPActivity iap = purchase("gem100").get();
      toPurchaseScreen(iap);
      finishPurchase(iap, signedPurchase(play.own(GEM)));
      // The message comes before consumption, so the consume is awaited separately.
      assertEquals(unity(0, "Success", orderId()), purchaseMessage());
      Host.pumpUntil(() -> !play.consumedTokens.isEmpty());
      PoaBilling.Order order = billing.orders.get(orderId());
      assertTrue(order.confirmed);
      // The market order and token ids are from the stub's first purchase.
      assertEquals("GPA.0000-1", order.marketOrderId);
      assertEquals("token-1", order.marketTokenId);
      assertFalse(play.owns(GEM));
      Host.pumpUntil(iap::isFinishing);
      // A confirmed order leaves no pending confirm entry.
      assertNull(PreferUtil.getKeyOrderConfirm(iap));
   }

   @Test
   public void failedConfirmIsRetriedOnceThenQueued() throws Exception {
      // Every confirm is answered with code 100.
      Host.poa.answerCode("/Billing/ConfirmOrder", 100);
      GooglePalyIAPActivity iap = purchase("gem100").get();
      toPurchaseScreen(iap);
      finishPurchase(iap, signedPurchase(play.own(GEM)));
      String msg = purchaseMessage();
      assertTrue(msg, msg.startsWith("100|") && msg.endsWith(unity(orderId())));
      // Two calls means the first try plus one retry.
      assertEquals(2, Host.poa.callsTo("/Billing/ConfirmOrder").size());
      // The queued entry has the getInsertComma form: order id, market order id, token.
      assertEquals(orderId() + ",GPA.0000-1,token-1", PreferUtil.getKeyOrderConfirm(iap).get(0));
   }

   @Test
   public void ownedCopyIsConsumedBeforeTheOrder() throws Exception {
      // A copy is already owned before the purchase starts.
      String owned = play.own(GEM);
      GooglePalyIAPActivity iap = purchase("gem100").get();
      // the stand-in's copy carries no valid signature: the inventory query fails the check
      assertTrue(purchaseMessage().startsWith(IabHelper.IABHELPER_VERIFICATION_FAILED + "|"));
      assertTrue(Host.poa.callsTo("/Billing/IssueOrder").isEmpty());
      // behind the check: the inventory holds the owned copy
      Inventory inventory = new Inventory();
      Method add = Inventory.class.getDeclaredMethod("addPurchase", Purchase.class);
      add.setAccessible(true);
      add.invoke(inventory, signedPurchase(owned));
      IabHelper.QueryInventoryFinishedListener listener = field(iap, "mGotInventoryListener");
      // The hand-made inventory moves the flow past the check. The owned copy is consumed before
      // any order is issued.
      listener.onQueryInventoryFinished(new IabResult(0, null), inventory);
      toPurchaseScreen(iap);
      assertEquals("[token-1]", play.consumedTokens.toString());
      assertEquals(1, Host.poa.callsTo("/Billing/IssueOrder").size());
   }

   @Test
   public void recreatedActivityTakesTheResultThroughTheRestorePath() throws Exception {
      ActivityController<GooglePalyIAPActivity> first = purchase("gem100");
      ShadowActivity.IntentSenderRequest screen = toPurchaseScreen(first.get());
      Bundle saved = new Bundle();
      // The new activity gets only the saved Bundle, not the intent, so the result must be handled
      // from the restored state.
      first.saveInstanceState(saved).pause().stop().destroy();
      GooglePalyIAPActivity iap = Robolectric.buildActivity(GooglePalyIAPActivity.class).setup(saved).get();
      shadowOf(iap).callOnActivityResult(screen.requestCode, play.buyResultCode, play.buyResultData);
      String msg = purchaseMessage();
      assertTrue(msg, msg.startsWith("31105|") && msg.endsWith(unity(orderId())));
      // One ItemInfo call means the restored activity did not query the item again.
      assertEquals(1, Host.poa.callsTo("/Billing/ItemInfo").size());
   }

   @Test
   public void everyHelperFailureGivesItsCode() throws Exception {
      GooglePalyIAPActivity iap = purchase("gem100").get();
      toPurchaseScreen(iap);
      IabHelper.OnIabPurchaseFinishedListener listener = field(iap, "mPurchaseFinishedListener");
      // Helper codes 1001 to 1008 map to 31101 to 31108, and 6 maps to 31002. Every one carries
      // the same order id.
      int[][] codes = { { 1001, 31101 }, { 1002, 31102 }, { 1003, 31103 }, { 1004, 31104 }, { 1005, 31105 },
            { 1006, 31106 }, { 1007, 31107 }, { 1008, 31108 }, { 6, 31002 } };
      for (int[] c : codes) {
         IabResult result = new IabResult(c[0], null);
         listener.onIabPurchaseFinished(result, null);
         assertEquals(unity(c[1], result.getMessage(), orderId()), Host.unityMessage("melviren_listener_purchaseItem"));
      }
   }

   @Test
   public void missingKeyMarketItemPriceOrOrderGiveTheirCodes() throws Exception {
      billing.addItem("nomarket", null, "1100", 3);
      billing.addItem("noprice", "com.game.noprice", null, 0);
      // Order matters. From the 31004 case on, IssueOrder is answered with 0. The 31001 case
      // re-initializes without the billing key, so it comes last.
      String[][] cases = { { "nomarket", "31111" }, { "noprice", "31005" }, { "gem100", "31004" }, { "gem100", "31001" } };
      for (String[] c : cases) {
         if (c[1].equals("31004")) Host.poa.answerCode("/Billing/IssueOrder", 0);
         if (c[1].equals("31001")) {
            Host.poa.inAppBillingKey = null;
            initialize();
         }
         // Cleared so purchaseMessage sees only this case's message.
         UnityPlayer.sentMessages.clear();
         GooglePalyIAPActivity iap = purchase(c[0]).get();
         assertTrue(c[0], purchaseMessage().startsWith(c[1] + "|"));
         assertTrue(iap.isFinishing());
      }
      // No case recorded an order.
      assertTrue(billing.orders.isEmpty());
   }
}
