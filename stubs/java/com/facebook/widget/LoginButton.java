// Stand-in for the Facebook Android SDK 3.x widget.LoginButton (in the project's modified form, with
// onActivityResult_2): a Button that logs the active Session in with its read permissions, or out when open.
package com.facebook.widget;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {
   private List<String> readPermissions = new ArrayList<String>();

   public LoginButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
               // This stub logs out at once, whereas the SDK's button first asks the user to
               // confirm.
               session.closeAndClearTokenInformation();
            } else {
               Session.openActiveSession((Activity) getContext(), true, readPermissions, null);
            }
         }
      });
   }

   public void setReadPermissions(List<String> permissions) {
      readPermissions = permissions;
   }

   public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
      Session session = Session.getActiveSession();
      return session != null && session.onActivityResult((Activity) getContext(), requestCode, resultCode, data);
   }
}
