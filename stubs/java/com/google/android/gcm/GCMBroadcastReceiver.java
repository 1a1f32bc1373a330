// Stand-in for the GCM client library's GCMBroadcastReceiver (com.google.android.gcm.GCMBroadcastReceiver): the receiver an app
// declares for the c2dm REGISTRATION and RECEIVE broadcasts. It hands each one on to the app's declared service that extends
// GCMBaseIntentService, which may live outside the app's package.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class GCMBroadcastReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
         for (ServiceInfo service : services) {
            if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name, false, context.getClassLoader()))) {
               context.startService(new Intent(intent).setClassName(context, service.name));
               return;
            }
         }
      } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
         throw new IllegalStateException(e);
      }
      throw new IllegalStateException("No service extending GCMBaseIntentService in package " + context.getPackageName());
   }
}
