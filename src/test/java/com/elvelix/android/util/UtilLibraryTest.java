package com.elvelix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.RelativeLayout;

import com.elvelix.android.util.image.ImageUtil;
import com.elvelix.android.util.system.APPUtil;
import com.elvelix.android.util.system.SystemUtil;
import com.elvelix.android.util.system.TelephoneManagerUtil;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.stub.PatchServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The library's example: an app's activity (the template MainActivity) calling each utility that does real work. */
@RunWith(SdkTestRunner.class)
public class UtilLibraryTest {

   private MainActivity activity;

   @Before
   public void setUp() {
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
   }

   @Test
   public void mainActivityShowsItsLayoutAndMenu() {
      // The template's layout has a RelativeLayout root.
      assertTrue(shadowOf(activity).getContentView() instanceof RelativeLayout);
      assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
   }

   @Test
   public void imageFromUrlToFileAndBackAsDrawable() throws Exception {
      // 12x7 so width and height differ; swapped dimensions would fail the checks.
      BufferedImage img = new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(img, "png", png);
      PatchServer host = PatchServer.start().put("/img/banner.png", png.toByteArray());
      try {
         Bitmap bm = ImageUtil.getBitmapFromURL(PatchServer.URL + "/img/banner.png");
         assertEquals(12, bm.getWidth());
         assertEquals(7, bm.getHeight());

         String path = ImageUtil.convertBitmapTofile(bm, "banner.png", "event");
         // Saved under the library's image folder, in the sub folder named by the third argument.
         assertTrue(path.endsWith("/Top10GameApps/image/event/banner.png"));
         assertTrue(new File(path).length() > 0);
         // convertBitmapTofile recycles the bitmap it is given, so the caller must not use bm
         // afterwards.
         assertTrue(bm.isRecycled());

         Drawable d = ImageUtil.drawableFromPath(path);
         // Reading the file back gives width 12, so the PNG round trip kept the size.
         assertEquals(12, d.getIntrinsicWidth());
      } finally {
         host.stop();
      }
   }

   @Test
   public void appWebStartAndVersionUpdate() {
      APPUtil.startUrlByExternalWeb(activity, "http://localhost/event");
      Intent web = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, web.getAction());
      assertEquals(Uri.parse("http://localhost/event"), web.getData());

      // The app's own package is installed, so it starts and the extra is set.
      assertTrue(APPUtil.queryAppStart(activity, activity.getPackageName()));
      assertEquals("toptenapps", shadowOf(activity).getNextStartedActivity().getStringExtra("licensePackageName"));
      assertFalse(APPUtil.queryAppStart(activity, "com.example.notinstalled"));

      PackageInfo game = new PackageInfo();
      game.packageName = "com.telvinex.devilmaker";
      game.versionName = "1.2.0";
      shadowOf(activity.getPackageManager()).installPackage(game);
      // 1.3.0 against installed 1.2.0 needs an update. An equal version or an uninstalled package
      // does not.
      assertTrue(APPUtil.updateAppVersoin(activity, "1.3.0", game.packageName));
      assertFalse(APPUtil.updateAppVersoin(activity, "1.2.0", game.packageName));
      assertFalse(APPUtil.updateAppVersoin(activity, "1.3.0", "com.example.notinstalled"));
   }

   @Test
   public void networkStatusFollowsTheActiveNetwork() {
      ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      assertTrue(SystemUtil.checkNetworkStatus(activity));
      // An active network in the DISCONNECTED state counts as down, the same as no active network.
      shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
      assertFalse(SystemUtil.checkNetworkStatus(activity));
      shadowOf(cm).setActiveNetworkInfo(null);
      assertFalse(SystemUtil.checkNetworkStatus(activity));
   }

   @Test
   public void contactsGroupEachNameWithItsNumbers() {
      // Registered under ContactsContract.AUTHORITY, so the contacts queries in getContacts reach
      // this provider.
      Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
      Map<String, Set<String>> expected = new HashMap<String, Set<String>>();
      // Ann's two contacts (ids 1 and 4) merge into one set of three numbers. Bob (no phone) and
      // Cid (only an empty number) are left out.
      expected.put("Ann", new HashSet<String>(Arrays.asList("010-1111", "010-2222", "010-3333")));
      assertEquals(expected, TelephoneManagerUtil.getContacts(activity));
   }

   /** The device's contacts: Ann (two entries), Bob without a phone, Cid whose only number is empty. */
   public static class Contacts extends ContentProvider {
      /**
       * Columns are _ID, DISPLAY_NAME and HAS_PHONE_NUMBER.
       */
      private static final String[][] PEOPLE = { { "1", "Ann", "1" }, { "2", "Bob", "0" }, { "3", "Cid", "1" }, { "4", "Ann", "1" } };
      private static final String[][] PHONES = { { "1", "010-1111" }, { "1", "010-2222" }, { "3", "" }, { "4", "010-3333" } };

      @Override
      public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
         if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
                  ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
            for (String[] p : PEOPLE) c.addRow(p);
            return c;
         }
         // Any other Uri is treated as the phone query. args[0] must be the contact id, and only
         // that id's numbers are returned.
         MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
         for (String[] p : PHONES) if (p[0].equals(args[0])) c.addRow(new Object[] { p[1] });
         return c;
      }

      public boolean onCreate() { return true; }
      public String getType(Uri uri) { return null; }
      public Uri insert(Uri uri, ContentValues v) { return null; }
      public int delete(Uri uri, String s, String[] a) { return 0; }
      public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
   }
}
