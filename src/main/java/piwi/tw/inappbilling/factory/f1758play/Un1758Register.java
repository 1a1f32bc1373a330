package piwi.tw.inappbilling.factory.f1758play;

import android.app.Activity;

import java.net.URLEncoder;

import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.track.GetTrackParams;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedObserver;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedSubject;

/**
 * Registers an account linked to another source's user id. It uses the second register URL when
 * the setting has one.
 */
public class Un1758Register implements ITaskDelegate,
		IGetSettingFinishedObserver, ITaskResultS {

	public Activity _caller = null;
	private ITaskResultO _registerFinishedObserver = null;
	private boolean _result = false;
	private String _1758userId = null;
	private String _accountId = null;
	private String _msg = null;
	private String _product = null;
	private String _otherUserid;
	private String _acctsrc;
	public Un1758Register(Activity caller, String product, String otherUid,
			String acctsrc,
			ITaskResultO registerFinishedObserver) {

		_caller = caller;
		_product = product;
		_otherUserid = otherUid;
		_acctsrc = acctsrc;
		ContentSetting.createInstance().register(this);
		ContentSetting.createInstance().reLoadSetting(caller, product, false);
		_registerFinishedObserver = registerFinishedObserver;
	}

	public void start() {
		if (ContentSetting.createInstance().getLoad())
			update(ContentSetting.createInstance());
	}

	public String get1758UserId() {
		return _1758userId;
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
			// The server's userId is kept apart from _otherUserid, which is the id sent in the
			// request.
			_1758userId = json.getString("userId");
			_accountId = json.getString("accountId");
			if (json.getInt("ReturnMsgNo") == Setting.SUCCESS)
				_result = true;
			else
				_result = false;

		} catch (Exception e) {

			// On failure both ids become empty strings, not null.
			_msg = e.getLocalizedMessage();
			_result = false;
			_1758userId = "";
			_accountId = "";
		}

		notifyFinished();
		ContentSetting.createInstance().unRegister(this);
	}

	public void update(IGetSettingFinishedSubject s) {
		GetUrlContentTask urlTask = new GetUrlContentTask(_caller, this);
		// Example: "a;b" gives urls[1] = "b"; "a" alone gives urls[0] = "a".
		String[] urls = ContentSetting.createInstance().getRegisterUrl()
				.split(";");
		// 有第二個URL時使用第二個，否則使用主要URL
		StringBuffer url = new StringBuffer(urls.length >= 2 ? urls[1]
				: urls[0]);
		try {
			url.append("?trackId=").append(
					GetTrackParams.getTrackId(_caller));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The user id and the source are UTF-8 encoded and follow the trackId parameter.
			url.append("&userId=").append(URLEncoder.encode(_otherUserid, "UTF-8"));
			url.append("&acctSrc=").append(URLEncoder.encode(_acctsrc, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlTask.execute(new String[] { url.toString(), null, null });
	}

	public void notifyFinished() {
		// The observer is called without a null check, so the constructor must receive one.
		_registerFinishedObserver.update(this);
	}

}
