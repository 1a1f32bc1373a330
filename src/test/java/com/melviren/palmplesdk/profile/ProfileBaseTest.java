package com.melviren.palmplesdk.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.fragment.*;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PreferUtil;
import com.melviren.stub.PoaServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** An initialized game with a member logged in, and what a user does on the screens. */
@RunWith(SdkTestRunner.class)
@Config(shadows = ProfileBaseTest.PostingWebView.class)
public abstract class ProfileBaseTest {

   /** Robolectric's WebView loads nothing; this one keeps what a page was posted. */
   @Implements(WebView.class)
   public static class PostingWebView extends ShadowWebView {
      /**
       * Both stay null until a page posts; each post replaces the last.
       */
      public String postedUrl, posted;

      @Implementation
      protected void postUrl(String url, byte[] data) {
         postedUrl = url;
         // The body is decoded with the platform charset; the tests read it as "message=" followed
         // by JSON.
         posted = new String(data);
      }
   }

   /**
    * Indexed by login type, so TYPES[type] is the account name listed for that member.
    */
   static final String[] TYPES = { "Guest", "Melviren", "Facebook", "Twitter" };
   final Application app = RuntimeEnvironment.getApplication();
   /**
    * Keeps each screen's controller so a parent can be paused and resumed when it comes back to
    * the front.
    */
   final Map<Activity, ActivityController<?>> screens = new HashMap<>();
   PoaServer poa;
   MelvirenPluginActivity plugin;
   PoaServer.Member me;
   Intent started;

   @Before
   public void startGame() throws Exception {
      poa = Host.setUp();
      // the window of an earlier test's progress bar (a web page's that never finished loading) is gone
      Field progress = PProgress.class.getDeclaredField("mProgress");
      progress.setAccessible(true);
      // The field is static, so it is set on null; a window left over from an earlier test would
      // break the progress check.
      progress.set(null, null);
      // Static as well, so a value left by an earlier test would carry over.
      HeartbeatService.mReturnCode = 0;
      plugin = Robolectric.buildActivity(MelvirenPluginActivity.class).setup().get();
      MelvirenPluginActivity.melvirenInitialize("ReceiverObject", 1);
      // Every test starts only after initialize has answered.
      Host.pumpUntil(Host.unityGot("melviren_message_initialize"));
   }

   @After
   public void stopServer() {
      poa.stop();
   }

   /** A member of the login type (0 guest .. 3 Twitter) logged in, its own account listed. */
   void logIn(int type, String nick) {
      me = poa.addMember(type, type == 0 ? null : nick.toLowerCase() + "@mail.example", "secret1", nick);
      // A guest lists no account of its own.
      if (type > 0) me.accounts.add(new String[] { TYPES[type], me.memberId });
      PreferUtil.setMyInfo(app, type, new MyInfo(me.memberNo, nick, me.autoLoginTicket));
      MelvirenSdkInternal.mLoginType = type;
      MelvirenSdkInternal.mMemberNo = me.memberNo;
      // The SDK's calls then carry a ticket the server knows.
      MelvirenSdkInternal.mSessionTicket = poa.openSession(me.memberNo);
   }

   <T extends Activity> T launch(String type, Class<T> screen) throws Exception {
      return launch(() -> MelvirenPluginActivity.melvirenLaunchUI(type), screen);
   }

   /** A start (the plugin, or MelvirenSdk as a game calls it), then the screen it started. */
   <T extends Activity> T launch(Runnable start, Class<T> screen) throws Exception {
      // the pages that held the fragment singletons are gone
      for (Class<?> c : List.of(MenuFragment.class, ProfileFragment.class, SettingFragment.class, WebViewFragment.class))
         for (Field f : c.getDeclaredFields())
            if (Modifier.isStatic(f.getModifiers()) && Fragment.class.isAssignableFrom(f.getType())) {
               f.setAccessible(true);
               f.set(null, null);
            }
      // Runs after the reset, so the page builds new fragments.
      start.run();
      // Starting may wait on a server call, so pump until a screen is queued.
      Host.pumpUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
      return open(screen);
   }

