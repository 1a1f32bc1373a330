/*
 * Logs an account in against the server once the shared ContentSetting has its settings, then
 * reports the outcome to an ITaskResultO. The constructor registers with ContentSetting and asks
 * it to reload. update, the IGetSettingFinishedObserver callback, sends the login request; start
 * calls update directly when getLoad already reports loaded settings. taskCompletionResult parses
 * the JSON reply into the result, message and user id, notifies the observer and unregisters. The
 * observer should read the getters during its update callback.
 */
package piwi.tw.inappbilling.factory.f1758play;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedObserver;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedSubject;

public class Login implements ITaskDelegate, ITaskResultS,
		IGetSettingFinishedObserver {

	public Activity _caller = null;
	private ITaskResultO _loginFinishedObserver = null;
	private boolean _result = false;
	private String _accId = null;
	private String _pwd = null;
	private String _src = null;
	private String _msg = null;
	private String _userId = null;
	private String _product = null;

	public Login(Activity caller, String product, ITaskResultO observer,
			String accId, String pwd, String src) {

		_caller = caller;
		_product = product;
		ContentSetting.createInstance().register(this);
		ContentSetting.createInstance().reLoadSetting(caller, product, false);
		_loginFinishedObserver = observer;
		_accId = accId;
		_pwd = pwd;
		_src = src;

	}

	public void start() {
		if (ContentSetting.createInstance().getLoad())
			update(ContentSetting.createInstance());

	}

	public void update(IGetSettingFinishedSubject s) {

		GetUrlContentTask urlTask = new GetUrlContentTask(_caller, this);
		StringBuffer buf = new StringBuffer();
		buf.append(ContentSetting.createInstance().getLoginUrl());
		try {
			// Each credential is URL-encoded as UTF-8 before it is appended, so reserved
			// characters survive in the query.
			buf.append("?acctId=").append(URLEncoder.encode(_accId, "UTF-8"));
			buf.append("&acctPwd=").append(URLEncoder.encode(_pwd, "UTF-8"));
			buf.append("&acctSrc=").append(URLEncoder.encode(_src, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		urlTask.execute(new String[] { buf.toString(), null, null });
	}

	public void notifyFinished() {
		_loginFinishedObserver.update(this);
	}

	// After Login

	public void taskCompletionResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// ReturnMsg and userId are read before the status code, so a missing key in either one
			// sends the reply to the catch block.
			_msg = json.getString("ReturnMsg");
			_userId = json.getString("userId");

			// Success only when ReturnMsgNo equals Setting.SUCCESS. Any other code gives false,
			// but the message and user id are kept.
			if (json.getInt("ReturnMsgNo") == Setting.SUCCESS)
				_result = true;
			else
				_result = false;

		} catch (Exception e) {
			// On a parse failure the message becomes the exception text and the user id is set to
			// empty.
			_msg = e.getLocalizedMessage();
			_result = false;
			_userId = "";
		}

		// The observer is notified before unregistering, and it sees the fields already set.
		notifyFinished();
		ContentSetting.createInstance().unRegister(this);

	}

	public String getUserId() {
		return _userId;

	}

	public String getMsg() {
		return _msg;

	}

	public boolean getResult() {
		return _result;

	}

}
