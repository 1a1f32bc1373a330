// Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm.GCMBaseIntentService): the IntentService an
// app subclasses to get its c2dm intents. onHandleIntent keeps the stored registration id up to date and dispatches REGISTRATION
// (registration_id / unregistered / error) and RECEIVE intents to the subclass callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class GCMBaseIntentService extends IntentService {

   protected GCMBaseIntentService(String... senderIds) {
      super("GCMIntentService-" + TextUtils.join(",", senderIds));
   }

   protected abstract void onRegistered(Context context, String registrationId);

   protected abstract void onUnregistered(Context context, String registrationId);

   protected abstract void onError(Context context, String errorId);

   protected abstract void onMessage(Context context, Intent intent);

   @Override
   public final void onHandleIntent(Intent intent) {
      String action = intent.getAction();
      if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
         String registrationId = intent.getStringExtra("registration_id");
         String unregistered = intent.getStringExtra("unregistered");
         String error = intent.getStringExtra("error");
         if (registrationId != null) {
            GCMRegistrar.setRegistrationId(this, registrationId);
            onRegistered(this, registrationId);
         } else if (unregistered != null) {
            onUnregistered(this, GCMRegistrar.setRegistrationId(this, ""));
         } else if (error != null) {
            onError(this, error);
         }
      } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
         onMessage(this, intent);
      }
   }
}
