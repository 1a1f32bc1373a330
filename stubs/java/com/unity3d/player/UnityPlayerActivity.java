// Stand-in for the Unity Android player's UnityPlayerActivity (com.unity3d.player.UnityPlayerActivity): the activity that hosts
// the player; it makes itself UnityPlayer.currentActivity when created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      UnityPlayer.currentActivity = this;
   }
}
