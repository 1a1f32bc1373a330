package com.melviren.palmplesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * SDK 에서 공통으로 쓰는 유틸리티.
 */
public class PUtils {
   private static final String TAG = "PUtils";

   private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

   /** null 이거나 빈 문자열이면 true */
   public static boolean isNull(String str) {
      // Only length 0 counts as empty, so " " is input.
      return str == null || str.length() == 0;
   }

   /** 입력값이 있으면 true */
   public static boolean checkInputEmpty(String input) {
      return !isNull(input);
   }

   /** 이메일 형식이면 true */
   public static boolean checkEmail(String email) {
      return email != null && EMAIL_PATTERN.matcher(email).matches();
   }

   /** 값들을 콤마로 이어 붙인다. (주문 확인 목록: "orderId,marketOrderId,marketTokenId") */
   public static String getInsertComma(String orderID, String marketOrderID, String marketToken) {
      // Values are not escaped. A null becomes the text "null", and a comma inside a value adds a
      // field when the line is split.
      return orderID + "," + marketOrderID + "," + marketToken;
   }

   /** AndroidManifest 의 application meta-data 값. 없으면 null. */
   public static String getMetaData(Context context, String key) {
      try {
         // Without GET_META_DATA, ai.metaData is null. Values go through toString because a
         // numeric manifest value is stored as a number, not a String.
         ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
         Bundle metaData = ai.metaData;
         if (metaData != null) {
            Object value = metaData.get(key);
            if (value != null) {
               return value.toString();
            }
         }
      } catch (PackageManager.NameNotFoundException e) {
         Logger.e(TAG, "getMetaData() " + e.getMessage());
      }
      return null;
   }

   public static boolean isSDCardMounted() {
      return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
   }

   /** 연결된 네트워크 종류 (ConnectivityManager.TYPE_*). 연결이 없으면 -1. */
   public static int getActiveNetworkType(Context context) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
      // A network that is present but not connected counts as no network.
      if (info == null || !info.isConnected()) {
         return -1;
      }
      return info.getType();
   }

   /** UI 스레드에서 네트워크 요청을 허용한다. */
   public static void doStrictMode() {
      // Changes only the calling thread's policy.
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
   }

   /** 화면 회전값 (Surface.ROTATION_0 ~ ROTATION_270 : 0 ~ 3) */
   public static int getDisplayRotation(Context context) {
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      return wm.getDefaultDisplay().getRotation();
   }

   public static void hideKeyboard(Context context, View view) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
   }

   /** 로그인 환영 토스트 */
   public static void showHelloToast(Context context, String nickName) {
      // nickName is the one format argument; a format string with no placeholder ignores it.
      PAlert.showToast(context, String.format(P.getString(context, "login_welcome_game"), nickName));
   }

   /** url 의 이미지를 받아온다. 실패하면 null. */
   public static Bitmap urlToBitmap(Context context, String url) {
      Logger.d(TAG, "urlToBitmap() url = " + url);
      HttpURLConnection conn = null;
      try {
         // Blocking network call. decodeStream gives null for bytes that are not an image, so that
         // also returns null.
         conn = (HttpURLConnection) new URL(url).openConnection();
         conn.setDoInput(true);
         conn.connect();
         InputStream is = conn.getInputStream();
         try {
            return BitmapFactory.decodeStream(is);
         } finally {
            // The stream is closed here, before disconnect runs in the outer finally.
            is.close();
         }
      } catch (IOException e) {
         Logger.e(TAG, "urlToBitmap() " + e.getMessage());
         return null;
      } finally {
         if (conn != null) {
            conn.disconnect();
         }
      }
   }

   /** 뷰와 하위 뷰들의 이미지/배경을 떼어내 메모리를 돌려준다. */
   public static void recursiveRecycle(View root) {
      if (root == null) {
         return;
      }

      // Children are visited before removeAllViews, so every descendant is cleared while still
      // reachable.
      root.setBackgroundDrawable(null);
      if (root instanceof ViewGroup) {
         ViewGroup group = (ViewGroup) root;
         int count = group.getChildCount();
         for (int i = 0; i < count; i++) {
            recursiveRecycle(group.getChildAt(i));
         }
         // AdapterView does not support removeAllViews and throws, so its children are left
         // attached.
         if (!(root instanceof AdapterView)) {
            group.removeAllViews();
         }
      }
      if (root instanceof ImageView) {
         ((ImageView) root).setImageDrawable(null);
      }
   }

   /** 앨범에서 고른 이미지 Uri 의 실제 파일 */
   public static File getImageFile(Context context, Uri uri) {
      String path = null;
      String[] projection = { MediaStore.Images.Media.DATA };
      Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
      if (cursor != null) {
         try {
            if (cursor.moveToFirst()) {
               path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
         } finally {
            cursor.close();
         }
      }
      // Used when the resolver has no row or no DATA value, for example a file Uri. If getPath is
      // null too, new File throws.
      if (path == null) {
         path = uri.getPath();
      }
      return new File(path);
   }

   /** 자르기(crop) 결과를 저장할 임시 파일 */
   public static File createSaveCropFile() {
      // Only the File object is made, not the file. Two calls in the same millisecond give the
      // same name.
      String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
      return new File(Environment.getExternalStorageDirectory(), fileName);
   }

   public static boolean copyFile(File srcFile, File destFile) {
      InputStream in = null;
      OutputStream out = null;
      try {
         in = new FileInputStream(srcFile);
         // An existing destFile is truncated.
         out = new FileOutputStream(destFile);
         byte[] buf = new byte[4096];
         int len;
         while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
         }
         return true;
      } catch (IOException e) {
         Logger.e(TAG, "copyFile() " + e.getMessage());
         return false;
      } finally {
         try {
            if (in != null) in.close();
            if (out != null) out.close();
         } catch (IOException e) {
         }
      }
   }

   /** 이미지 파일의 가로 크기 (읽지 못하면 -1) */
   public static int getBitmapOfWidth(String path) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only the header is read, so no pixel memory is allocated.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      return options.outWidth;
   }
}
