// Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm.GCMRegistrar): device/manifest checks, registration
// and the stored registration id. There are no Google servers here: register derives a deterministic id from the package and
// the sender ids and hands it to the app the way GCM does, as a c2dm REGISTRATION broadcast to the app's package; the app's
// GCMBaseIntentService stores it. GCM orders its broadcasts; this one is not ordered, because Robolectric gives a manifest receiver
// one pending result at a time, and the second of two ordered broadcasts sent at once (gcmRegistrar's register again) ends it twice.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public final class GCMRegistrar {

   static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
   static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

   private static final String PREFERENCES = "com.google.android.gcm";
   private static final String PROPERTY_REG_ID = "regId";

   private GCMRegistrar() {
   }

   /** GCM needs API level 8 (Froyo) or later. */
   public static void checkDevice(Context context) {
      // Only the API level is checked here; GCM's checkDevice also throws when the Google Services
      // Framework is missing.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
         throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
      }
   }

   /** The app must declare a broadcast receiver for the c2dm REGISTRATION intent, or it never gets its id. */
   public static void checkManifest(Context context) {
      // Only this receiver is looked for; GCM's checkManifest also checks the app's C2D_MESSAGE
      // permission.
      Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
      if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
         throw new IllegalStateException("No receiver for action " + ACTION_REGISTRATION + " in package " + context.getPackageName());
      }
   }

   public static void register(Context context, String... senderIds) {
      String packageName = context.getPackageName();
      String registrationId = "REG-" + Integer.toHexString((packageName + ":" + TextUtils.join(",", senderIds)).hashCode());

      Intent intent = new Intent(ACTION_REGISTRATION);
      intent.setPackage(packageName);
      intent.putExtra("registration_id", registrationId);
      context.sendBroadcast(intent);
   }

   /** The stored registration id, or "" when the app is not registered. */
   public static String getRegistrationId(Context context) {
      return prefs(context).getString(PROPERTY_REG_ID, "");
   }

   /** Stores a registration id ("" clears it) and returns the previous one. */
   static String setRegistrationId(Context context, String registrationId) {
      String old = getRegistrationId(context);
      prefs(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
      return old;
   }

   private static SharedPreferences prefs(Context context) {
      return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
   }
}
