// Stand-in for the Unity Android player's UnityPlayer (com.unity3d.player.UnityPlayer): the running player activity and
// UnitySendMessage. There is no Unity engine here, so each message is recorded in sentMessages for the host to read and clear.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

   public static Activity currentActivity;

   /** Every UnitySendMessage call, in order, as {gameObject, method, message}. */
   public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

   public static void UnitySendMessage(String gameObject, String method, String message) {
      sentMessages.add(new String[] { gameObject, method, message });
   }
}
