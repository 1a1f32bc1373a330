/*
 * Watches each WebView page load with a timeout thread and shows an alert on errors. A page whose
 * URL contains Setting.BILLINGCP_ENDTEMP is treated as a finished purchase. onPageStarted starts a
 * watcher that polls every 50 ms until _isContinue is cleared; a finished load or an error clears
 * it and closes the shared WaitDialog. Link navigation stays inside the same WebView. Redirects
 * are tracked so that finished-page handling is skipped for an intermediate redirect page.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import piwi.tw.inappbilling.ingame.PiwiBillingMainActivity;

public class PWebViewClient extends WebViewClient {

	public class TimeoutDetected implements Runnable {

		private WebView _view = null;
		private String _url = null;

		public TimeoutDetected(WebView view, String url) {
			this._view = view;
			this._url = url;
		}

		@Override
		public void run() {
			long startMillis = System.currentTimeMillis();
			while (_isContinue) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				long elapsedMillis = System.currentTimeMillis() - startMillis;

				// Integer division means this fires once elapsed whole seconds exceed the limit;
				// with 60 that is at 61 seconds. onReceivedError then clears _isContinue, which
				// ends the loop.
				if (elapsedMillis / 1000 > Setting.LOAD_PAGE_TIMEOUT_SEC) {
					onReceivedError(_view, -1, "timeout:" + _url, _url);
				}
			}
		}
	}

	private Thread _timeoutThread = null;
	private boolean _isContinue = true;
	private boolean _loadingFinished = true;
	private boolean _redirect = false;
	private Activity _activity = null;

	/**
	 * Default constructor is not in use.
	 */
	private PWebViewClient() {
	}

	/**
	 * 實作WebViewClient的子class讓webview加強處理
	 */
	public PWebViewClient(Activity activity) {
		this._activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this._loadingFinished = false;
		this._isContinue = true;
		// Every page start creates a new watcher, but _isContinue is shared, so clearing it stops
		// every watcher still running.
		this._timeoutThread = new Thread(new TimeoutDetected(view, url));
		this._timeoutThread.start();
	}

	private void doLoadFinishedProcess(WebView view, String url) {
		Log.i("onPageFinished", url);
		this.endProcess();

		// Only a WebViewActivity host gets the purchase event and the close button; the end marker
		// may appear anywhere in the URL.
		if (url.indexOf(Setting.BILLINGCP_ENDTEMP) != -1 && this._activity instanceof WebViewActivity) {

			//代表完成購買，發出完成購買事件
			if (PiwiBillingMainActivity.getPurchaseNofifyEvent() != null) {
				PiwiBillingMainActivity.getPurchaseNofifyEvent().afterPurchase();
			}

			((WebViewActivity) this._activity).setBtnCloseWebViewVisible(true);
		}
	}

	private void grabUrlHtmlContent() {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A page that finishes while a redirect is pending only clears the redirect flag; the next
		// page that finishes with no redirect runs the completion step.
		if (!this._redirect)
			this._loadingFinished = true;

		if (this._loadingFinished && !this._redirect) {
			this.doLoadFinishedProcess(view, url);
		} else {
			this._redirect = false;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		this.endProcess();
		UIHandler.startAlert(_activity, "Timeout", errorCode + ":" + description, true);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// If a load is still in progress, this new URL counts as a redirect; either way the new
		// load stays unfinished until onPageFinished.
		if (!this._loadingFinished)
			this._redirect = true;
		this._loadingFinished = false;

		view.loadUrl(url);
		// Returning true after loading the URL here keeps navigation in this WebView.
		return true;
	}

	private void endProcess() {
		this._isContinue = false;
		WaitDialog.createInstance().close();
	}

}
