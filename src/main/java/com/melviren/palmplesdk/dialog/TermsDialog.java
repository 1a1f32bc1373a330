/*
 * Presents a non-cancelable dialog with an agree button and three embedded web pages: the terms of
 * use, the privacy policy and the location service terms. onCreate dims the window and inflates a
 * layout found by name. setLayout then resolves the views, configures each WebView through
 * setWebView and loads its URL. Tapping a details label opens the same URL in WebViewActivity,
 * while the agree button reports true to the callback and closes. The custom WebViewClient drives
 * the progress bar while pages navigate, and dismiss recycles every view once the dialog is gone.
 */
package com.melviren.palmplesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.activity.WebViewActivity;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;

public class TermsDialog extends Dialog {
	private static final String TAG = "TermsDialog";

	/**
	 * Receives the outcome of the dialog, and this class only ever invokes it with true, from the
	 * agree button.
	 */
	public interface TermsDialogCallBack {
		void termsDialog(boolean isAgree);
	}
	private Context mContext = null;
	private TextView tvServiceTermsDetails = null;
	private TextView tvPersonTermsDetails = null;
	private TextView tvLocationTermsDetails = null;
	private WebView wvServiceTerms = null;
	private WebView wvPersonTerms = null;
	private WebView wvLocationTerms = null;
	private Button btnAgree = null;
	private TermsDialogCallBack termsDialogCallBack = null;
	
	public TermsDialog(Context context, TermsDialogCallBack termsDialogCallBack) {
		super(context);
		this.mContext = context;
		this.termsDialogCallBack = termsDialogCallBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Requested before setContentView, which Android requires for any window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside touches don't close the dialog, so agreeing is the only exit this class
		// offers.
		setCancelable(false);
		setContentView(mContext.getResources().getIdentifier("dialog_terms", "layout", mContext.getPackageName()));

		setLayout();
	}
	
	private void setLayout() {
		tvServiceTermsDetails = (TextView) findViewById(mContext.getResources().getIdentifier("tv_terms_details_01", "id", mContext.getPackageName()));
		tvPersonTermsDetails = (TextView) findViewById(mContext.getResources().getIdentifier("tv_terms_details_02", "id", mContext.getPackageName()));
		tvLocationTermsDetails = (TextView) findViewById(mContext.getResources().getIdentifier("tv_terms_details_03", "id", mContext.getPackageName()));

		wvServiceTerms = (WebView) findViewById(mContext.getResources().getIdentifier("wv_terms_01", "id", mContext.getPackageName()));
		wvPersonTerms = (WebView) findViewById(mContext.getResources().getIdentifier("wv_terms_02", "id", mContext.getPackageName()));
		wvLocationTerms = (WebView) findViewById(mContext.getResources().getIdentifier("wv_terms_03", "id", mContext.getPackageName()));

		// Settings and clients are installed before loadUrl, so the first loads already run with
		// JavaScript and the custom clients.
		setWebView(wvServiceTerms);
		setWebView(wvPersonTerms);
		setWebView(wvLocationTerms);

		wvServiceTerms.loadUrl(Define.URL_TERMSOFUSE);
		wvPersonTerms.loadUrl(Define.URL_PRIVACYPOLICY);
		wvLocationTerms.loadUrl(Define.URL_LOCATIONSERVICE);

		btnAgree = (Button) findViewById(mContext.getResources().getIdentifier("btn_agree", "id", mContext.getPackageName()));

		tvServiceTermsDetails.setOnClickListener(onClickListener);
		tvPersonTermsDetails.setOnClickListener(onClickListener);
		tvLocationTermsDetails.setOnClickListener(onClickListener);
		btnAgree.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ids are resolved by name again on every click and compared with the tapped view's
			// id, matching the lookups in setLayout.
			int id = view.getId();
			if (id == mContext.getResources().getIdentifier("tv_terms_details_01", "id", mContext.getPackageName())){
				intentWebView(Define.URL_TERMSOFUSE);
			}
			else if (id == mContext.getResources().getIdentifier("tv_terms_details_02", "id", mContext.getPackageName())){
				intentWebView(Define.URL_PRIVACYPOLICY);
			}
			else if (id == mContext.getResources().getIdentifier("tv_terms_details_03", "id", mContext.getPackageName())){
				intentWebView(Define.URL_LOCATIONSERVICE);
			}
			else if (id == mContext.getResources().getIdentifier("btn_agree", "id", mContext.getPackageName())){
				termsDialogCallBack.termsDialog(true);
				dismiss();
			}
		}
	};

	/**
	 * Opens the given URL full screen in WebViewActivity, passing it under the extra key
	 * EXTRA:webview_url. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that
	 * activity forward instead of stacking another.
	 */
	private void intentWebView(String urlAddress) {
		Intent intentWebView = new Intent(mContext, WebViewActivity.class);
		intentWebView.putExtra("EXTRA:webview_url", urlAddress);
		intentWebView.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intentWebView);
	}

	/**
	 * Enables JavaScript and hides the zoom controls for each page, then attaches fresh client
	 * instances so each WebView gets its own.
	 */
	private void setWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webView.setWebViewClient(new TermsViewClient());
		webView.setWebChromeClient(new TermsWebChromeClient());
	}

	private class TermsViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			PProgress.createProgressBar(mContext);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			PProgress.destroyProgressBar();
		}
	}

	private class TermsWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	@Override
	public void dismiss() {
		// The window is dismissed first, and only then are all seven views passed to
		// PUtils.recursiveRecycle.
		super.dismiss();
		PUtils.recursiveRecycle(wvServiceTerms);
		PUtils.recursiveRecycle(wvPersonTerms);
		PUtils.recursiveRecycle(wvLocationTerms);
		PUtils.recursiveRecycle(tvServiceTermsDetails);
		PUtils.recursiveRecycle(tvPersonTermsDetails);
		PUtils.recursiveRecycle(tvLocationTermsDetails);
		PUtils.recursiveRecycle(btnAgree);
	}
}
