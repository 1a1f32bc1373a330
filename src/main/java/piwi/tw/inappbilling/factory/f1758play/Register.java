package piwi.tw.inappbilling.factory.f1758play;

import android.app.Activity;

import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.track.GetTrackParams;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedObserver;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedSubject;

/**
 * Requests a new account, sending only a trackId. Afterwards getUserId and getAccountId hold the
 * server values, or empty strings on failure.
 */
public class Register implements ITaskDelegate, IGetSettingFinishedObserver,
		ITaskResultS {

	public Activity _caller = null;
	private ITaskResultO _registerFinishedObserver = null;
	private boolean _result = false;
	private String _userId = null;
	private String _accountId = null;
	private String _msg = null;
	private String _product = null;

	private static Register REGISTER = null;

	public Register(Activity caller, String product,
			ITaskResultO registerFinishedObserver) {

		_caller = caller;
		_product = product;
		ContentSetting.createInstance().register(this);
		ContentSetting.createInstance().reLoadSetting(caller, product, false);
		_registerFinishedObserver = registerFinishedObserver;

	}

	public void start() {

		if (ContentSetting.createInstance().getLoad())
			update(ContentSetting.createInstance());
	}

	public String getUserId() {
		return _userId;

	}

	public String getAccountId() {
		return _accountId;

	}

	public String getMsg() {
		return _msg;

	}

	public boolean getResult() {
		return _result;

	}

	public void taskCompletionResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			_msg = json.getString("ReturnMsg");
			_userId = json.getString("userId");
			_accountId = json.getString("accountId");
			// Success only when ReturnMsgNo equals Setting.SUCCESS. A parse error sets empty ids
			// and puts the exception text in _msg.
			if (json.getInt("ReturnMsgNo") == Setting.SUCCESS)
				_result = true;
			else
				_result = false;

		} catch (Exception e) {

			_msg = e.getLocalizedMessage();
			_result = false;
			_userId = "";
			_accountId = "";
		}

		notifyFinished();
		ContentSetting.createInstance().unRegister(this);

	}

	public void update(IGetSettingFinishedSubject s) {

		GetUrlContentTask urlTask = new GetUrlContentTask(_caller, this);
		// The register setting may hold several URLs separated by ";"; this takes the first, e.g.
		// "a;b" gives "a".
		String url = ContentSetting.createInstance().getRegisterUrl().split(
				";")[0];
		try {
			url = new StringBuilder(url).append("?trackId=").append(
					GetTrackParams.getTrackId(_caller)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlTask.execute(new String[] { url, null, null });
	}

	public void notifyFinished() {
		// The observer is called without a null check, so it must be supplied.
		_registerFinishedObserver.update(this);
	}

}
