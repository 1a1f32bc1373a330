package com.melviren.palmplesdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.NoticeActivity;
import com.melviren.palmplesdk.activity.NoticeUrlActivity;
import com.melviren.palmplesdk.activity.WebViewActivity;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.stub.PoaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What /Initialize can answer besides plain success, each ending in melviren_message_initialize. */
@RunWith(SdkTestRunner.class)
public class InitializeAnswersTest {

   /**
    * The first field echoes the number given to initialize and the second is the result code; each
    * text follows its length, "Success" being 7 characters.
    */
   private static final String INIT = "melviren_message_initialize", CLOSED = "7|-1|7|Success|", OK = "7|0|7|Success|";

   @Before
   public void setUp() throws Exception {
      Steps.start();
   }

   @After
   public void tearDown() {
      Host.poa.stop();
   }

   private static void notice(int code, String url) {
      JsonObject n = Host.poa.noticeMessage = new JsonObject();
      n.addProperty("NoticeCode", code);
      n.addProperty("NoticeTitle", "Maintenance");
      n.addProperty("NoticeMessage", "Back at noon");
      n.addProperty("NoticeUrl", url);
   }

   private static void update(int code) {
      JsonObject u = Host.poa.updateMessage = new JsonObject();
      u.addProperty("UpdateCode", code);
      u.addProperty("PackageName", "com.melviren.devilmaker");
      u.addProperty("UpdateVersion", "1.1.0");
   }

   private static void initializeStarts() {
      MelvirenPluginActivity.melvirenInitialize("ReceiverObject", 7);
   }

   private static void assertMarket() throws Exception {
      assertEquals("market://details?id=com.melviren.devilmaker", Steps.startedView().getDataString());
      assertEquals(CLOSED, Host.unityMessage(INIT));
   }

   private static int visibility(NoticeActivity screen, String id) {
      return Host.view(screen, id).getVisibility();
   }

   @Test
   public void anExpiredSessionWhoseRepeatFindsNoServerFails() throws Exception {
      int[] calls = { 0 };
      // Post-increment: only the first /Initialize sees 0 and gets the session-expired 11114;
      // every later call gets null from the route.
      Host.poa.route("/Initialize", call -> calls[0]++ == 0 ? PoaServer.code(11114, "Wrong session ticket") : null);
      // "A network error occurred." is 25 characters; there is one renewal, then the failed repeat
      // ends the call.
      assertEquals("7|-1|25|A network error occurred.|", Steps.initialize(7));
      assertEquals(1, Host.poa.callsTo("/Auth/GetSessionTicket").size());
   }

   @Test
   public void aNoticeIsShownAndClosingItCallsBack() throws Exception {
      notice(1, null);
      initializeStarts();
      NoticeActivity screen = Steps.open(NoticeActivity.class);
      // NoticeCode 1 opens the notice as type 0.
      assertEquals(0, screen.getIntent().getIntExtra("EXTRA:notice_type", -1));
      assertEquals("Maintenance", Host.text(screen, "tv_notice_title"));
      assertEquals("Back at noon", Host.text(screen, "tv_notice_content"));
      // Nothing reaches Unity until the notice is closed.
      assertNull(Host.unityMessage(INIT));
      Host.tap(screen, "bt_notice_notice");
      assertEquals(CLOSED, Host.unityMessage(INIT));
   }

   @Test
   public void aNoticeWithAUrlOpensItsPageWhichCallsBackWhenClosed() throws Exception {
      notice(1, "http://localhost:20080/notice/5");
      initializeStarts();
      NoticeUrlActivity page = Steps.open(NoticeUrlActivity.class);
      WebView web = Host.view(page, "notice_url_webview");
      assertEquals("http://localhost:20080/notice/5", shadowOf(web).getLastLoadedUrl());
      assertNull(Host.unityMessage(INIT));
      Host.tap(page, "bt_tob_bar_close");
      assertEquals(CLOSED, Host.unityMessage(INIT));
   }

   @Test
   public void anEventFlagOpensTheEventPageAtTheNextLogin() throws Exception {
      long memberNo = Steps.storedGuest().memberNo;
      notice(2, null);
      assertEquals(OK, Steps.initialize(7));
      // NoticeCode 2 sets the event flag instead of holding initialize, so initialize succeeds.
      assertTrue(MelvirenSdkInternal.m_isEvent);
      String login = Steps.unity(() -> MelvirenPluginActivity.melvirenLogin(), "melviren_listener_afterLogin");
      assertEquals("0|7|Success|" + memberNo + "|6|Guest7|0||", login);
      // The event page is started only once the login has answered.
      Intent event = Steps.startedActivity(WebViewActivity.class);
      assertEquals("http://localhost:20080/event/view/1001/v", event.getStringExtra("EXTRA:webview_url"));
   }

