package com.melviren.palmplesdk.session;

import static com.melviren.palmplesdk.api.MelvirenSdkInternal.mMemberNo;
import static com.melviren.palmplesdk.api.MelvirenSdkInternal.mSessionTicket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.NoticeActivity;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.PreferUtil;
import com.melviren.stub.PoaBilling;
import com.melviren.stub.PoaServer;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The secure session ticket, the heartbeat service and the session renewal inside every call. */
@RunWith(SdkTestRunner.class)
public class SessionUpkeepTest {

   private static final String SECURE = "/Auth/GetSecureSessionTicket", BEAT = "/Auth/HeartBeat";
   private ServiceController<HeartbeatService> heartbeat;

   @Before
   public void setUp() throws Exception {
      Steps.start();
   }

   @After
   public void tearDown() {
      // Only tests that called command() have a service to destroy.
      if (heartbeat != null) heartbeat.destroy();
      Host.poa.stop();
   }

   private static String secureTicket(int n) throws Exception {
      return Steps.unity(() -> MelvirenPluginActivity.melvirenGetSecureSessionTicket(n), "melviren_message_secureSessiontTicket");
   }

   private static String ticketOf(PoaServer.Call call) {
      return call.json().get("SessionTicket").getAsString();
   }

   private static Callable<Boolean> calls(String path, int n) {
      return () -> Host.poa.callsTo(path).size() == n;
   }

