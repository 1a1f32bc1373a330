package com.melviren.palmplesdk.login;

import static com.melviren.palmplesdk.Host.*;
import static com.melviren.palmplesdk.login.LoginHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.InputNickNameActivity;
import com.melviren.palmplesdk.activity.LoginPopUpActivity;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.palmplesdk.util.PreferUtil;
import com.melviren.stub.PoaServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(SdkTestRunner.class)
public class LoginScreensTest {

   @Before
   public void setUp() throws Exception {
      reset();
   }

   @After
   public void tearDown() {
      LoginHelper.tearDown();
   }

   @Test
   public void theRememberedMemberComesBackFromInitializeAndIsReportedAtOnce() throws Exception {
      PoaServer.Member m = Host.poa.addMember(1, "hero@mail.com", "secret1", "Hero");
      // the login file an earlier Melviren login left
      PreferUtil.setMyInfo(app(), 1, new MyInfo(m.memberNo, m.nickName, m.autoLoginTicket));
      startGame();
      // The ticket from the saved file goes with the first Initialize call.
      assertEquals(m.autoLoginTicket, Host.poa.callsTo("/Initialize").get(0).json().get("AutoLoginTicket").getAsString());

      MelvirenPluginActivity.melvirenLogin();
      assertEquals(loggedIn(m, null), afterLogin());
      // The remembered member is reported with no screen opened.
      assertNull(shadowOf(app()).getNextStartedActivity());
      assertEquals(1, PreferUtil.getLatelyLoginType(app()));
      assertEquals("Hero", PreferUtil.getLatelyNickName(app()));
   }

   @Test
   public void popupShowsTheLatestLoginAndTheGuestButtonByTheFirstLoginType() throws Exception {
      startGame();
      // {first login type, latest login type, latest nickname, guest button shown, latest-login line}
      Object[][] cases = { { -1, -1, null, true, null }, { 0, 0, "Guesty", true, string("recent_connect", string("guest"), "Guesty") },
            { 1, 2, "FbHero", false, string("recent_connect", string("facebook"), "FbHero") } };
      for (Object[] c : cases) {
         PreferUtil.setLoginFirst(app(), (Integer) c[0]);
         PreferUtil.setLatelyLoginType(app(), (Integer) c[1]);
         PreferUtil.setLatelyNickName(app(), (String) c[2]);
         // Built directly with no intent, so each case reads the preferences just set.
         LoginPopUpActivity popup = show(LoginPopUpActivity.class, null);
         assertEquals(c[3], shown(popup, "tv_loginpopup_guest"));
         assertEquals(c[4] != null, shown(popup, "tv_loginpopup_logindata"));
         if (c[4] != null) assertEquals(c[4], text(popup, "tv_loginpopup_logindata"));
      }
   }

   @Test
   public void guestJoinsWithANicknameThenLogsInAgain() throws Exception {
      startGame();
      tap(openLoginPopup(), "tv_loginpopup_guest");
      InputNickNameActivity nick = next(InputNickNameActivity.class);
      assertEquals(string("nickname_empty"), notice(nick, "bt_nick_agree", "tv_nick_notice"));
      assertTrue(shown(nick, "iv_nick_nickname_error"));
      type(nick, "et_nick_nickname", "H");
      // One character is too short.
      assertEquals(string("nickname_short"), notice(nick, "bt_nick_agree", "tv_nick_notice"));
      type(nick, "et_nick_nickname", "Guesty7");
      // No notice to wait for: a valid nickname goes straight to the join and login.
      tap(nick, "bt_nick_agree");

      String joined = afterLogin();
      // The first member, since setUp added none.
      PoaServer.Member guest = Host.poa.members.get(0);
      assertEquals(0, Host.poa.callsTo("/Auth/Join").get(0).json().get("JoinType").getAsInt());
      assertEquals("Guesty7", guest.nickName);
      assertEquals(loggedIn(guest, null), joined);
      assertTrue(nick.isFinishing());
      assertTrue(PreferUtil.existGuestInfo(app()));

      // a later session: the guest button logs the remembered guest in
      MelvirenSdkInternal.clearMemory(app());
      // Cleared so afterLogin waits for the new message, not the first login's.
      UnityPlayer.sentMessages.clear();
      tap(openLoginPopup(), "tv_loginpopup_guest");
      assertEquals(loggedIn(guest, null), afterLogin());
      JsonObject login = Host.poa.callsTo("/Auth/Login").get(0).json();
      assertEquals(0, login.get("LoginType").getAsInt());
      assertEquals(guest.memberNo, login.get("MemberNo").getAsLong());
      assertEquals(1, Host.poa.members.size());
   }
}
