package piwi.tw.inappbilling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;


/** Test helpers: follow the screens a tap starts, and do the WebView's page loads as the billing site answers them. */
class MyCardBrowser {

   /** Builds the activity the caller started last, checking it is of the expected class. */
   static <T extends Activity> T next(Activity caller, Class<T> type) {
      // Robolectric takes this intent off its started list, so each started activity is checked
      // and built only once.
      Intent it = shadowOf(caller).getNextStartedActivity();
      // The null test comes first, so a tap that started nothing fails with "got null" rather than
      // a NullPointerException.
      if (it == null || !it.getComponent().getClassName().equals(type.getName()))
         throw new AssertionError("expected " + type.getSimpleName() + " but got " + it);
      return Robolectric.buildActivity(type, it).setup().get();
   }

   /** Loads the WebView's page from the site and hands each load and redirect to its WebViewClient; the last page's body. */
   static String browse(WebView view) throws Exception {
      WebViewClient client = shadowOf(view).getWebViewClient();
      String url = shadowOf(view).getLastLoadedUrl(), body = null;
      while (url != null) {
         client.onPageStarted(view, url, null);
         HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
         // Redirects are walked by hand so that each 302 reaches shouldOverrideUrlLoading, as it
         // would in a WebView.
         c.setInstanceFollowRedirects(false);
         String next = c.getResponseCode() == 302 ? c.getHeaderField("Location") : null;
         // A 404 or other error status throws here and ends the walk.
         InputStream in = c.getInputStream();
         body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
         in.close();
         if (next != null) client.shouldOverrideUrlLoading(view, next);
         client.onPageFinished(view, url);
         // The next page is whatever the client made the view load, not the Location header
         // itself.
         url = next == null ? null : shadowOf(view).getLastLoadedUrl();
      }
      return body;
   }
}
