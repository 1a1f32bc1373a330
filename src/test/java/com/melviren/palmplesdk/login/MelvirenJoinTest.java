package com.melviren.palmplesdk.login;

import static com.melviren.palmplesdk.Host.*;
import static com.melviren.palmplesdk.login.LoginHelper.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.LoginActivity;
import com.melviren.palmplesdk.activity.MelvirenJoinActivity;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.palmplesdk.util.PreferUtil;
import com.melviren.stub.PoaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(SdkTestRunner.class)
public class MelvirenJoinTest {

   /**
    * Opened fresh for each test in setUp.
    */
   private MelvirenJoinActivity screen;

   @Before
   public void setUp() throws Exception {
      reset();
      startGame();
      MelvirenPluginActivity.melvirenLogin();
      tap(next(LoginActivity.class), "bt_login_join");
      screen = next(MelvirenJoinActivity.class);
   }

   @After
   public void tearDown() {
      LoginHelper.tearDown();
   }

   private String join(String email, String nickName, String password) throws Exception {
      type(screen, "et_join_email", email);
      type(screen, "et_join_nickname", nickName);
      type(screen, "et_join_password", password);
      return notice(screen, "bt_join_agree", "tv_join_notice");
   }

   @Test
   public void signUpJoinsAndLogsIn() throws Exception {
      type(screen, "et_join_email", "new@mail.com");
      type(screen, "et_join_nickname", "Hero12"); // a whole word at once, as a keyboard commits it
      assertEquals("Hero12", text(screen, "et_join_nickname"));
      type(screen, "et_join_password", "secret1");
      tap(screen, "bt_join_agree");

      String message = afterLogin();
      PoaServer.Member m = member("new@mail.com");
      assertEquals(1, m.loginType);
      assertEquals("Hero12", m.nickName);
      assertEquals("new@mail.com", m.email);
      assertEquals(loggedIn(m, null), message);
      assertEquals(1, PreferUtil.getLoginFirst(app()));
      assertTrue(screen.isFinishing());
   }

   @Test
   public void anEmailWithAHyphenInItsDomainIsTypedAKeyAtATimeAndJoins() throws Exception {
      EditText email = view(screen, "et_join_email");
      // Each append is a separate edit, so whatever the field does on input runs once per
      // character; the whole address must survive, dot and hyphen included.
      for (char c : "new.one@my-mail.com".toCharArray()) email.getText().append(c);
      assertEquals("new.one@my-mail.com", text(screen, "et_join_email"));
      type(screen, "et_join_nickname", "Hero12");
      type(screen, "et_join_password", "secret1");
      tap(screen, "bt_join_agree");
      String message = afterLogin();
      assertEquals(loggedIn(member("new.one@my-mail.com"), null), message);
   }

   @Test
   public void fieldChecksStopTheSignUp() throws Exception {
      // {email, nickname, password, notice, error icon}
      String[][] cases = { { "", "Hero12", "secret1", "email_empty", "iv_join_email_error" },
            { "new@mail", "Hero12", "secret1", "invalid_email", "iv_join_email_error" },
            { "new@mail.com", "", "secret1", "nickname_empty", "iv_join_nickname_error" },
            { "new@mail.com", "H", "secret1", "nickname_short", "iv_join_nickname_error" },
            { "new@mail.com", "Hero12", "", "password_empty", "iv_join_pw_error" },
            { "new@mail.com", "Hero12", "12345", "password_short", "iv_join_pw_error" },
            { "new@mail.com", "Hero12", "1234567890123", "password_max_length", "iv_join_pw_error" } };
      for (String[] c : cases) {
         // The string name is the failure message, so a failing case names itself.
         assertEquals(c[3], string(c[3]), join(c[0], c[1], c[2]));
         assertTrue(c[4], shown(screen, c[4]));
      }
      // No field-check failure reaches the server.
      assertEquals(0, Host.poa.callsTo("/Auth/Join").size());
   }

   @Test
   public void serverCodesNicknameTakenBannedWordAndEmailTaken() throws Exception {
      Host.poa.addMember(1, "taken@mail.com", "secret1", "Taken");
      // A Facebook member given an email, so the email check must cover members of every login
      // type.
      Host.poa.addMember(2, "100200300", "token", "FbGuy").email = "fb@mail.com";
      // {email, nickname, notice, error icon}: 10106, 10123, 10124 (a Melviren id), 10125 (another member's email)
      String[][] cases = { { "new@mail.com", "taken", "nickname_exits", "iv_join_nickname_error" },
            { "new@mail.com", "Admin7", "nickname_restrict", "iv_join_nickname_error" },
            { "taken@mail.com", "Fresh1", "email_exits", "iv_join_email_error" },
            { "fb@mail.com", "Fresh2", "email_exits", "iv_join_email_error" } };
      for (String[] c : cases) {
         assertEquals(c[2], string(c[2]), join(c[0], c[1], "secret1"));
         assertTrue(c[3], shown(screen, c[3]));
      }
      // Every case reached the server, yet none added a member beyond the two set up.
      assertEquals(4, Host.poa.callsTo("/Auth/Join").size());
      assertEquals(2, Host.poa.members.size());
   }
}
