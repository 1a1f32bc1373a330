package com.melviren.palmplesdk.profile;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.R;
import com.melviren.palmplesdk.activity.WebViewActivity;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.dialog.TermsDialog;
import com.melviren.palmplesdk.fragment.MoreFragment;
import com.melviren.palmplesdk.loader.*;
import com.melviren.palmplesdk.model.auth.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TermsAndAccountCallsTest extends ProfileBaseTest {

   @Test
   public void theTermsDialogShowsTheThreeTermsAndTheirDetailsThenReportsAgreement() throws Exception {
      // Starts as null so a callback that never came is told apart from a refusal.
      Boolean[] agreed = { null };
      TermsDialog terms = new TermsDialog(plugin, isAgree -> agreed[0] = isAgree);
      terms.show();
      int[][] views = { { R.id.wv_terms_01, R.id.tv_terms_details_01 }, { R.id.wv_terms_02, R.id.tv_terms_details_02 },
            { R.id.wv_terms_03, R.id.tv_terms_details_03 } };
      String[] urls = { Define.URL_TERMSOFUSE, Define.URL_PRIVACYPOLICY, Define.URL_LOCATIONSERVICE };
      // Each term preloads its page in its own web view, and its details link opens
      // WebViewActivity on that same address.
      for (int i = 0; i < 3; i++) {
         assertEquals(urls[i], web(terms.findViewById(views[i][0])).getLastLoadedUrl());
         assertTrue(terms.findViewById(views[i][1]).performClick());
         assertEquals(urls[i], posted(open(WebViewActivity.class)));
      }
      // Opening the details of every term must not count as an answer.
      assertNull(agreed[0]);
      assertTrue(terms.findViewById(R.id.btn_agree).performClick());
      // Agreeing reports true and also dismisses the dialog.
      assertTrue(agreed[0] && !terms.isShowing());
      // and the more page
      FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
      host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commit();
      host.getSupportFragmentManager().executePendingTransactions();
      assertNotNull(host.findViewById(R.id.tv_more));
   }

   @Test
   public void unregisterAnswersItsListenerAndTheMemberIsGone() throws Exception {
      logIn(1, "Hero");
      String ticket = MelvirenSdkInternal.mSessionTicket;
      UnregisterResult[] answer = { null };
      LoadManager.startLoad(new UnregisterLoader(plugin, new OnLoadListener<UnregisterResult>() {
         public void onLoadSuccess(UnregisterResult result) {
            answer[0] = result;
         }

         public void onLoadFail(int code, String message) {
         }
      }, true));
      Host.pumpUntil(() -> answer[0] != null);
      assertEquals(0, answer[0].getReturnCode());
      // The answer carries a new session ticket, and the ticket used before it is gone from the
      // server.
      assertTrue(poa.sessions.containsKey(answer[0].getSessionTicket()));
      assertFalse(poa.sessions.containsKey(ticket));
      assertNull(poa.memberByNo(me.memberNo));
   }

   @Test
   public void getUserInfoByMemberIdReturnsTheKnownMembersOfTheAccountType() throws Exception {
      poa.addMember(2, "fb-friend", "token", "Friend").profileImgUrl = "http://localhost:20080/files/friend.png";
      poa.addMember(3, "fb-friend", "token", "NotOnFacebook");
      logIn(2, "Hero");
      // Two members share "fb-friend"; only the one added under 2, the type asked for, comes back,
      // and "fb-none" matches nobody.
      GetUserInfoByMemberIDResult result = MelvirenSdkInternal.getUserInfoByMemberID(app, new ArrayList<>(List.of("fb-friend", "fb-none")), 2);
      assertEquals(0, result.getReturnCode());
      assertEquals(1, result.getUserInfoExList().size());
      MelvirenFriendInfo friend = result.getUserInfoExList().get(0);
      assertEquals("Friend http://localhost:20080/files/friend.png", friend.getNickName() + " " + friend.getProfileImgUrl());
   }
}
