// Stand-in for the Facebook Android SDK 3.x AppEventsLogger (install/usage analytics): there is no analytics
// service here, so activating the app does nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
   public static void activateApp(Context context, String applicationId) {
   }
}
