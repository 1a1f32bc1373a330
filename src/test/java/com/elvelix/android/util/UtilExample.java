package com.elvelix.android.util;

import com.elvelix.android.util.image.ImageUtil;
import com.elvelix.android.util.system.APPUtil;
import com.elvelix.android.util.system.SystemUtil;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.stub.PatchServer;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The util library's example: an app's activity checks the network, keeps a banner image from a web host, checks its version. */
@RunWith(SdkTestRunner.class)
public class UtilExample {

   @Test
   public void example() throws Exception {
      // setup runs create, start and resume, so the activity behaves like a running app.
      MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
      System.out.println("network up: " + SystemUtil.checkNetworkStatus(app));

      ByteArrayOutputStream png = new ByteArrayOutputStream();
      // A blank 40x20 PNG, so the local host serves real image bytes.
      ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
      PatchServer host = PatchServer.start().put("/banner.png", png.toByteArray());
      try {
         Bitmap banner = ImageUtil.getBitmapFromURL(PatchServer.URL + "/banner.png");
         String path = ImageUtil.convertBitmapTofile(banner, "banner.png", "event");
         System.out.println("banner kept at " + path + ", " + ImageUtil.drawableFromPath(path).getIntrinsicWidth() + " px wide");
      } finally {
         // In finally, so the server stops even when a step throws.
         host.stop();
      }
      // Checks against this app's own package, so the comparison uses the installed version of
      // this app.
      System.out.println("update to 2.0 needed: " + APPUtil.updateAppVersoin(app, "2.0", app.getPackageName()));
   }
}
