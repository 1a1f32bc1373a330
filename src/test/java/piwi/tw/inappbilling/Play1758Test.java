package piwi.tw.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.stub.MyCardServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import piwi.tw.inappbilling.factory.f1758play.ITaskResultO;
import piwi.tw.inappbilling.factory.f1758play.ITaskResultS;
import piwi.tw.inappbilling.factory.f1758play.Login;
import piwi.tw.inappbilling.factory.f1758play.PhoneStatus;
import piwi.tw.inappbilling.factory.f1758play.Register;
import piwi.tw.inappbilling.factory.f1758play.Un1758Register;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.UIHandler;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;

/** The 1758play calls (public, no caller in the tree), each against the MyCard stand-in, each answering its observer. */
@RunWith(SdkTestRunner.class)
public class Play1758Test {

   private MyCardServer myCard;
   private Activity game;
   private final List<ITaskResultS> answers = new ArrayList<ITaskResultS>();
   /**
    * Each task hands itself here when done, and answer() takes them oldest first.
    */
   private final ITaskResultO observer = answers::add;

   @Before
   public void setUp() throws Exception {
      myCard = MyCardServer.start();
      // These statics outlive a test, so the settings URL, the UI handler and the registered
      // contents are reset before each one.
      Setting.GET_SETTING_URL = MyCardServer.SETTING_URL;
      UIHandler.UI_HANDLER = null;
      ContentSetting.createInstance().unRegisterAll();
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
      game = Robolectric.buildActivity(Activity.class).setup().get();
   }

   @After
   public void tearDown() {
      // Every test starts the server on the same fixed port, so the port has to be freed here.
      myCard.stop();
   }

   private <T extends ITaskResultS> T answer(Class<T> type) throws Exception {
      // Answers are taken in arrival order, and an answer of another type fails the cast.
      Host.pumpUntil(() -> !answers.isEmpty());
      return type.cast(answers.remove(0));
   }

   @Test
   public void loginSignsInOnlyAnAccountTheServiceHas() throws Exception {
      // The unknown account goes first, because once it is added it stays for the rest of the
      // test.
      for (boolean known : new boolean[] { false, true }) {
         if (known) myCard.addPlayAccount("player1", "secret");
         new Login(game, "DM", observer, "player1", "secret", "1758").start();
         Login login = answer(Login.class);
         assertEquals(known, login.getResult());
         assertEquals(known ? "登入成功" : "帳號或密碼錯誤", login.getMsg());
         // A failed login gets an empty userId from the server.
         assertEquals(known, login.getUserId().startsWith("U"));
      }
      // Index 1 is the second call, the one made with the known account.
      Map<String, String> q = myCard.callsTo("/1758/Login").get(1).query;
      assertEquals("1758", q.get("acctSrc"));
      assertEquals("secret", q.get("acctPwd"));
   }

   @Test
   public void loginSendsAPasswordWithReservedCharactersWhole() throws Exception {
      // Sent unencoded, the & would cut acctPwd to "s" and the + would come back as a space.
      myCard.addPlayAccount("player1", "s&cret+1");
      new Login(game, "DM", observer, "player1", "s&cret+1", "1758").start();
      Login login = answer(Login.class);
      assertTrue(login.getMsg(), login.getResult());
      assertEquals("s&cret+1", myCard.callsTo("/1758/Login").get(0).query.get("acctPwd"));
   }

   @Test
   public void registerAndOtherSourceRegisterUseTheTwoRegisterUrls() throws Exception {
      new Register(game, "DM", observer).start();
      Register reg = answer(Register.class);
      assertTrue(reg.getResult());
      assertNotNull(reg.getAccountId());
      assertEquals("DM-TW-001", myCard.callsTo("/1758/Register").get(0).query.get("trackId"));

      String first = null;
      // Registering the same outside account twice must give the same 1758 user id.
      for (int i = 0; i < 2; i++) {
         new Un1758Register(game, "DM", "fb-42", "facebook", observer).start();
         Un1758Register other = answer(Un1758Register.class);
         assertTrue(other.getResult());
         if (first == null) first = other.get1758UserId();
         assertEquals(first, other.get1758UserId());
      }
      Map<String, String> q = myCard.callsTo("/1758/OtherRegister").get(0).query;
      assertEquals("fb-42", q.get("userId"));
      assertEquals("facebook", q.get("acctSrc"));
      assertEquals("DM-TW-001", q.get("trackId"));
      assertFalse(first.equals(reg.getUserId()));
   }

   @Test
   public void phoneStatusFallsBackToTheLowerCaseSettingsAndReports() throws Exception {
      new PhoneStatus(game, "DM", observer).start();
      answer(PhoneStatus.class);
      // With newparam=true the server answers with lower-case keys, and the URL checks below show
      // the module read them.
      assertEquals("true", myCard.callsTo("/appbilling/GetSettingsSv").get(0).query.get("newparam"));
      assertEquals(MyCardServer.BASE + "/1758/PhoneStatus", ContentSetting.createInstance().getPhoneStatusUrl());
      assertEquals(MyCardServer.BASE + "/1758/Login", ContentSetting.createInstance().getLoginUrl());
      Map<String, String> q = myCard.callsTo("/1758/PhoneStatus").get(0).query;
      assertEquals("DM", q.get("gameId"));
      // Only presence is checked here, because the values depend on the device.
      assertTrue(q.containsKey("MacAddress") && q.containsKey("IP") && q.containsKey("udid"));
   }
}
