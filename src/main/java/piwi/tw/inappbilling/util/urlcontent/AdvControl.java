/*
 * Shows an advertising page in a WebView looked up by resource name; as a ContentSetting observer
 * it loads the ad URL once settings finish loading.
 */
package piwi.tw.inappbilling.util.urlcontent;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import piwi.tw.inappbilling.util.ResourceUtil;

public class AdvControl implements IGetSettingFinishedObserver {

	private Activity _activity;
	private String _advvwName;

	private AdvControl() {
	}

	public AdvControl(Activity activity, String advvwName) {
		_activity = activity;
		_advvwName = advvwName;
	}

	/**
	 * A null or empty URL sets GONE, so the view takes no layout space; any other URL makes it
	 * visible.
	 */
	private void checkAdvVisible(WebView advwv, String url) {
		if (url == null || url.length() == 0) {
			advwv.setVisibility(android.view.View.GONE);
		} else {
			advwv.setVisibility(android.view.View.VISIBLE);
		}
	}

	public void start(String advurl) {

		int rid = ResourceUtil.getId(_activity, _advvwName);
		WebView advwv = (WebView) _activity.findViewById(rid);
		// If no view matches the name nothing happens; otherwise the URL is loaded even when it is
		// empty, after the view is hidden.
		if (advwv != null) {
			checkAdvVisible(advwv, advurl);
			WebSettings ws = advwv.getSettings();
			ws.setSupportZoom(true);
			ws.setBuiltInZoomControls(true);
			ws.setJavaScriptEnabled(true);
			advwv.loadUrl(advurl);
		}
	}

	@Override
	public void update(IGetSettingFinishedSubject subject) {
		if (subject instanceof ContentSetting) {
			ContentSetting setting = (ContentSetting) subject;
			this.start(setting.getAdvUrl());
		}
	}
}
