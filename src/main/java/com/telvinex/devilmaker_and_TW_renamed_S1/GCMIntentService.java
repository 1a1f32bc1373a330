/*
 * A GCM service that forwards registration, unregistration and error events to the Unity game
 * object named in NcrewPushActivity.gameObjectName. Messages are handled only when their "type"
 * extra is "ncrew". If the app is in the foreground, not paused, and has a current Unity activity,
 * the message text goes to Unity. Otherwise the service posts a status-bar notification with
 * vibration and either a custom sound or the default one. The sender ID, object name and pause
 * flag all come from static fields of NcrewPushActivity.
 */
package com.telvinex.devilmaker_and_TW_renamed_S1;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        // The sender ID is read when the service is constructed, so reassigning sendID later only
        // affects services created afterwards.
        super(NcrewPushActivity.sendID);
        Log.d("##GCMintentService##",NcrewPushActivity.sendID);
    }

    @Override
    public void onRegistered(Context context, String registeredId) {
        UnityPlayer.UnitySendMessage(NcrewPushActivity.gameObjectName, "OnRegistered", registeredId);
    }

    @Override
    protected void onUnregistered(Context context, String unregisteredId) {
        // Unity receives the fixed text "Unregistered", not the ID that was unregistered.
        UnityPlayer.UnitySendMessage(NcrewPushActivity.gameObjectName, "OnUnregistered", "Unregistered");
    }

    @Override
    public void onError(Context context, String errorId) {
        UnityPlayer.UnitySendMessage(NcrewPushActivity.gameObjectName, "OnError", errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	// Any other type, or a missing type, drops the message silently.
    	String strType = intent.getExtras().getString("type");
    	if("ncrew".equals(strType)){
    	boolean blnOnForeground = isAppOnForeground(context);
    	if(blnOnForeground==true){
    		// Being in the foreground is not enough: without a current Unity activity the message
    		// falls back to a notification.
    		if(UnityPlayer.currentActivity !=null){
    			Log.d("STATUS", "is running...");
        		UnityPlayer.UnitySendMessage(NcrewPushActivity.gameObjectName, "OnMessage", intent.getExtras().getString("message"));
    		}else{
    			Log.d("STATUS", "is pause");
    		//generate the notification
    			generateNotification(context,intent.getExtras().getString("message"),intent.getExtras().getString("filelocation"));
    		}
    	}else{
    		Log.d("STATUS", "is pause");
    		//generate the notification
    		generateNotification(context,intent.getExtras().getString("message"),intent.getExtras().getString("filelocation"));
    	}
    	}
    }
    
    //Detect if your app is on the foreground or background 
    private boolean isAppOnForeground(Context context){
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    	if(appProcesses == null){
    		return false;
    	}
    	final String packageName = context.getPackageName();
    	for(RunningAppProcessInfo appProcess : appProcesses){
    		if(appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
    				appProcess.processName.equals(packageName)){
    			if(NcrewPushActivity.onPause == false){
    				return true;
    			}else{
    				return false;
    			}
    		}
    	}
    	return false;
    }
    
    public void generateNotification(Context context,String message,String filelocation)
    {
    	int icon = context.getApplicationInfo().icon;
    	long when = System.currentTimeMillis();
    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	Notification notification = new Notification(icon,message, when);
    	// The title is the app's label, and the ticker and text are the message.
    	String title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    	Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    	// These flags bring an existing launcher activity to the top instead of stacking a new
    	// copy.
    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,  PendingIntent.FLAG_IMMUTABLE);
    	notification.setLatestEventInfo(context, title, message, intent);
    	// The notification is removed when the user taps it.
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	notification.defaults |= Notification.DEFAULT_VIBRATE;
    	// A custom sound is used only when filelocation names an existing file. A null or missing
    	// path falls back to the default sound.
    	File f= filelocation != null ? new File(filelocation) : null;
    	if(f != null && f.exists()){
    		Log.i("fileexists","file path:"+filelocation);
    		notification.sound = Uri.parse(filelocation);
    	}else{
    		Log.i("fileexists","file path not exists:"+filelocation);
    		notification.defaults |= Notification.DEFAULT_SOUND;    		
    	}
    	// The notification ID is always 0, so each new notification replaces the previous one.
    	notificationManager.notify(0, notification);

    	Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    	// Vibrate for 500 milliseconds

    	v.vibrate(500);
    }
    
}