   /** Opens the screen the SDK started last. */
   <T extends Activity> T open(Class<T> screen) {
      // Unlike peek, this takes the intent off the queue; it is kept in started for giveBack.
      started = shadowOf(app).getNextStartedActivity();
      assertEquals(screen.getName(), started.getComponent().getClassName());
      return start(screen, started);
   }

   <T extends Activity> T start(Class<T> screen, Intent intent) {
      ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
      screens.put(c.get(), c);
      return c.get();
   }

   /** A finished screen's result goes back to its starter, which comes to the front again. */
   void giveBack(Activity parent, Intent startedIntent, Activity child) {
      assertTrue(child.isFinishing());
      shadowOf(parent).receiveResult(startedIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
      // Pause, then resume, runs the parent's onResume as if it came back to the front.
      screens.get(parent).pause().resume();
   }

   /**
    * Runs the step with the detail info call held back by a slow server: the UI thread stays free (the progress shows,
    * nothing opens) until the server answers; then waits for the page that opens.
    */
   void whileTheDetailInfoIsSlow(Runnable step) throws Exception {
      CountDownLatch answer = new CountDownLatch(1);
      PoaServer.Route detail = poa.routeOf("/Auth/GetUserDetailInfo");
      // The 3-second cap only matters if the latch is never released.
      poa.route("/Auth/GetUserDetailInfo", call -> answer.await(3, TimeUnit.SECONDS) ? detail.answer(call) : null);
      try {
         step.run();
         // Runs what the step posted to the main thread; the held call still keeps the page from
         // opening.
         shadowOf(Looper.getMainLooper()).idle();
         ShadowWindowManagerImpl windows = Shadow.extract(plugin.getSystemService(Context.WINDOW_SERVICE));
         assertTrue("the progress shows", windows.getViews().stream().anyMatch(v -> v instanceof ProgressBar));
         assertNull("nothing opens yet", shadowOf(app).peekNextStartedActivity());
      } finally {
         // Released in finally so the held server call ends even when an assertion fails.
         answer.countDown();
      }
      Host.pumpUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
      // Later detail calls answer at once again.
      poa.route("/Auth/GetUserDetailInfo", detail);
   }

   /** giveBack, then the page the starter opens once the detail info came again comes to the front. */
   void giveBackAndRefresh(Activity parent, Intent startedIntent, Activity child) throws Exception {
      whileTheDetailInfoIsSlow(() -> giveBack(parent, startedIntent, child));
      screens.get(parent).pause().resume();
   }

   String nextDisplay() {
      // Takes the started intent off the queue.
      return shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA:profile_display");
   }

   /** The latest alert's message, after tapping its positive button. */
   static String confirm() {
      AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
      alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // Lets the click's posted work run before the message is read.
      shadowOf(Looper.getMainLooper()).idle();
      return shadowOf(alert).getMessage().toString();
   }

   static String toast() {
      return ShadowToast.getTextOfLatestToast();
   }

   @SuppressWarnings("unchecked")
   static <V extends View> V view(Activity a, int id) {
      return (V) a.findViewById(id);
   }

   static String text(Activity a, int id) {
      return ((TextView) a.findViewById(id)).getText().toString();
   }

   static void tap(Activity a, int id) {
      assertTrue(a.findViewById(id).performClick());
   }

   /** Types the text a key at a time. */
   static void type(Activity a, int id, String text) {
      EditText field = view(a, id);
      field.setText("");
      // One character at a time, so length filters act as they would on real key presses.
      for (char c : text.toCharArray()) field.getText().append(c);
   }

   static PostingWebView web(View web) {
      return (PostingWebView) Shadow.extract(web);
   }

   static String posted(Activity a) {
      return web(a.findViewById(com.melviren.palmplesdk.R.id.wb_web)).postedUrl;
   }

   static byte[] png(int width) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // A black square; the encoded size depends on the width.
      ImageIO.write(new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB), "png", out);
      return out.toByteArray();
   }
}
