package com.melviren.palmplesdk.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.R;
import com.melviren.palmplesdk.activity.*;
import com.melviren.palmplesdk.api.*;
import com.melviren.palmplesdk.fragment.*;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.stub.PoaAccount;

import java.io.File;
import java.net.*;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.*;

public class ProfilePagesTest extends ProfileBaseTest {

   @Test
   public void eachPageFetchesTheDetailInfoThenOpensExceptEventAndRookieGuide() throws Exception {
      logIn(1, "Hero");
      // Profile, news, settings through MelvirenSdk, and FAQ: each fetches the detail info before
      // it opens.
      Runnable[] starts = { MelvirenPluginActivity::melvirenViewProfilePage, MelvirenPluginActivity::melvirenViewNews,
            () -> MelvirenSdk.getInstance().launchUI("PALMPLEUI://profile/setting", plugin),
            () -> MelvirenPluginActivity.melvirenLaunchUI("PALMPLEUI://web/faq") };
      String[] fragments = { "ProfileFragment", "WebViewFragment", "SettingFragment", "WebViewFragment" };
      for (int i = 0; i < 4; i++) {
         assertNotNull(launch(starts[i], ProfilePageActivity.class).getSupportFragmentManager().findFragmentByTag(fragments[i]));
         // Exactly one detail call per start.
         assertEquals(i + 1, poa.callsTo("/Auth/GetUserDetailInfo").size());
      }
      // started holds the last screen opened, the FAQ page.
      assertEquals(Define.URL_FAQ, started.getStringExtra("EXTRA:webview_url"));
      assertEquals(Define.URL_EVENT, posted(launch("PALMPLEUI://web/event", WebViewActivity.class)));
      assertEquals(Define.URL_ROOKIEGUIDE, posted(launch("PALMPLEUI://web/rookieguide", WebViewActivity.class)));
      // Event and rookie guide add no detail call, so the count stays at 4.
      assertEquals(4, poa.callsTo("/Auth/GetUserDetailInfo").size());
   }

   @Test
   public void aFailedDetailCallOpensNothingAndShowsTheToast() throws Exception {
      logIn(1, "Hero");
      // A code from the server is appended to the toast in parentheses.
      poa.answerCode("/Auth/GetUserDetailInfo", 10100);
      MelvirenPluginActivity.melvirenViewProfilePage();
      Host.pumpUntil(() -> ShadowToast.shownToastCount() == 1);
      assertEquals("A network error occurred. (10100)", toast());
      // With the server down there is no code, so the toast has no parentheses.
      poa.stop();
      MelvirenPluginActivity.melvirenLaunchUI("PALMPLEUI://profile/setting");
      Host.pumpUntil(() -> ShadowToast.shownToastCount() == 2);
      assertEquals("A network error occurred.", toast());
      // Neither failure started a screen.
      assertNull(shadowOf(app).peekNextStartedActivity());
   }

   @Test
   public void aSlowDetailCallKeepsTheUIThreadFreeUntilThePageOpens() throws Exception {
      logIn(1, "Hero");
      whileTheDetailInfoIsSlow(MelvirenPluginActivity::melvirenViewProfilePage);
      assertEquals("EXTRA:profile_display_profile", nextDisplay());
   }

   private static Fragment tapMenu(ProfilePageActivity page, int item) {
      tap(page, R.id.iv_member_topbar_menu);
      assertTrue(page.getSlidingMenu().isMenuShowing());
      tap(page, item);
      // Lets the menu close and the fragment switch finish before they are checked.
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(page.getSlidingMenu().isMenuShowing());
      return page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
   }