   /** The host's part: creates the service with the intent initialize started, then hands it the SDK's commands. */
   private void command() throws Exception {
      // Created once per test; later calls deliver new commands to the same service.
      if (heartbeat == null) heartbeat = Robolectric.buildService(HeartbeatService.class).create();
      heartbeat.withIntent(Steps.startedService(HeartbeatService.class)).startCommand(0, 1);
      // Runs what the command posted to the main looper.
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** Five minutes pass: the next beat is due. */
   private static void fiveMinutes() {
      // Beats are timed on the main looper, so moving its clock on sends the next one.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
   }

   @Test
   public void theSecureSessionTicketComesBackToUnity() throws Exception {
      long memberNo = Steps.storedGuest().memberNo;
      Steps.initialize(1);
      String message = secureTicket(4);
      // For 4: the echoed 4, code 0, "Success" with its length 7, the member number, then a ticket
      // starting "SST-".
      assertTrue(message, message.matches("4\\|0\\|7\\|Success\\|\\d+\\|SST-[^|]+\\|"));
      PoaServer.Call call = Host.poa.callsTo(SECURE).get(0);
      assertTrue("over HTTPS", call.secure);
      assertEquals(mSessionTicket, ticketOf(call));
      assertEquals(memberNo, call.json().get("MemberNo").getAsLong());
   }

   @Test
   public void aFailedSecureSessionTicketGivesTheNetworkErrorMessage() throws Exception {
      Steps.initialize(1);
      Host.poa.answerCode(SECURE, 500);
      // A plain failure adds the HTTP code: "A network error occurred. (500)" is 31 characters.
      assertEquals("4|-1|31|A network error occurred. (500)|", secureTicket(4));
      // 200 (server check) from this call too: the check notice
      Host.poa.answerCode(SECURE, 200);
      // 200 is a server check here too: the generic message and notice type 1.
      assertEquals("4|-1|25|A network error occurred.|", secureTicket(4));
      assertEquals(1, Steps.startedActivity(NoticeActivity.class).getIntExtra("EXTRA:notice_type", -1));
      Host.poa.stop();
      // With the server stopped, the same generic message comes back.
      assertEquals("4|-1|25|A network error occurred.|", secureTicket(4));
   }

   @Test
   public void anExpiredSessionIsRenewedAndTheCallRepeatedOnce() throws Exception {
      Steps.initialize(1);
      String old = mSessionTicket;
      // Clearing the server's sessions expires the current ticket.
      Host.poa.sessions.clear();
      assertTrue(secureTicket(2).startsWith("2|0|"));
      List<PoaServer.Call> calls = Host.poa.callsTo(SECURE);
      // The first try carries the old ticket and the repeat the renewed one, the renewal itself
      // going over HTTPS.
      assertEquals(old, ticketOf(calls.get(0)));
      assertEquals(mSessionTicket, ticketOf(calls.get(1)));
      assertEquals(1, Host.poa.callsTo("/Auth/GetSessionTicket").size());
      assertTrue("over HTTPS", Host.poa.callsTo("/Auth/GetSessionTicket").get(0).secure);
      // each session-expired code: one renewal, one repeat, then the call gives up
      for (int i = 0; i < Steps.EXPIRED.length; i++) {
         Host.poa.answerCode(SECURE, Steps.EXPIRED[i]);
         assertEquals("3|-1|" + Steps.text("A network error occurred. (" + Steps.EXPIRED[i] + ")"), secureTicket(3));
         // Two calls per code after the first two: 4 + 2i secure calls, and one renewal per code:
         // 2 + i.
         assertEquals(4 + 2 * i, Host.poa.callsTo(SECURE).size());
         assertEquals(2 + i, Host.poa.callsTo("/Auth/GetSessionTicket").size());
      }
   }

   @Test
   public void aBeatTakesUpTheNewTicketAndPassesOnANewGameNotice() throws Exception {
      long memberNo = Steps.storedGuest().memberNo;
      Steps.initialize(1);
      command();
      JsonObject notice = Host.poa.gameNoticeMessage = new JsonObject();
      notice.addProperty("NoticeCode", 1);
      notice.addProperty("NoticeSeqNo", 3);
      notice.addProperty("NoticeMessage", "Maintenance at 10");
      notice.addProperty("NoticeCount", 2);
      notice.addProperty("NoticeTerm", 30);
      String first = mSessionTicket;
      // Code 1, count 2, the 17-character message, sequence 3, term 30.
      String message = Steps.unity(() -> fiveMinutes(), "melviren_listener_notiGameNoticeMessage");
      assertEquals("1|2|17|Maintenance at 10|3|30|", message);
      assertEquals(first, ticketOf(Host.poa.callsTo(BEAT).get(0)));
      // The beat's answer replaces the session ticket; the test waits for that.
      Host.pumpUntil(() -> !first.equals(mSessionTicket));
      assertEquals(memberNo, (long) Host.poa.sessions.get(mSessionTicket));
      // the next beat brings the same notice: not passed on again
      String second = mSessionTicket;
      // Cleared so the check below sees only what the second beat sends.
      UnityPlayer.sentMessages.clear();
      fiveMinutes();
      Host.pumpUntil(() -> !second.equals(mSessionTicket));
      assertNull(Host.unityMessage("melviren_listener_notiGameNoticeMessage"));
   }

   @Test
   public void aSessionExpiredBeatLogsInAgain() throws Exception {
      long memberNo = Steps.storedGuest().memberNo;
      Steps.initialize(1);
      command();
      for (int i = 0; i < Steps.EXPIRED.length; i++) {
         Host.poa.answerCode(BEAT, Steps.EXPIRED[i]);
         fiveMinutes();
         // Each session-expired answer to a beat leads to one /Auth/Login, so the count reaches i
         // + 1.
         Host.pumpUntil(calls("/Auth/Login", i + 1));
      }
      Host.pumpUntil(() -> HeartbeatService.mReturnCode == 0);
      assertEquals(memberNo, (long) Host.poa.sessions.get(mSessionTicket));
      // with no member, the session comes from /Auth/GetSessionTicket
      mMemberNo = -1;
      fiveMinutes();
      Host.pumpUntil(calls("/Auth/GetSessionTicket", 1));
   }

   @Test
   public void pauseStopsTheBeatsAndResumeStartsThemAgain() throws Exception {
      Steps.initialize(1);
      command();
      MelvirenPluginActivity.melvirenPause();
      // Pause and resume each send a command the service only receives through command().
      command();
      fiveMinutes();
      // No beat goes out while paused, even after five minutes.
      assertEquals(0, Host.poa.callsTo(BEAT).size());
      MelvirenPluginActivity.melvirenResume();
      command();
      fiveMinutes();
      Host.pumpUntil(calls(BEAT, 1));
   }

   @Test
   public void theOrderConfirmQueueIsSentReportedAndEmptied() throws Exception {
      PoaBilling.Order order = new PoaBilling.Order();
      order.orderId = "ORD-9";
      order.memberNo = Steps.storedGuest().memberNo;
      PoaBilling.of(Host.poa).orders.put(order.orderId, order);
      Steps.initialize(1);
      command();
      PreferUtil.addKeyOrderConfirm(Steps.app(), "ORD-9", "GPA.1234", "token-1");
      // ORD-0 is queued but unknown to the server.
      PreferUtil.addKeyOrderConfirm(Steps.app(), "ORD-0", "GPA.5678", "token-2");
      // login sends the reOrderConfirm command
      Steps.unity(() -> MelvirenPluginActivity.melvirenLogin(), "melviren_listener_afterLogin");
      command();
      // Waits until the whole queue is gone.
      Host.pumpUntil(() -> PreferUtil.getKeyOrderConfirm(Steps.app()) == null);
      assertTrue(order.confirmed);
      assertEquals("GPA.1234", order.marketOrderId);
      // the server doesn't know ORD-0: its 20000 is reported, and it leaves the queue too
      Object[] reported = UnityPlayer.sentMessages.stream().filter(m -> m[1].equals("melviren_listener_purchaseItem"))
            .map(m -> m[2]).sorted().toArray();
      assertEquals("0|7|Success|5|ORD-9|", reported[0]);
      assertEquals("20000|13|Unknown order|5|ORD-0|", reported[1]);
      // a code below 20000 keeps the order queued
      PreferUtil.addKeyOrderConfirm(Steps.app(), "ORD-1", "GPA.9", "token-3");
      // 500 is below 20000, so ORD-1 must stay queued.
      Host.poa.answerCode("/Billing/ConfirmOrder", 500);
      Steps.unity(() -> MelvirenPluginActivity.melvirenLogin(), "melviren_listener_afterLogin");
      command();
      // Three calls: ORD-9 and ORD-0 at the first login, ORD-1 now.
      Host.pumpUntil(calls("/Billing/ConfirmOrder", 3));
      // The request reaching the server does not mean its answer was handled, so the test waits
      // and runs the main looper before checking the queue.
      Thread.sleep(300);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(1, PreferUtil.getKeyOrderConfirm(Steps.app()).size());
   }
}
