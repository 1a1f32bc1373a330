/*
 * Shows a dialog filled by a WebView that loads the given URL with JavaScript on, and reports the
 * result to the listener. A navigation to any URL starting with TwitterApp.CALLBACK_URL is
 * stopped, the dialog dismissed and the whole URL passed to onComplete. A load error dismisses it
 * and passes the error description to onError.
 */
package com.melviren.palmplesdk.sns.twitter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitter 인증 페이지를 띄우는 WebView 다이얼로그<p>
 * callback URL 로 이동하면 그 URL 을 listener.onComplete 로 넘기고 닫는다.
 */
class TwitterDialog extends Dialog {
	private String mUrl = null;
	private TwitterApp.TwDialogListener mListener = null;

	TwitterDialog(Context context, String url, TwitterApp.TwDialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature has to be requested before setContentView below, since Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TwitterWebViewClient());
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		webView.loadUrl(mUrl);
	}

	private class TwitterWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith(TwitterApp.CALLBACK_URL)) {
				dismiss();
				mListener.onComplete(url);
				// Returning true keeps the WebView from loading the callback URL itself.
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			dismiss();
			mListener.onError(description);
		}
	}
}
