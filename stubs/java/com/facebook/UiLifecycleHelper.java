// Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper: keeps an Activity's status callback on the active
// Session while the Activity is resumed, and forwards activity results to it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
   private final Activity activity;
   private final Session.StatusCallback callback;

   public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
      this.activity = activity;
      this.callback = callback;
   }

   public void onCreate(Bundle savedInstanceState) {
   }

   public void onResume() {
      Session.track(callback);
   }

   public void onPause() {
      Session.untrack(callback);
   }

   public void onDestroy() {
      Session.untrack(callback);
   }

   public void onSaveInstanceState(Bundle outState) {
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Session session = Session.getActiveSession();
      if (session != null) {
         session.onActivityResult(activity, requestCode, resultCode, data);
      }
   }
}
