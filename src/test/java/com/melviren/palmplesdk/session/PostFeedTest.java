package com.melviren.palmplesdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.FacebookStub;
import com.facebook.Session;
import com.google.gson.Gson;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.model.MelvirenFeedType;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** melvirenPostFeed / postFeed through the Facebook stand-in. */
@RunWith(SdkTestRunner.class)
public class PostFeedTest {

   /**
    * org.json and Gson both read the single quotes; propertiesTitle and propertiesLink become one
    * posted property keyed by the title.
    */
   private static final String FEED = "{'message':'Level 3!','link':'http://localhost/dm','picture':'http://localhost/p.png',"
         + "'name':'Devil Maker','caption':'Level 3','description':'Come play','propertiesTitle':'Play',"
         + "'propertiesLink':'http://localhost/play'}";
   /**
    * Each text follows its length: "Success" is 7 characters, "exception" 9.
    */
   private static final String OK = "0|7|Success|", REFUSED = "-1|9|exception|";

   @Before
   public void setUp() throws Exception {
      Steps.start();
      FacebookStub.reset();
   }

   @After
   public void tearDown() {
      Host.poa.stop();
   }

   private static void signIn(String... permissions) {
      FacebookStub.signIn("fb100", "Kim", null, new HashSet<String>(Arrays.asList(permissions)));
   }

   private static String post(int type, String feed) throws Exception {
      return Steps.unity(() -> MelvirenPluginActivity.melvirenPostFeed(type, feed), "melviren_listener_postFeed");
   }

   @Test
   public void theFeedIsPostedToMyWallAfterSigningIn() throws Exception {
      signIn("public_profile", "publish_actions");
      // Type 0 posts to me/feed.
      assertEquals(OK, post(0, FEED));
      FacebookStub.Post posted = FacebookStub.posts().get(0);
      assertEquals("me/feed", posted.graphPath);
      assertEquals("Level 3!", posted.params.getString("message"));
      assertEquals("{'Play':{'text':'[link]','href':'http://localhost/play'}}", posted.params.getString("properties"));
   }

   @Test
   public void publishPermissionIsAskedForWhenMissing() throws Exception {
      // signed in with Facebook earlier, for reading only
      signIn("public_profile");
      Session.openActiveSession(Robolectric.buildActivity(Activity.class).get(), true, Arrays.asList("public_profile"), null);
      Host.pumpUntil(() -> Session.getActiveSession().isOpened());
      // With only public_profile granted, the publish request is refused and the post gives
      // REFUSED.
      assertEquals(REFUSED, post(1, FEED));
      signIn("public_profile", "publish_actions");
      assertEquals(OK, post(1, FEED));
      // Type 1 posts to DMTGF/feed.
      assertEquals("DMTGF/feed", FacebookStub.posts().get(0).graphPath);
      // not signed in: the session opens, then publishing is asked for and refused
      FacebookStub.reset();
      signIn("public_profile");
      assertEquals(REFUSED, post(0, FEED));
      // The session opened for the post stays open even though publishing was refused.
      assertTrue(Session.getActiveSession().isOpened());
      assertEquals(0, FacebookStub.posts().size());
   }

   @Test
   public void facebookErrorsGiveTheirCodes() throws Exception {
      signIn("public_profile", "publish_actions");
      // Facebook error 200 gives 39020, 341 gives 39021, and another such as 506 gives -1.
      int[][] codes = { { 200, 39020 }, { 341, 39021 }, { 506, -1 } };
      for (int[] c : codes) {
         FacebookStub.failNextPost(c[0], "(#" + c[0] + ") refused");
         // The Facebook message is passed on with its length: "(#200) refused" is 14 characters.
         assertEquals(c[1] + "|14|(#" + c[0] + ") refused|", post(0, FEED));
      }
      assertEquals(0, FacebookStub.posts().size());
   }

   @Test
   public void invalidFeedsAreRefused() throws Exception {
      signIn("public_profile", "publish_actions");
      // Only types 0 and 1 are accepted.
      assertEquals("-1|24|Invalid MelvirenFeedType|", post(2, FEED));
      JSONObject feed = new JSONObject(FEED);
      // Dropping any one key refuses the whole feed and nothing is posted.
      feed.remove("propertiesLink");
      assertEquals("-1|" + Steps.text("Invalid feedInfo ['message', 'link', 'picture', 'name', 'caption', 'description', "
            + "'propertiesTitle', 'propertiesLink]"), post(0, feed.toString()));
      assertEquals(0, FacebookStub.posts().size());
   }

   @Test
   public void aGameThatIsNotUnityGetsItsFeedAnswerThroughItsOwnCallback() throws Exception {
      Activity game = Robolectric.buildActivity(Activity.class).setup().get();
      String[] answer = new String[1];
      MelvirenSdk sdk = MelvirenSdk.getInstance();
      sdk.initialize(game, new MelvirenSdk.OnInitializeCallback() {
         public void onSuccess(int returnCode, String returnMessage) {
            answer[0] = "initialized";
         }

         public void onFail(int errorType, String errorMessage) {
         }
      });
      // The test waits for onSuccess so that postFeed runs on an initialized SDK.
      Host.pumpUntil(() -> answer[0] != null);
      signIn("public_profile", "publish_actions");
      @SuppressWarnings("unchecked")
      HashMap<String, String> feed = new Gson().fromJson(FEED, HashMap.class);
      // Here the answer reaches the callback as code and message instead of as a Unity message.
      sdk.postFeed(game, MelvirenFeedType.FEED_FACEBOOK_TO_ME, feed, (code, message) -> answer[0] = code + " " + message);
      Host.pumpUntil(() -> answer[0].equals("0 Success"));
      assertEquals("me/feed", FacebookStub.posts().get(0).graphPath);
   }
}
