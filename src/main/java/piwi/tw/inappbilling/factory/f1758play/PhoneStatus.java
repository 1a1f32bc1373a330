/*
 * Sends the device's identifiers to the phone-status URL once ContentSetting has loaded, and tells
 * an optional observer when the request returns. It uses the same register, reload and update
 * sequence as Login, but passes true to reLoadSetting. update builds a GET request carrying the
 * product as gameId together with the MAC address, IP address and IMEI from TelephoneManagerUtil.
 * The response body is not examined: completion alone triggers the notification and the
 * unregistering. In debug mode an alert is shown when the request starts and when it ends.
 */
package piwi.tw.inappbilling.factory.f1758play;

import android.app.Activity;
import android.util.Log;

import java.net.URLEncoder;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.TelephoneManagerUtil;
import piwi.tw.inappbilling.util.UIHandler;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedObserver;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedSubject;

public class PhoneStatus implements ITaskDelegate, ITaskResultS,
		IGetSettingFinishedObserver {
	public Activity _caller = null;
	private ITaskResultO _statusFinishedObserver = null;
	private boolean _result = false;

	private String _msg = null;
	private String _product = null;

	public PhoneStatus(Activity caller, String product, ITaskResultO observer) {
		Log.i("PhoneStatus", "PhoneStatus()");
		_caller = caller;
		_product = product;
		// Registers before requesting the reload, so the observer is already listed when that
		// reload reports completion.
		ContentSetting.createInstance().register(this);
		ContentSetting.createInstance().reLoadSetting(caller, product, true);
		_statusFinishedObserver = observer;
		Log.i("PhoneStatus", "PhoneStatus() end");
	}

	public void start() {
		Log.i("PhoneStatus", "start()");
		// start only sends the request when settings are already loaded; otherwise it does nothing
		// itself.
		if (ContentSetting.createInstance().getLoad()) {

			update(ContentSetting.createInstance());
			Log.i("PhoneStatus", "start() end");
		}
	}

	public void update(IGetSettingFinishedSubject s) {

		Log.i("PhoneStatus", "update() start");

		// The debug alert is shown before the request is built.
		if (Setting.getIS_DEBUG_MODE()) {

			UIHandler.startAlert(_caller, "DEBUG",
					"PhoneStatus start", false);
		}

		GetUrlContentTask urlTask = new GetUrlContentTask(_caller, this);
		StringBuffer buf = new StringBuffer();
		buf.append(ContentSetting.createInstance().getPhoneStatusUrl());
		// The one-argument URLEncoder.encode uses the platform default charset.
		buf.append("?gameId=").append(URLEncoder.encode(_product));
		buf.append("&MacAddress=").append(
				URLEncoder.encode(TelephoneManagerUtil.getMacAddr(_caller)));
		buf.append("&IP=").append(
				URLEncoder.encode(TelephoneManagerUtil.getIPAddr(_caller)));

		buf.append("&udid=").append(
				URLEncoder.encode(TelephoneManagerUtil.getIMEI(_caller)));

		urlTask.execute(new String[] { buf.toString(), null, null });

		Log.i("PhoneStatus", "update() end");
	}

	public void notifyFinished() {

		// The observer may be null, in which case completion is silent.
		if (_statusFinishedObserver != null)
			_statusFinishedObserver.update(this);

	}

	/**
	 * The result string is never read; only the fact that the request completed is signalled.
	 */
	public void taskCompletionResult(String result) {
		Log.i("PhoneStatus", "taskCompletionResult() start");
		notifyFinished();
		// Unregisters after notifying, so later settings reloads do not resend the status.
		ContentSetting.createInstance().unRegister(this);

		if (Setting.getIS_DEBUG_MODE()) {

			UIHandler.startAlert(_caller, "DEBUG",
					"PhoneStatus end", false);
		}

		Log.i("PhoneStatus", "taskCompletionResult() end");
	}

}
