/*
 * Fetches and holds remote settings URLs in one shared instance. reLoadSetting clears the loaded
 * flag and starts a GetUrlContentTask with this object as its delegate; taskCompletionResult
 * parses the returned JSON into the URL fields, retries with lower-case key names when a
 * camel-case key fails, sets the flag and notifies registered observers, which then read values
 * through the getters.
 */
package piwi.tw.inappbilling.util.urlcontent;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.exception.InAppBillingException;

public class ContentSetting implements ITaskDelegate,
		IGetSettingFinishedSubject {

	/**
	 * Eagerly created singleton; createInstance returns this same object, so the fields and the
	 * observer list are shared by every caller.
	 */
	private static ContentSetting CONTENT_SETTING = new ContentSetting();

	public static ContentSetting createInstance() {
		return CONTENT_SETTING;
	}

	private String _advUrl;
	private String _noticeUrl;
	private String _toMycardBillingUrl;
	private String _toMycardIngameUrl;
	private String _productItemPriceUrl;
	private String _mycardBillingServiceList;
	private String _mycardInGame3_1;
	private String _toRegisterUrl;
	private String _toLoginUrl;
	private String _phoneStatusUrl;

	/**
	 * Cleared at the start of each reload, so getLoad reports false while a fetch is pending and
	 * after a failed parse.
	 */
	private boolean _load = false;
	private Activity _activity = null;

	public void reLoadSetting(Activity activity, String product, boolean newparam) {
		_load = false;
		_activity = activity;
		GetUrlContentTask task = new GetUrlContentTask(activity, this);
		// With newparam the query gets &newparam=true appended, e.g. product abc yields
		// GET_SETTING_URL + "abc&newparam=true".
		if(!newparam){
		task.execute(Setting.GET_SETTING_URL + product, null, null);
		}else{
			task.execute(Setting.GET_SETTING_URL + product + "&newparam=true", null, null);
		}
	}

	/**
	 * If the text is not valid JSON, json stays null, useNewParam returns false and the error is
	 * reported; if only a camel-case key is missing, fields already assigned are overwritten by
	 * the lower-case attempt.
	 */
	@Override
	public void taskCompletionResult(String encodedUrlText) {
		JSONObject json = null;
		try {
			 json = new JSONObject(encodedUrlText);
			_advUrl = json.getString("advUrl");
			_noticeUrl = json.getString("noticeUrl");
			_toMycardBillingUrl = json.getString("toMycardBillingUrl");
			_toMycardIngameUrl = json.getString("toMycardIngameUrl");
			_productItemPriceUrl = json.getString("productItemPriceUrl");
			_mycardBillingServiceList = json.getString("mycardBillingServiceList");
			_mycardInGame3_1 = json.getString("mycardInGame3_1");
			_toRegisterUrl = json.getString("toRegisterUrl");
			_toLoginUrl = json.getString("toLoginUrl");
			// phoneStatusUrl is not read on this path, so it keeps any earlier value.
			_load = true;
			WaitDialog.createInstance().close();
			this.notifyFinished();
		} catch (JSONException e) {
			// fall back to the lower-case key set
			if (useNewParam(json)) {
				_load = true;
				this.notifyFinished();
			} else {
				// Both key sets failed; process needs _activity, set by reLoadSetting, to be an
				// Activity for its alert.
				InAppBillingException.process(_activity,
						"taskCompletionResult", e.getLocalizedMessage());
			}
		}
		catch (Exception e) {
			InAppBillingException.process(_activity,
					"taskCompletionResult", e.getLocalizedMessage());
		}finally {
			// Closes the wait dialog on every outcome, including the lower-case fallback, which
			// does not close it itself.
			WaitDialog.createInstance().close();
		}
	}
	
	/**
	 * Returns true only if all ten lower-case keys are present; a missing key stops assignment
	 * midway, leaving earlier fields updated and later ones unchanged.
	 */
	public boolean useNewParam(JSONObject json){
		boolean suc = false;
		try {
			if(json == null) throw new Exception("json is null");
			
			_advUrl = json.getString("advUrl".toLowerCase());
			_noticeUrl = json.getString("noticeUrl".toLowerCase());
			_toMycardBillingUrl = json.getString("toMycardBillingUrl".toLowerCase());
			_toMycardIngameUrl = json.getString("toMycardIngameUrl".toLowerCase());
			_productItemPriceUrl = json.getString("productItemPriceUrl".toLowerCase());
			_mycardBillingServiceList = json.getString("mycardBillingServiceList".toLowerCase());
			_mycardInGame3_1 = json.getString("mycardInGame3_1".toLowerCase());
			_toRegisterUrl = json.getString("toRegisterUrl".toLowerCase());
			_toLoginUrl = json.getString("toLoginUrl".toLowerCase());
			// This key is required on this path, so a payload without it makes the whole fallback
			// fail.
			_phoneStatusUrl = json.getString("phonestatusreporturl".toLowerCase());
			suc = true;
		} catch (Exception e) {

		}
		return suc;
	}

	public String getAdvUrl() {
		return _advUrl;
	}

	public String getNoticeUrl() {
		return _noticeUrl;
	}

	public String getToMycardBillingUrl() {
		return _toMycardBillingUrl;
	}

	public String getToMycardIngameUrl() {
		return _toMycardIngameUrl;
	}

	public String getProductItemPriceUrl() {
		return _productItemPriceUrl;
	}

	public String getMycardBillingServiceList() {
		return _mycardBillingServiceList;
	}

	public String getMycardInGame3_1() {
		return _mycardInGame3_1;
	}

	public boolean getLoad() {
		return _load;
	}

	public String getRegisterUrl() {
		return _toRegisterUrl;
	}

	public String getLoginUrl() {
		return _toLoginUrl;
	}
	
	private List<IGetSettingFinishedObserver> _observerList = new ArrayList<IGetSettingFinishedObserver>();

	@Override
	public void register(IGetSettingFinishedObserver o) {
		synchronized (_observerList) {
			_observerList.add(o);
		}
	}

	@Override
	public void unRegister(IGetSettingFinishedObserver o) {
		synchronized (_observerList) {
			_observerList.remove(o);
		}
	}

	@Override
	public void notifyFinished() {
		// update runs while the lock is held; an observer that registers or unregisters inside
		// update changes the list mid-iteration, and the ArrayList iterator then throws
		// ConcurrentModificationException.
		synchronized (_observerList) {
			Iterator<IGetSettingFinishedObserver> observerIterator = _observerList
					.iterator();
			while (observerIterator.hasNext()) {
				IGetSettingFinishedObserver o = observerIterator.next();
				o.update(this);
			}
		}
	}

	public void unRegisterAll() {
		synchronized (_observerList) {
			_observerList.clear();
		}
	}

	public String getPhoneStatusUrl() {
		return _phoneStatusUrl;
	}

	public void setPhoneStatusUrl(String _phoneStatusUrl) {
		this._phoneStatusUrl = _phoneStatusUrl;
	}
}
