package com.melviren.palmplesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * SDK 파일을 읽고 쓰는 클래스.
 *
 * <p>로그인 정보 파일은 앱 전용 저장소에 두어 다른 앱이 읽거나 바꾸지 못한다. 헬퍼 로그 설정은 SD 카드에 둔다.
 */
public class PFile {
   private static final String TAG = "PFile";

   /**
    * Fixed once when the class loads. The helper log file lives in shared external storage, unlike
    * the login file below.
    */
   public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Melviren";
   /** 헬퍼 로그 설정 (LogFileInfo JSON) */
   public static final String SAVE_MELVIREN_LOG_FILE_PATH = SAVE_DIR + "/melviren_log.dat";

   /** 로그인/게스트 정보 파일의 폴더: 앱 전용 저장소 */
   public static String getMelvirenFileDir(Context context) {
      // The folder may not exist yet; writerFileContents creates it before the first write.
      return context.getFilesDir().getAbsolutePath() + "/Melviren";
   }

   /** 로그인/게스트 정보 (LoginFileInfo JSON) */
   public static String getMelvirenFilePath(Context context) {
      return getMelvirenFileDir(context) + "/melviren.dat";
   }

   /** 파일 내용을 읽는다. 파일이 없거나 읽지 못하면 null. */
   public static String getFileContents(String path) {
      File file = new File(path);
      // A missing file and a read error both give null, so callers cannot tell them apart. An
      // empty file gives "".
      if (!file.exists()) {
         return null;
      }

      StringBuilder sb = new StringBuilder();
      BufferedReader reader = null;
      try {
         reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
         char[] buf = new char[1024];
         int len;
         while ((len = reader.read(buf)) != -1) {
            sb.append(buf, 0, len);
         }
      } catch (IOException e) {
         Logger.e(TAG, "getFileContents() " + e.getMessage());
         return null;
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
            }
         }
      }
      return sb.toString();
   }

   /** 폴더 dir 을 만들고 path 파일에 contents 를 덮어쓴다. */
   public static boolean writerFileContents(String dir, String path, String contents) {
      File folder = new File(dir);
      // mkdirs runs only when the folder is absent. If it fails, nothing is opened and false is
      // returned.
      if (!folder.exists() && !folder.mkdirs()) {
         Logger.e(TAG, "writerFileContents() mkdirs fail : " + dir);
         return false;
      }

      Writer writer = null;
      try {
         // Opened without append, so old contents are replaced completely. An empty string leaves
         // an empty file.
         writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
         writer.write(contents);
         writer.flush();
         // Errors from close in finally are ignored and do not change the result.
         return true;
      } catch (IOException e) {
         Logger.e(TAG, "writerFileContents() " + e.getMessage());
         return false;
      } finally {
         if (writer != null) {
            try {
               writer.close();
            } catch (IOException e) {
            }
         }
      }
   }
}
