package piwi.tw.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static piwi.tw.inappbilling.MyCardBrowser.browse;
import static piwi.tw.inappbilling.MyCardBrowser.next;
import static com.melviren.palmplesdk.Host.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.plugin.MelvirenPluginActivity;
import com.melviren.stub.MyCardServer;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import piwi.tw.inappbilling.billingcp.ProductItemChoiceActivity;
import piwi.tw.inappbilling.billingcp.ServiceChoiceActivity;
import piwi.tw.inappbilling.ingame.InGameMainActivity;
import piwi.tw.inappbilling.ingame.PiwiBillingMainActivity;
import piwi.tw.inappbilling.main.ActionsAdapter;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.UIHandler;
import piwi.tw.inappbilling.util.WebViewActivity;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;

/** melvirenPurchase("mycard") through the MyCard module's screens to the MyCard billing stand-in and back. */
@RunWith(SdkTestRunner.class)
public class MyCardBillingTest {

   private MyCardServer myCard;
   private MelvirenPluginActivity plugin;

   @Before
   public void setUp() throws Exception {
      Host.setUp();
      myCard = MyCardServer.start();
      // Points the module's settings and actions calls at the test's MyCard server.
      Setting.GET_SETTING_URL = MyCardServer.SETTING_URL;
      Setting.GET_ACTIONS_URL = MyCardServer.ACTIONS_URL;
      // Module statics outlive a test and are cleared here.
      UIHandler.UI_HANDLER = null;
      ContentSetting.createInstance().unRegisterAll();
      PiwiBillingMainActivity.setPurchaseNofifyEvent(null);
      // This member number is what the module sends as userid.
      MelvirenSdkInternal.mMemberNo = 100001;
      // Granted up front. The action report asserted later carries an imei field.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
      plugin = Robolectric.buildActivity(MelvirenPluginActivity.class).setup().get();
   }

   @After
   public void tearDown() {
      myCard.stop();
      Host.poa.stop();
   }

   /** The game asks for a MyCard purchase; the module's main screen opens and loads what it loads. */
   private PiwiBillingMainActivity openMain(final boolean waitForList) throws Exception {
      MelvirenPluginActivity.melvirenPurchase("mycard");
      // next() needs the started activity to be queued already.
      Host.pumpUntil(() -> shadowOf(plugin).peekNextStartedActivity() != null);
      final PiwiBillingMainActivity main = next(plugin, PiwiBillingMainActivity.class);
      final TextView notice = view(main, "noticeTextView");
      final ListView list = view(main, "lstvwActions");
      // The notice appears once the settings call answers. The actions list is waited for only
      // when asked, since the purchase paths don't use it.
      Host.pumpUntil(() -> notice.getText().length() > 0 && (!waitForList || list.getAdapter() != null));
      return main;
   }

   private static void click(View button) throws Exception {
      button.performClick();
      // Lets work queued by the click run before the next step.
      Host.pumpUntil(() -> true);
   }

   @Test
   public void purchaseOpensTheMainScreenWithTheSettingsNoticeAndActions() throws Exception {
      PiwiBillingMainActivity main = openMain(true);

      Intent it = main.getIntent();
      assertEquals("DM", it.getStringExtra("product"));
      assertEquals("100001", it.getStringExtra("userid"));
      assertEquals("server_1", it.getStringExtra("facextra"));
      assertEquals("100001", main.getSharedPreferences("PiwiInAppBilling", Context.MODE_PRIVATE).getString("userid", null));
      assertEquals("DM", myCard.callsTo("/appbilling/GetSettingsSv").get(0).query.get("product"));
      assertEquals(myCard.notice, ((TextView) view(main, "noticeTextView")).getText().toString());
      assertEquals(MyCardServer.BASE + "/appbilling/ProductItemPrice?product=DM",
            ContentSetting.createInstance().getProductItemPriceUrl());
      Map<String, String> q = myCard.callsTo("/appbilling/GetActionsSv").get(0).query;
      assertEquals("100001", q.get("userid"));
      assertEquals("server_1", q.get("facextra"));

      ListView list = view(main, "lstvwActions");
      shadowOf(list).populateItems();
      assertEquals(2, list.getAdapter().getCount());
      // Two images are fetched in all, one per action.
      assertEquals(2, myCard.callsTo("/img/0.png").size() + myCard.callsTo("/img/1.png").size());
      ActionsAdapter.ActionData first = (ActionsAdapter.ActionData) list.getAdapter().getItem(0);
      assertEquals("儲值活動", first.getTitle());
      assertNotNull(first.getImgBitmap());
   }