   @Test
   public void theMenuSwitchesTheContentAndPostsTheMemberToEachWebPage() throws Exception {
      logIn(1, "Hero");
      ProfilePageActivity page = launch("PALMPLEUI://profile/main", ProfilePageActivity.class);
      // the page already shown stays
      assertTrue(tapMenu(page, R.id.ll_menu_item_profile) instanceof ProfileFragment);
      assertTrue(tapMenu(page, R.id.ll_menu_item_settings) instanceof SettingFragment);
      assertTrue(tapMenu(page, R.id.ll_menu_item_settings) instanceof SettingFragment);
      assertTrue(tapMenu(page, R.id.ll_menu_item_home) instanceof ProfileFragment);
      tapMenu(page, R.id.ll_menu_item_settings);
      assertTrue(tapMenu(page, R.id.ll_menu_item_profile) instanceof ProfileFragment);
      int[] items = { R.id.ll_menu_item_notice, R.id.ll_menu_item_contactus, R.id.ll_menu_item_faq, R.id.ll_menu_item_palmplemanage,
            R.id.ll_menu_item_event };
      // Notice, contact us and FAQ end in 1001; the manage and event pages take no suffix.
      String[] urls = { Define.URL_GAMENEWS + "1001", Define.URL_CUSTOMERQUESTION + "1001", Define.URL_FAQ + "1001",
            Define.URL_PALMPLEMANAGE, Define.URL_EVENT };
      for (int i = 0; i < 5; i++) {
         PostingWebView web = web(((WebViewFragment) tapMenu(page, items[i])).webView);
         assertEquals(urls[i], web.postedUrl);
         // The body is "message=" followed by JSON.
         JSONObject message = new JSONObject(web.posted.substring("message=".length()));
         // Joined so that one assertion checks both the member number and the ticket.
         assertEquals(me.memberNo + MelvirenSdkInternal.mSessionTicket, message.getLong("MemberNo") + message.getString("wt"));
         // Only the event page, the last, is posted without DeviceInfo.
         assertEquals(i < 4, message.has("DeviceInfo"));
         // the web host answers the page to the member the message names
         HttpURLConnection c = (HttpURLConnection) new URL(web.postedUrl).openConnection();
         c.setDoOutput(true);
         // The same body the WebView would post.
         c.getOutputStream().write(web.posted.getBytes("UTF-8"));
         assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("Hero"));
      }
   }

   @Test
   public void aFinishedPageWithIsSuccessGivesItsToastAndCloses() throws Exception {
      logIn(1, "Hero");
      // "cancel" shows no toast, so the latest toast stays null.
      String[][] cases = { { "true", "Sent." }, { "false", "Sending failed." }, { "cancel", null } };
      for (String[] c : cases) {
         ProfilePageActivity page = launch("PALMPLEUI://web/faq", ProfilePageActivity.class);
         Activity screen = launch("PALMPLEUI://web/event", WebViewActivity.class);
         // The fragment's WebView and the web screen's take the same finished-page handling.
         WebView[] webs = { ((WebViewFragment) page.getSupportFragmentManager().findFragmentByTag("WebViewFragment")).webView,
               view(screen, R.id.wb_web) };
         for (WebView w : webs) {
            // Reset so that a null toast means none was shown in this case.
            ShadowToast.reset();
            web(w).getWebViewClient().onPageFinished(w, web(w).postedUrl + "?isSuccess=" + c[0]);
            assertEquals(c[1], toast());
         }
         // Every case closes both screens, "cancel" included.
         assertTrue(page.isFinishing() && screen.isFinishing());
      }
   }

   @Test
   public void theDefaultTalkThenTodaysTalkIsSavedAndTheProfileRefreshed() throws Exception {
      logIn(1, "Hero");
      ProfilePageActivity page = launch("PALMPLEUI://profile/main", ProfilePageActivity.class);
      // The default talk is built from the nickname.
      assertEquals("Hello, I am Hero playing Devil Maker.", text(page, R.id.tv_profile_todaytalk));
      tap(page, R.id.tv_profile_todaytalk_input);
      TodayTalkActivity talk = open(TodayTalkActivity.class);
      // 50 bytes in KSC5601, where a Hangul syllable takes two
      type(talk, R.id.et_todaytalk_todaytalk, "가나다라마바사아자차카타파하가나다라마바사아자차카타파하");
      // 28 syllables typed (56 bytes), 25 kept: 25 × 2 = 50 bytes.
      assertEquals(25, text(talk, R.id.et_todaytalk_todaytalk).length());
      type(talk, R.id.et_todaytalk_todaytalk, "Raid at nine");
      tap(talk, R.id.bt_todaytalk_agree);
      Host.pumpUntil(talk::isFinishing);
      // The first SetUserInfo call carries UserInfoCode 3.
      assertEquals(3, poa.callsTo("/Auth/SetUserInfo").get(0).json().get("UserInfoCode").getAsInt());
      giveBackAndRefresh(page, started, talk);
      // One detail call at launch, one on the refresh.
      assertEquals(2, poa.callsTo("/Auth/GetUserDetailInfo").size());
      assertEquals("EXTRA:profile_display_profile", nextDisplay());
      assertEquals("Raid at nine", text(page, R.id.tv_profile_todaytalk));
   }

   /** Taps the photo, then the album or camera, whose app gives an image; the crop app gives one of the width (plus padding). */
   private byte[] choosePhoto(ProfilePageActivity page, boolean album, int width, int padding) throws Exception {
      tap(page, R.id.iv_profile_img);
      assertTrue(ShadowDialog.getLatestDialog().findViewById(album ? R.id.profile_img_album : R.id.profile_img_photo).performClick());
      Intent source = shadowOf(app).getNextStartedActivity();
      assertEquals(album ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
      // The album result names a file the test chooses; the camera writes to the file the SDK
      // asked for.
      Uri photo = album ? Uri.fromFile(new File(app.getCacheDir(), "album.png")) : source.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      // The source is 640 wide, larger than any crop.
      Files.write(new File(photo.getPath()).toPath(), png(640));
      // The camera returns no data intent; its image is only in the output file.
      shadowOf(page).receiveResult(source, Activity.RESULT_OK, album ? new Intent().setData(photo) : null);
      Intent crop = shadowOf(app).getNextStartedActivity();
      assertEquals("com.android.camera.action.CROP", crop.getAction());
      // Padding bytes follow the PNG's end; they grow the file while the width stays.
      byte[] image = png(width), bytes = java.util.Arrays.copyOf(image, image.length + padding);
      Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), bytes);
      shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
      return bytes;
   }

   @Test
   public void aPhotoFromTheAlbumOrTheCameraIsCroppedUploadedAndShownOnTheRefreshedProfile() throws Exception {
      logIn(1, "Hero");
      poa.files.put("/files/profile/hero.png", png(360));
      me.profileImgUrl = PoaAccount.FILE_HOST + "/files/profile/hero.png";
      for (boolean album : new boolean[] { true, false }) {
         ProfilePageActivity page = launch("PALMPLEUI://profile/main", ProfilePageActivity.class);
         // The first pass shows the member's 360-wide photo; the second shows the 300-wide upload
         // from the first.
         assertEquals(album ? 360 : 300, shownPhotoWidth(page)); // the member's photo shows when the page opens
         byte[] cropped = choosePhoto(page, album, 300, 0);
         Host.pumpUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
         assertEquals("EXTRA:profile_display_profile", nextDisplay());
         assertEquals(me.profileImgUrl, ProfilePageActivity.myDetailInfo.getProfileImgUrl());
         // The server stores exactly the cropped bytes.
         assertArrayEquals(cropped, poa.files.get(me.profileImgUrl.substring(PoaAccount.FILE_HOST.length())));
         screens.get(page).pause().resume();
         assertEquals(300, shownPhotoWidth(page));
      }
      // One upload per pass.
      assertEquals(2, poa.callsTo("/profile/image/upload").size());
   }

   private static int shownPhotoWidth(ProfilePageActivity page) {
      BitmapDrawable photo = (BitmapDrawable) ((ImageView) view(page, R.id.iv_profile_img)).getDrawable();
      // 0 when no bitmap is shown.
      return photo == null || photo.getBitmap() == null ? 0 : photo.getBitmap().getWidth();
   }

   @Test
   public void aCroppedPhotoUnder200PixelsOrOver5MBIsRefused() throws Exception {
      logIn(1, "Hero");
      ProfilePageActivity page = launch("PALMPLEUI://profile/main", ProfilePageActivity.class);
      for (boolean album : new boolean[] { true, false }) {
         // 199 is one pixel under the 200 minimum.
         choosePhoto(page, album, 199, 0);
         assertEquals("The image is too small.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
         // The width is allowed, but 5,000,000 padding bytes put the file over the size limit.
         choosePhoto(page, album, 300, 5000000);
         assertEquals("The image is too large.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
      }
      // Neither refused photo is uploaded.
      assertEquals(0, poa.callsTo("/profile/image/upload").size());
   }
}
