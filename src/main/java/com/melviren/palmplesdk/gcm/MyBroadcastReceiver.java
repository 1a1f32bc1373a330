/*
 * Forwards every received broadcast intent to MyIntentService through runIntentInService, which
 * holds a wake lock until the service has handled it, then sets RESULT_OK as the result of the
 * broadcast.
 */
package com.melviren.palmplesdk.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melviren.palmplesdk.util.Logger;

public class MyBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "MyBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.i(TAG, "onReceive");

		MyIntentService.runIntentInService(context, intent);

		setResult(Activity.RESULT_OK, null, null);
	}
}