   @Test
   public void anOptionalUpdateCancelsOrGoesToTheMarketAfterTheWifiConfirmation() throws Exception {
      update(1);
      initializeStarts();
      Intent intent = Steps.startedActivity(NoticeActivity.class);
      // UpdateCode 1 opens notice type 2, whose delete button stays hidden.
      assertEquals(2, intent.getIntExtra("EXTRA:notice_type", -1));
      // The screen is built from the started intent by hand, so the same intent can open it a
      // second time below.
      NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
      assertEquals("Version 1.1.0", Host.text(screen, "tv_update_version"));
      assertEquals("A new version of Devil Maker is available.", Host.text(screen, "tv_update_content"));
      assertEquals(View.GONE, visibility(screen, "bt_update_delete"));
      Host.tap(screen, "bt_update_cancel");
      // Cancelling an optional update lets initialize succeed.
      assertEquals(OK, Host.unityMessage(INIT));
      // off Wi-Fi (the mobile network here), the Wi-Fi confirmation comes first
      screen = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
      Host.tap(screen, "bt_update_update");
      assertEquals(View.VISIBLE, visibility(screen, "ll_wifi"));
      Host.tap(screen, "bt_wifi_cancel");
      // Cancelling the Wi-Fi confirmation returns to the update panel without calling back.
      assertEquals(View.GONE, visibility(screen, "ll_wifi"));
      assertEquals(View.VISIBLE, visibility(screen, "ll_update"));
      Host.tap(screen, "bt_update_update");
      Host.tap(screen, "bt_wifi_update");
      assertMarket();
   }

   @Test
   public void theDeleteUpdatesGoStraightToTheMarketOnWifi() throws Exception {
      ConnectivityManager cm = (ConnectivityManager) Steps.app().getSystemService(Context.CONNECTIVITY_SERVICE);
      // Makes Wi-Fi the active network, so no Wi-Fi confirmation is asked for.
      shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
      // Indexed by code - 2: UpdateCode 2 shows "Update", UpdateCode 3 shows "Delete and install".
      String[] buttons = { "Update", "Delete and install" };
      for (int code = 2; code <= 3; code++) {
         update(code);
         initializeStarts();
         NoticeActivity screen = Steps.open(NoticeActivity.class);
         assertEquals(View.GONE, visibility(screen, "ll_update_two"));
         assertEquals(buttons[code - 2], Host.text(screen, "bt_update_delete"));
         Host.tap(screen, "bt_update_delete");
         assertMarket();
      }
   }

   @Test
   public void aServerCheckShowsTheNoticeWhoseButtonTellsTheLoginObserver() throws Exception {
      // An answer code of 200 from /Initialize is the server check: notice type 1, and initialize
      // still fails.
      Host.poa.answerCode("/Initialize", 200);
      initializeStarts();
      Intent intent = Steps.startedActivity(NoticeActivity.class);
      assertEquals(1, intent.getIntExtra("EXTRA:notice_type", -1));
      Host.pumpUntil(Host.unityGot(INIT));
      assertEquals("7|-1|25|A network error occurred.|", Host.unityMessage(INIT));
      Host.tap(Robolectric.buildActivity(NoticeActivity.class, intent).setup().get(), "bt_notice_notice");
      // This notice's button reports to the login listener, not to initialize.
      assertEquals("30002|6|Notice|-1|0||0||", Host.unityMessage("melviren_listener_afterLogin"));
   }

   @Test
   public void withNoNetworkTheNoiseScreenCallsBackFromItsResetButton() throws Exception {
      ConnectivityManager cm = (ConnectivityManager) Steps.app().getSystemService(Context.CONNECTIVITY_SERVICE);
      // No active network at all gives notice type 4, and /Initialize is never called.
      shadowOf(cm).setActiveNetworkInfo(null);
      initializeStarts();
      NoticeActivity screen = Steps.open(NoticeActivity.class);
      assertEquals(4, screen.getIntent().getIntExtra("EXTRA:notice_type", -1));
      assertEquals(View.VISIBLE, visibility(screen, "ll_network_noise"));
      Host.tap(screen, "bt_network_reset");
      // Only the failure code is checked, not the message after it.
      assertTrue(Host.unityMessage(INIT).startsWith("7|-1|"));
      assertEquals(0, Host.poa.callsTo("/Initialize").size());
   }

   @Test
   public void withNoExternalStorageInitializeFails() throws Exception {
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
      // Storage is checked before any request; "External storage is not available." is 34
      // characters and is also shown as a toast.
      assertEquals("7|-1|34|External storage is not available.|", Steps.initialize(7));
      assertEquals("External storage is not available.", ShadowToast.getTextOfLatestToast());
      assertEquals(0, Host.poa.callsTo("/Initialize").size());
   }
}
