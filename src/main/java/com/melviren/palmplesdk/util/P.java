package com.melviren.palmplesdk.util;

import android.content.Context;

/**
 * 리소스를 이름으로 찾는 클래스. (SDK 는 R 대신 getIdentifier 로 게임의 리소스를 찾는다.)
 */
public class P {
   public static int getStringId(Context context, String name) {
      return context.getResources().getIdentifier(name, "string", context.getPackageName());
   }

   public static String getString(Context context, String name) {
      return context.getString(getStringId(context, name));
   }
}
