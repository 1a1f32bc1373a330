/*
 * Runs UI work on the main thread for callers on any thread. startAlert, startToast and
 * activityBack pack their arguments into a Message and post it to one shared handler bound to the
 * main looper. handleMessage then dispatches on the message code to build an alert dialog, show a
 * long toast or press back on an activity. Messages with other codes are ignored, and a payload of
 * the wrong type is logged and dropped.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * 此Ui Handler主要因為有些thread是透過圖可以定期接收Handler發過來的訊息，
 * 此訊息主要是做Ui太執行緒改變，通常是更新Ui執行緒(MainActivity執行緒Activity)
 * 由於在我App中運用較多的執行緒，因此有此設計。
 * 
 */
public class UIHandler extends Handler {

	/**
	 * 提供顯示Alert Dialog資訊的Class
	 *
	 */
	public static class ShowAlertData {
		private Activity _activity = null;
		private String _title = null;
		private String _msg = null;
		private boolean _isFinish = true;

		@SuppressWarnings("unused")
		private ShowAlertData() {
		}

		public ShowAlertData(Activity activity, String title, String msg, boolean isfinish) {
			this._activity = activity;
			this._title = title;
			this._msg = msg;
			this._isFinish = isfinish;
		}
	}

	/**
	 * 提供封裝
	 *
	 */
	public static class ShowToastData {
		private Context _context = null;
		private String _text = null;

		@SuppressWarnings("unused")
		private ShowToastData() {
		}

		public ShowToastData(Context context, String msg) {
			this._context = context;
			this._text = msg;
		}
	}

	/**
	 * Created lazily by createInstance; because it binds to the main looper, any thread can create
	 * it.
	 */
	public static UIHandler UI_HANDLER = null;

	/**
	 * 取得單例模式
	 * 
	 * @return
	 */
	public static synchronized UIHandler createInstance() {
		if (UI_HANDLER == null)
			UI_HANDLER = new UIHandler();

		return UI_HANDLER;
	}

	private UIHandler() {
		// Binding to the main looper rather than the calling thread's looper moves the work onto
		// the UI thread, and it lets a thread with no looper create the handler.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Setting.UIHandlerMessage.SHOW_ALERT:
			this.showAlert(msg.obj);
			break;
		case Setting.UIHandlerMessage.SHOW_TOAST:
			this.showToast(msg.obj);
			break;
		case Setting.UIHandlerMessage.ACTIVITY_BACK:
			this.activityBack(msg.obj);
			break;
		}
	}

	/**
	 * 對Activity執行返回
	 * 
	 * @param data
	 */
	private void activityBack(Object data) {
		// The ACTIVITY_BACK payload must be the Activity itself, not a wrapper object.
		if (!(data instanceof Activity)) {
			Log.e("activityBack", "data is not instanceof Activity:" + data.getClass());
			return;
		}

		((Activity) data).onBackPressed();
	}

	/**
	 * 顯示Toast訊息
	 * 
	 * @param data
	 */
	private void showToast(Object data) {
		if (!(data instanceof ShowToastData)) {
			Log.e("showToast", "data is not instanceof ShowToastData:" + data.getClass());
			return;
		}

		ShowToastData tdata = (ShowToastData) data;
		Toast.makeText(tdata._context, tdata._text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 顯示Alert Dialog
	 * 
	 * @param data
	 */
	private void showAlert(Object data) {
		if (!(data instanceof ShowAlertData)) {
			Log.e("showAlert", "data is not instanceof ShowAlertData:" + data.getClass());
			return;
		}

		final Activity activity = ((ShowAlertData) data)._activity;
		String title = ((ShowAlertData) data)._title;
		String msg = ((ShowAlertData) data)._msg;
		// Declared final so the button listener can read them after showAlert has returned.
		final boolean finish = ((ShowAlertData) data)._isFinish;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The dialog cannot be cancelled, so this OK button is the only way to close it. When
		// _isFinish was set, pressing it also finishes the activity; e.g. the timeout alert from
		// PWebViewClient closes its WebViewActivity.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finish) {
					activity.finish();
				}
			}
		});

		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	/**
	 * 顯示Alert Dialog
	 * 
	 * @param activity
	 * @param title
	 * @param msg
	 * @param isfinish
	 */
	public static void startAlert(Activity activity, String title, String msg, boolean isfinish) {
		// sendMessage only queues the message, so even a caller on the main thread sees the alert
		// after it returns.
		Message s_msg = Message.obtain();
		s_msg.what = Setting.UIHandlerMessage.SHOW_ALERT;
		ShowAlertData data = new ShowAlertData(activity, title, msg, isfinish);
		s_msg.obj = data;
		UIHandler.createInstance().sendMessage(s_msg);
	}

	/**
	 * 顯示Toast訊息
	 * 
	 * @param context
	 * @param msg
	 */
	public static void startToast(Context context, String msg) {
		Message s_msg = Message.obtain();
		s_msg.what = Setting.UIHandlerMessage.SHOW_TOAST;
		ShowToastData data = new ShowToastData(context, msg);
		s_msg.obj = data;
		UIHandler.createInstance().sendMessage(s_msg);
	}

	/**
	 * 於子執行緒要求更新並移除Activity
	 * 
	 * @param activity
	 */
	public static void activityBack(Activity activity) {
		// Posting instead of calling onBackPressed directly lets a worker thread ask for it; the
		// handler then runs it on the main thread.
		Message s_msg = Message.obtain();
		s_msg.what = Setting.UIHandlerMessage.ACTIVITY_BACK;
		s_msg.obj = activity;
		UIHandler.createInstance().sendMessage(s_msg);
	}
}
