/*
 * A Unity activity that holds static configuration shared with GCMIntentService: the sender ID,
 * the target game object name and the pause flag. gcmRegistrar validates the device and manifest,
 * requests GCM registration for the current Unity activity, and sends any stored registration ID
 * straight to Unity.
 */
package com.telvinex.devilmaker_and_TW_renamed_S1;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NcrewPushActivity extends UnityPlayerActivity {
	
	static final String EXTRA_MESSAGE = "message";
	//gcm api key
	public static String  apiKey;
	//device registration id
	public static String registrationID;
	//sender id
	public static String sendID="726380453375"; 
    public static String  gameObjectName;
    /**
     * GCMIntentService reads this flag, and while it is true every message becomes a notification.
     */
    public static boolean onPause = false;

    Activity instance;

   

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public static void gcmRegistrar(){
    	
    	
    	GCMRegistrar.checkDevice(UnityPlayer.currentActivity);
    	GCMRegistrar.checkManifest(UnityPlayer.currentActivity);
    	
    	Log.d("status",gameObjectName);
    	Log.d("status",sendID);
    	Log.d("status",apiKey);
    	
    	CommonUtilities.SetFlag();
    	GCMRegistrar.register(UnityPlayer.currentActivity, sendID);
    	// An empty ID means no registration is stored yet, so registration is requested a second
    	// time. A stored ID is sent to Unity under the same "OnRegistered" name that the service
    	// uses.
    	final String regId = GCMRegistrar.getRegistrationId(UnityPlayer.currentActivity);
    	if (regId.equals(""))
		{
			Log.d("status",regId);
			// Not registered yet, request registration again.
			GCMRegistrar.register(UnityPlayer.currentActivity, sendID);
		} else {
			Log.d("status",regId);
			UnityPlayer.UnitySendMessage(gameObjectName, "OnRegistered", regId);
		}
    
    
    }
}
