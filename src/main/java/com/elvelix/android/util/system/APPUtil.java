package com.elvelix.android.util.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class APPUtil {
	// 開啟google play store
	public static void startGooglePlayStore(Context context, String appPkgName) {
		// The market: scheme opens the Play Store app; when nothing handles it, the same listing
		// is opened over http instead.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkgName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPkgName)));
		}
	}

	// 開啟外部瀏覽器
	public static void startUrlByExternalWeb(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 檢查APP有沒有安裝
	 * 如果有安裝的話則會回傳一個Intent不為空值
	 * 如果沒有安裝則回傳為null
	 *
	 * @param appPkgName 指定封包名稱
	 */
	public static Intent queryAppInstalledStatus(Context context, String appPkgName) {
		return context.getPackageManager().getLaunchIntentForPackage(appPkgName);
	}

	/**
	 * 開起指定APK
	 *
	 * @param appPkgName 指定封包名稱
	 */
	public static boolean queryAppStart(Context context, String appPkgName) {

		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPkgName);

		// Null means the package has no launch entry, so nothing is started and false is returned.
		if (intent == null) {
			return false;
		} else {
			intent.putExtra("licensePackageName", "toptenapps");
			context.startActivity(intent);
			return true;
		}
	}

	/**
	 * 比對已安裝APP的版本號
	 * 版本號不同則回傳true
	 * 版本號相同或APP未安裝則回傳false
	 *
	 * @param apkver     指定版本號
	 * @param appPkgName 指定封包名稱
	 */

	public static boolean updateAppVersoin(Context context, String apkver, String appPkgName) {

		PackageInfo pInfo;
		String VERSION = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(appPkgName, PackageManager.GET_META_DATA);
			VERSION = pInfo.versionName;
			Log.e("VERSION", VERSION);
			Log.e("apkverSION", apkver);

			// Any difference counts, so an installed version newer than apkver also returns true;
			// a package that is not found returns false.
			if (apkver.equals(VERSION)) {
				return false;
			} else {
				return true;
			}

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();

		}

		return false;
	}

}
