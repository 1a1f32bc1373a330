/*
 * Handles GCM registration and message intents on the IntentService worker thread while a partial
 * wake lock keeps the CPU running. runIntentInService creates the static lock once under LOCK,
 * acquires it, retargets the intent at this service and starts it. onHandleIntent then dispatches
 * on the action and releases the lock in a finally block. A registration result stores the new id
 * through PreferUtil, and a message is URL-decoded and posted as an auto-cancelling notification
 * that opens the host app's launcher activity.
 */
package com.melviren.palmplesdk.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyIntentService extends IntentService {

	private static final String TAG = "MyIntentService";

	private static final Object LOCK = MyIntentService.class;

	/**
	 * Shared by every delivery: each acquire in runIntentInService is paired with the release in
	 * onHandleIntent. As a reference-counted lock, it stays held until every pending intent is
	 * handled.
	 */
	private static PowerManager.WakeLock sWakeLock;

	public MyIntentService() {
		super(TAG);
	}

	/* package */static void runIntentInService(Context context, Intent intent) {

		synchronized (LOCK) {

			if (sWakeLock == null) {

				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);

				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"my_wakelock");
			}
		}

		// Taken before startService so the device cannot sleep between the broadcast returning and
		// the worker thread picking up the intent.
		sWakeLock.acquire();

		// Retargets the broadcast intent itself, so its action and extras reach onHandleIntent
		// unchanged.
		intent.setClassName(context, MyIntentService.class.getName());

		context.startService(intent);

		Logger.d(TAG, "MyIntentService.class.getName() : " + MyIntentService.class.getName());
	}

	@Override
	public final void onHandleIntent(Intent intent) {

		try {
			String action = intent.getAction();

			Logger.d(TAG, "action to String : " + action);

			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {

				handleRegistration(intent);

			} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {

				handleMessage(intent);
			}

		} finally {
			// Runs even if handling throws or the action matches neither branch, balancing this
			// intent's acquire.
			synchronized (LOCK) {
				sWakeLock.release();
			}
		}
	}

	/**
	 * Called when a registration token has been received.
	 */
	private void handleRegistration(Intent intent) {

		// The three extras are checked independently, so one intent can satisfy more than one
		// branch below.
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String removed = intent.getStringExtra("unregistered");

		// 1. registration_id가 있는 경우 : 등록 성공
		if (registrationId != null) {
			Logger.d(TAG, "handleRegistration registrationId " + registrationId);

            PreferUtil.setGCMRegID(getApplicationContext(), registrationId);
		}

		// 2. removed가 있는 경우 : 등록 해제
		if (removed != null) {
			Logger.d(TAG, "Received error: " + removed);
		}

		// 3. error가 있는 경우 : error 처리
		if (error != null) {
			Logger.d(TAG, "Received error: " + error);

			if ("SERVICE_NOT_AVAILABLE".equals(error)) {
			}
		}
	}

	/**
	 * Called when the message is received.
	 * 
	 * @param intent
	 */
	@SuppressWarnings("deprecation")
	private void handleMessage(Intent intent) {

		//* message 처리 *//
		
		// title
		String title = intent.getStringExtra("title");

		// message
		String message = intent.getStringExtra("message");

		// 수신시간
		String sendDate = intent.getStringExtra("time");

		// UTF-8 인코딩 된 값을 다시 디코딩
		try {
			// Percent-decoding turns '+' into a space and '%xx' into UTF-8 bytes, so 'a%20b+c'
			// becomes 'a b c'. UTF-8 is always supported, so the catch does not fire in practice.
			message = URLDecoder.decode(message, "UTF-8");
			title = title == null ? null : URLDecoder.decode(title, "UTF-8");

			Logger.d(TAG, "handleMessage message : " + message);
			Logger.d(TAG, "handleMessage title : " + title);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.i(TAG, "handleMessage time : " + sendDate);

		//* notification 처리 *//
		
		// 현재 시간
		long when = System.currentTimeMillis();

		// notification manager
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// notification
		Notification notification = new Notification(getApplicationInfo().icon,
				message, when);

		PendingIntent intentForPendingIntent = null;
		
		
		// the host app's launcher activity
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// getLaunchIntentForPackage returns null when the app has no launcher activity; in that
		// case the notification gets no tap action.
		String notiClass = launchIntent == null ? null : launchIntent.getComponent().getClassName();

		if (PUtils.isNull(notiClass) == false) {
			
			Intent notificationIntent = new Intent();
			
			// Not using Intent Filter
			notificationIntent.setClassName(this.getPackageName(),
					notiClass);
			
			
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Request code 0 and flags 0 let an existing matching PendingIntent be reused. The
			// notify call below also uses id 0, so each new message replaces the previous
			// notification.
			intentForPendingIntent = PendingIntent.getActivity(
					this, // context
					0, // requestCode
					notificationIntent, // intent
					0); // flags
			
		}

		// set Intent
		notification.setLatestEventInfo(this, title, message,
				intentForPendingIntent);

		// notification flag 설정
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// notification 사용하기
		notificationManager.notify(0, notification);
	}
}
