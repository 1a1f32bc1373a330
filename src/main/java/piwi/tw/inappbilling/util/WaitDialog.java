/*
 * Keeps one shared progress dialog that one caller can open and another can close. For example,
 * WebViewActivity opens it and PWebViewClient closes it. Only the most recently shown dialog is
 * held.
 */
package piwi.tw.inappbilling.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 提供系統等待中Wait Dialog 訊息的Class
 *
 */
public class WaitDialog {
	private static WaitDialog WAIT = new WaitDialog();
	
	private ProgressDialog _dialog = null;

	public static synchronized WaitDialog createInstance() {
		return WAIT;
	}

	/**
	 * 開啟提示訊息
	 * 
	 * @param context
	 *            目前的activity
	 * @param title
	 *            提示訊息的標題
	 * @param message
	 *            提示訊息的內容
	 */
	public synchronized void show(Context context, String title, String message) {
		// Overwrites the stored reference, so close only dismisses the latest dialog shown.
		this._dialog = ProgressDialog.show(context, title, message, true, true);
	}

	/**
	 * 用於關閉提示訊息
	 */
	public synchronized void close() {
		if (this._dialog != null)
			this._dialog.dismiss();

		this._dialog = null;
	}

}
