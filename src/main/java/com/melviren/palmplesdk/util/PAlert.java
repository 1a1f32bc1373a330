/*
 * Helpers that show a short toast from a string or a string resource, or a dialog with a message
 * and one button. The button's label is the "confirm" string, looked up by name through P, and
 * tapping it only dismisses the dialog.
 */
package com.melviren.palmplesdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 토스트, 알림창을 띄우는 클래스.
 */
public class PAlert {
   public static void showToast(Context context, String message) {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
   }

   public static void showToast(Context context, int resId) {
      Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
   }

   /** 확인 버튼 하나만 있는 알림창 */
   public static void showAlert(Context context, String message) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      // Because the dialog can't be cancelled, the back key and taps outside it don't close it;
      // only the button does.
      builder.setMessage(message).setCancelable(false)
            .setPositiveButton(P.getStringId(context, "confirm"), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                  dialog.dismiss();
               }
            });
      builder.create().show();
   }
}
