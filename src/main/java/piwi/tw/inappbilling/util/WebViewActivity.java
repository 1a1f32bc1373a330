/*
 * Shows the URL passed in the launching intent's url extra inside a WebView with zoom and
 * JavaScript enabled, while a wait dialog covers the first load. PWebViewClient closes that dialog
 * when the page finishes or fails. It also shows the close button once the purchase end page
 * loads, and the button finishes the activity.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import piwi.tw.inappbilling.util.exception.InAppBillingException;

/**
 * 提供各種從webview中可以回到app的能力，常使用於InGame購買，計費服務完成點數設定等等。
 *
 */
public class WebViewActivity extends Activity {

	private WebView _webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int rlid = ResourceUtil.getLayoutId(this, "activity_web_view");
		setContentView(rlid);

		// Both calls look the button up by name, so the content view must already be set; the
		// button stays hidden until PWebViewClient reveals it.
		this.setBtnCloseWebView();
		this.setBtnCloseWebViewVisible(false);
		// This allows you to get a reference to your WebView from your
		// Activity:

		int rid = ResourceUtil.getId(this, "webvInGame");
		_webView = (WebView) this.findViewById(rid);
		WebSettings websettings = _webView.getSettings();
		websettings.setSupportZoom(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setJavaScriptEnabled(true);

		_webView.setWebViewClient(new PWebViewClient(this));
		// This loads the site we want to view (like a web browser)
		Bundle bundle = this.getIntent().getExtras();

		// Shown before loadUrl so that PWebViewClient can close it when the page finishes or
		// fails.
		WaitDialog.createInstance().show(this, "讀取", "請稍後");

		if (bundle.getString("url") == null) {
			InAppBillingException.process(this, "WebViewActivity", "url == null");
		}

		_webView.loadUrl(bundle.getString("url"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 設定webview完成後關閉webview
	 * 
	 * @param visible
	 */
	public void setBtnCloseWebViewVisible(boolean visible) {
		// INVISIBLE keeps the button's space in the layout while it is hidden.
		int visibility = visible ? Button.VISIBLE : Button.INVISIBLE;
		int ridbtn = ResourceUtil.getId(this, "btnCloseWebView");
		Button btnc = (Button) this.findViewById(ridbtn);
		btnc.setVisibility(visibility);
	}

	/**
	 * 設定webview關閉鈕事件
	 */
	public void setBtnCloseWebView() {
		int rid = ResourceUtil.getId(this, "btnCloseWebView");
		Button btn = (Button) findViewById(rid);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