   @Test
   public void actionClicksOpenThePageOrReportAndLaunchTheAppOrTheStore() throws Exception {
      PiwiBillingMainActivity main = openMain(true);
      ListView list = view(main, "lstvwActions");
      shadowOf(list).populateItems();
      // An action row is {type, title, target}. The target is a page URL for the first row and a
      // package name for the second.
      String web = myCard.actions.get(0)[2], pkg = myCard.actions.get(1)[2];

      shadowOf(list).performItemClick(0);
      // getNextStartedActivity consumes the intent, so the next click's activity comes next.
      Intent page = shadowOf(main).getNextStartedActivity();
      assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
      assertEquals(web, page.getStringExtra("url"));

      // type 2, app not installed: the report, then the store
      shadowOf(list).performItemClick(1);
      Intent store = shadowOf(main).getNextStartedActivity();
      // The app is not installed, so the store page for the package opens.
      assertEquals("market://details?id=" + pkg, store.getDataString());
      Host.pumpUntil(() -> myCard.callsTo("/appbilling/ActionReport").size() == 1);
      Map<String, String> report = myCard.callsTo("/appbilling/ActionReport").get(0).query;
      assertEquals("1758 遊戲", report.get("title"));
      assertEquals("100001", report.get("userid"));
      assertEquals("DM", report.get("product"));
      // Only the key's presence is checked, not its value.
      assertTrue(report.containsKey("imei"));

      // type 2, app installed: launched with the user's params
      PackageInfo app = new PackageInfo();
      app.packageName = pkg;
      shadowOf(main.getPackageManager()).installPackage(app);
      ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
      shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_LAUNCHER);
      shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
      shadowOf(list).performItemClick(1);
      Intent launched = shadowOf(main).getNextStartedActivity();
      assertEquals(launcher, launched.getComponent());
      assertEquals("100001", launched.getStringExtra("userid"));
      assertEquals("server_1", launched.getStringExtra("facextra"));
      // The installed app's launch is reported as well, as the second report.
      Host.pumpUntil(() -> myCard.callsTo("/appbilling/ActionReport").size() == 2);
   }

   @Test
   public void aRowShownOutOfOrderOrRecycledShowsAndGivesTheActionOfItsPosition() throws Exception {
      List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
      for (String[] a : myCard.actions)
         rows.add(Map.of("TYPE", Integer.valueOf(a[0]), "TITLE", a[1], "IMG", "", "TARGET", a[2],
               "BITMAP", Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888)));
      ActionsAdapter adapter = new ActionsAdapter(plugin, rows);
      ListView list = new ListView(plugin);
      // the list opens on the second row, then scrolling back reuses its view for the first
      View row = adapter.getView(1, null, list);
      assertEquals("1758 遊戲", ((ActionsAdapter.ActionData) adapter.getItem(1)).getTitle());
      // The reused row must show position 0's bitmap, not the one it held for position 1.
      ImageView first = (ImageView) adapter.getView(0, row, list);
      assertEquals("儲值活動", ((ActionsAdapter.ActionData) adapter.getItem(0)).getTitle());
      assertSame(rows.get(0).get("BITMAP"), ((BitmapDrawable) first.getDrawable()).getBitmap());
   }

   @Test
   public void aLaunchWithANonTextExtraStillReportsTheAppAction() throws Exception {
      Intent it = new Intent(plugin, PiwiBillingMainActivity.class).putExtra("product", "DM")
            .putExtra("userid", "100001").putExtra("facextra", "server_1").putExtra("serverNo", 1);
      PiwiBillingMainActivity main = Robolectric.buildActivity(PiwiBillingMainActivity.class, it).setup().get();
      final ListView list = view(main, "lstvwActions");
      Host.pumpUntil(() -> list.getAdapter() != null);
      shadowOf(list).populateItems();
      shadowOf(list).performItemClick(1);
      Host.pumpUntil(() -> myCard.callsTo("/appbilling/ActionReport").size() == 1);
      assertEquals("100001", myCard.callsTo("/appbilling/ActionReport").get(0).query.get("userid"));
   }

   @Test
   public void pointPurchaseEndsUnpaidOrPaidAndOnlyThePaidOneReachesUnity() throws Exception {
      // The unpaid pass runs first. The payment is registered before the second pass opens the
      // main screen.
      for (boolean paid : new boolean[] { false, true }) {
         UnityPlayer.sentMessages.clear();
         if (paid) myCard.pay("100001", "diamond100");
         PiwiBillingMainActivity main = openMain(false);

         click(view(main, "btnMyCardBilling"));
         Host.pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
         ProductItemChoiceActivity products = next(main, ProductItemChoiceActivity.class);
         LinearLayout items = view(products, "billingLayout");
         assertEquals(2, items.getChildCount());
         assertEquals("鑽石 數量:100 價格 150元", ((Button) items.getChildAt(0)).getText().toString());

         click(items.getChildAt(0));
         Host.pumpUntil(() -> shadowOf(products).peekNextStartedActivity() != null);
         // The chosen product's price, 150, is passed on to the service list.
         assertEquals("150", myCard.callsTo("/appbilling/ServiceList").get(0).query.get("price"));
         ServiceChoiceActivity services = next(products, ServiceChoiceActivity.class);
         LinearLayout serviceButtons = view(services, "serviceLayout");
         assertEquals("MyCard 點數卡", ((Button) serviceButtons.getChildAt(0)).getText().toString());

         click(serviceButtons.getChildAt(0));
         WebViewActivity billing = next(services, WebViewActivity.class);
         WebView web = view(billing, "webvInGame");
         // The billing URL carries the service, price, item, trackId, product, userid, facextra
         // and acctSrc=piwi.
         assertEquals(MyCardServer.BASE + "/mycard/Billing?serviceid=MC001&price=150&item=diamond100&trackId=DM-TW-001"
               + "&product=DM&userid=100001&facextra=server_1&acctSrc=piwi", shadowOf(web).getLastLoadedUrl());
         String page = browse(web);
         Host.pumpUntil(() -> true);

         Button close = view(billing, "btnCloseWebView");
         assertEquals(paid ? "<html><body>儲值完成</body></html>" : "<html><body>尚未付款</body></html>", page);
         // The close button shows only after a payment.
         assertEquals(paid ? View.VISIBLE : View.INVISIBLE, close.getVisibility());
         // "0|" + text("Success") + "0|" + text("") gives "0|7|Success|0||". The unpaid pass sends
         // nothing.
         assertEquals(paid ? "0|7|Success|0||" : null, Host.unityMessage("melviren_listener_purchaseItem"));
         // Cleared so the second pass's callsTo(...).get(0) sees its own calls.
         myCard.calls.clear();
      }
   }

   private InGameMainActivity openInGame() throws Exception {
      PiwiBillingMainActivity main = openMain(false);
      click(view(main, "btnMyCardInGame"));
      // The main screen finishes as the in-game screen opens.
      assertTrue(main.isFinishing());
      InGameMainActivity inGame = next(main, InGameMainActivity.class);
      final View id = view(inGame, "edtID");
      // Server side shows the id field, while web side starts another screen. Either one ends the
      // wait.
      Host.pumpUntil(() -> id.getVisibility() == View.VISIBLE || shadowOf(inGame).peekNextStartedActivity() != null);
      Map<String, String> q = myCard.callsTo("/mycard/InGame3_1").get(0).query;
      assertEquals("DM-TW-001", q.get("trackId"));
      assertEquals("100001", q.get("userid"));
      return inGame;
   }

   private static AlertDialog alertTitled(String title) throws Exception {
      Host.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
            && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   @Test
   public void inGameServerSideTopUpFailsUntilTheCardIsThePlayers() throws Exception {
      final InGameMainActivity inGame = openInGame();
      EditText id = view(inGame, "edtID");
      EditText pwd = view(inGame, "edtPWD");

      for (boolean own : new boolean[] { false, true }) {
         // The card exists only on the second pass, so the first attempt fails.
         if (own) myCard.addCard("MC-0001", "p@ss 1", 100);
         id.setText("MC-0001");
         pwd.setText("p@ss 1");
         // Reset so alertTitled finds this round's alert and not the last one.
         ShadowAlertDialog.reset();
         click(view(inGame, "btnInGameConfirm"));
         AlertDialog alert = alertTitled("卡號儲值");
         assertEquals(own ? "儲值成功 100 點" : "卡號或密碼錯誤", shadowOf(alert).getMessage().toString());
         click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
         // The screen closes only after a successful top-up.
         assertEquals(own, inGame.isFinishing());
      }
      // Index 1 is the second attempt, the one that succeeds.
      Map<String, String> q = myCard.callsTo("/mycard/CardTopUp").get(1).query;
      assertEquals("p@ss 1", q.get("cardpwd"));
      assertEquals("DM-TW-001", q.get("trackId"));
   }

   @Test
   public void inGameWebSideOpensMyCardWithTheSignedParams() throws Exception {
      // Switches the server to the web-side trade type before the in-game screen asks for it.
      myCard.inGameTradeType = Setting.MYCARD_INGAME_WEBSIDE;
      InGameMainActivity inGame = openInGame();
      WebViewActivity site = next(inGame, WebViewActivity.class);
      String url = shadowOf((WebView) view(site, "webvInGame")).getLastLoadedUrl();
      assertTrue(url, url.startsWith(MyCardServer.BASE + "/mycard/InGameWeb?authCode=AUTH"));
      assertTrue(url, url.contains("&facId=DM&facMemId=100001&hash="));
      assertEquals("<html><body>請輸入 MyCard 卡號密碼</body></html>", browse(view(site, "webvInGame")));
      // Nothing was paid, so the close button stays hidden.
      assertEquals(View.INVISIBLE, ((Button) view(site, "btnCloseWebView")).getVisibility());
      assertNull(Host.unityMessage("melviren_listener_purchaseItem"));
   }

   @Test
   public void aPageStartedAfterAFinishedOneTimesOut() throws Exception {
      int timeout = Setting.LOAD_PAGE_TIMEOUT_SEC;
      // A zero timeout lets the alert come at once. The static is restored in finally so other
      // tests keep the real value.
      Setting.LOAD_PAGE_TIMEOUT_SEC = 0;
      try {
         Intent it = new Intent(plugin, WebViewActivity.class).putExtra("url", MyCardServer.BASE + "/appbilling/Notice");
         WebViewActivity site = Robolectric.buildActivity(WebViewActivity.class, it).setup().get();
         WebView web = view(site, "webvInGame");
         assertEquals(myCard.notice, browse(web));
         // the next page the player opens does not finish loading
         shadowOf(web).getWebViewClient().onPageStarted(web, MyCardServer.BASE + "/event/index.html", null);
         click(alertTitled("Timeout").getButton(AlertDialog.BUTTON_POSITIVE));
         assertTrue(site.isFinishing());
      } finally {
         Setting.LOAD_PAGE_TIMEOUT_SEC = timeout;
      }
   }

   @Test
   public void aSettingsAnswerWithoutTheSettingsShowsTheErrorAlert() throws Exception {
      // a settings address the server doesn't have: it answers 404 with no settings in it
      Setting.GET_SETTING_URL = MyCardServer.BASE + "/appbilling/GetSettings?product=";
      MelvirenPluginActivity.melvirenPurchase("mycard");
      Host.pumpUntil(() -> shadowOf(plugin).peekNextStartedActivity() != null);
      PiwiBillingMainActivity main = next(plugin, PiwiBillingMainActivity.class);
      click(alertTitled("Error").getButton(AlertDialog.BUTTON_POSITIVE));
      assertTrue(main.isFinishing());
      // The failed settings call leaves the content marked as not loaded.
      assertFalse(ContentSetting.createInstance().getLoad());
   }

   @Test
   public void unreachableBillingServerShowsTheErrorToastAndAlert() throws Exception {
      // Stopped before the purchase, so every module call is refused.
      myCard.stop();
      MelvirenPluginActivity.melvirenPurchase("mycard");
      Host.pumpUntil(() -> shadowOf(plugin).peekNextStartedActivity() != null);
      PiwiBillingMainActivity main = next(plugin, PiwiBillingMainActivity.class);
      AlertDialog alert = alertTitled("Error");
      // the settings task's own error (the module then also fails on the empty answer)
      assertTrue(ShadowToast.showedToast("Connection refused"));
      click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
      assertTrue(main.isFinishing());
      assertFalse(ContentSetting.createInstance().getLoad());
   }
}
