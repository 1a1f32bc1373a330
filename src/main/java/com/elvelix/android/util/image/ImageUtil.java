/*
 * Static helpers that open an HTTP stream, decode a stream into a bitmap, chain those two steps
 * for a URL string, and write a bitmap as a PNG under a folder in the public Downloads directory.
 */
package com.elvelix.android.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	public static InputStream getInputStreamFromUrl(String szurl) throws IOException {
		URL url = new URL(szurl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoInput(true);
		connection.connect();

		return connection.getInputStream();
	}

	public static Drawable drawableFromPath(String url) {
		return Drawable.createFromPath(url);
	}

	/**
	 * The stream is closed in the finally block even if decoding throws, so callers must not reuse
	 * it afterwards.
	 */
	public static Bitmap getBitmapFromStream(InputStream in) throws IOException {
		try {
			Options opt = new Options();
			// RGB_565 stores two bytes per pixel and has no alpha channel.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;// 這邊可以設定你要的圖片的格式
			opt.inPurgeable = true;// 很重要，這個可以讓你的系統不足的時候回收記憶體
			opt.inInputShareable = true;// 很重要
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			in.close();
		}
	}

	public static Bitmap getBitmapFromURL(String srcurl) throws IOException {
		Log.d("getBitmapFromURL", srcurl);
		return getBitmapFromStream(getInputStreamFromUrl(srcurl));
	}

	/**
	 * Writes to Downloads/Top10GameApps/image/<addfile>/<filename> and returns that path. The
	 * bitmap is recycled whether or not the write succeeds, so the caller must not use it again.
	 */
	public static String convertBitmapTofile(Bitmap bm, String filename, String addfile) throws IOException {

		File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/Top10GameApps/image/"
				+ addfile);
		// check file is exist
		if (!(newFile.exists() && newFile.isDirectory())) {
			// mkdirs also creates missing parent folders, and its result is not checked.
			newFile.mkdirs();
		}

		File file;
		String filepath = "";
		FileOutputStream fos = null;
		try {

			file = new File(newFile, filename);
			filepath = file.toString();
			file.createNewFile();
			// FileOutputStream truncates an existing file, so a file with the same name is
			// overwritten.
			fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			Log.e("convertBitmapTofile", e.getLocalizedMessage(), e);
			throw e;
		} finally {
			if (fos != null)
				fos.close();
			bm.recycle();
		}
		return filepath;

	}

}
