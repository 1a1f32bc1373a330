/*
 * Shows one web page chosen by a URL passed in the launching intent, posting the member number and
 * session value to it as a form body. onCreate reads the extras, wires the top-bar buttons, and
 * matches the URL against the known addresses to pick a title and a loader. webViewLoad or
 * webViewEventLoad then posts a JSON "message" field. MyWebViewClient keeps every link inside the
 * view, updates the back button on the event page, and closes the screen when a loaded URL carries
 * an isSuccess result. The back key and the top-bar buttons step back through history or finish
 * with a slide animation, and onDestroy and onDetachedFromWindow release the views.
 */
package com.melviren.palmplesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.auth.DeviceInfo;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity
{
	private final String TAG = "WebViewActivity";
	
	private WebView webView;
	private Context mContext;

	private String mUrl = null;
	/**
	 * When true, the close button is shown instead of the back button.
	 */
	private boolean isCall = false;

	private Button btBack;
	private Button btClose;
	
	private TextView tvTopBarTitle;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Layouts, ids, strings and animations are looked up by name at run time through
		// getIdentifier, so these names must exist in the running app's package.
		setContentView(getResources().getIdentifier("activity_webview", "layout", getPackageName()));
		
		mContext = this;

		Intent intent = getIntent();
		if (intent != null)
		{
			mUrl = intent.getStringExtra("EXTRA:webview_url");
			isCall = intent.getBooleanExtra("EXTRA:webview_call", false);

			// The progress bar created here is removed in onPageFinished, or in onDestroy if no
			// page ever finishes.
			PProgress.createProgressBar(mContext);

			btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
			btClose = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName()));
			btBack.setOnClickListener(onFinishListener);
			btClose.setOnClickListener(onFinishListener);
			// Exactly one of the two buttons is visible, chosen by isCall.
			btBack.setVisibility(isCall ? View.GONE : View.VISIBLE);
			btClose.setVisibility(isCall ? View.VISIBLE : View.GONE);
						
			tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
			
			// Without a URL extra nothing is loaded and webView stays null, which is why later
			// code checks webView for null.
			if (mUrl != null)
			{
				webView = (WebView) findViewById(getResources().getIdentifier("wb_web", "id", getPackageName()));

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true); // 자바스크립트 사용
				webSettings.setBuiltInZoomControls(false); // 줌 확대/축소 버튼 여부

				webView.setWebViewClient(new MyWebViewClient());
				webView.setWebChromeClient(new CustomWebChromeClient());
				
				String topBarTitle = null;
				
				// The URL is compared case-insensitively with the known addresses. If none match,
				// no page is loaded and the title is set to null.
				if (mUrl.equalsIgnoreCase(Define.URL_LOCATIONSERVICE))
				{
					topBarTitle = getString(getResources().getIdentifier("location_service_term", "string", getPackageName()));
					
					webViewLoad(true, mUrl);
				}
				else if (mUrl.equalsIgnoreCase(Define.URL_PRIVACYPOLICY))
				{
					topBarTitle = getString(getResources().getIdentifier("aggrper_info", "string", getPackageName()));
					
					webViewLoad(true, mUrl);
				}
				else if (mUrl.equalsIgnoreCase(Define.URL_TERMSOFUSE))
				{
					topBarTitle = getString(getResources().getIdentifier("user_agree_", "string", getPackageName()));
					
					webViewLoad(true, mUrl);
				}
				else if (mUrl.equalsIgnoreCase(Define.URL_PALMPLEMANAGE))
				{
					topBarTitle = getString(getResources().getIdentifier("customer_service_pol", "string", getPackageName()));
					
					webViewLoad(true, mUrl);
				}
				else if(mUrl.equalsIgnoreCase(Define.URL_GAMENEWS))
				{
					topBarTitle = getString(getResources().getIdentifier("notice", "string", getPackageName()));
										
					// The game id is appended to the URL as-is, with no separator added. mUrl no
					// longer equals the constant afterwards, but only the event check in
					// changePreButton and onBackPressed reads mUrl again, and the event branch
					// leaves it unchanged.
					mUrl += MelvirenSdkInternal.getGameId(mContext);
					
					webViewLoad(true, mUrl);
				}
				else if(mUrl.equalsIgnoreCase(Define.URL_FAQ))
				{
					topBarTitle = getString(getResources().getIdentifier("faq", "string", getPackageName()));
														
					mUrl += MelvirenSdkInternal.getGameId(mContext);
					
					webViewLoad(true, mUrl);
				}
				else if(mUrl.equalsIgnoreCase(Define.URL_CUSTOMERQUESTION))
				{
					topBarTitle = getString(getResources().getIdentifier("contact_us", "string", getPackageName()));
										
					mUrl += MelvirenSdkInternal.getGameId(mContext);
					
					webViewLoad(true, mUrl);
				}	
				else if(mUrl.equalsIgnoreCase(Define.URL_EVENT))
				{
					topBarTitle = getString(getResources().getIdentifier("event", "string", mContext.getPackageName()));
										
					// The event page gets a shorter message that has no DeviceInfo block.
					webViewEventLoad(mUrl);
				}
				else if (mUrl.equalsIgnoreCase(Define.URL_ROOKIEGUIDE))
				{
					topBarTitle = "";
					
					webViewLoad(true, mUrl);
				}
				
				tvTopBarTitle.setText(topBarTitle);
			}
		}
		else
		{
			finish();
			overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()),
					getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()));
		}
	}


	@Override
	public void onBackPressed()
	{
		// History is walked with the back key only on the event page. On every other page the back
		// key closes the screen even when there is history. mUrl is non-null here because webView
		// is only set when mUrl is.
		if (webView != null && webView.canGoBack() && mUrl.equalsIgnoreCase(Define.URL_EVENT))
			webView.goBack();
		else
		{
			finish();

			overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()),
					getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()));
		}
	}
	
	/**
	 * Builds {"MemberNo":…,"wt":…} and posts it as the body "message=<json>", encoded as UTF-8
	 * bytes. If JSON building fails, the stack trace is printed and nothing is posted.
	 */
	private void webViewEventLoad(String url)
	{
		JSONObject message = new JSONObject();
		
		try {
			message.put("MemberNo", MelvirenSdkInternal.mMemberNo);
			message.put("wt", MelvirenSdkInternal.mSessionTicket);
			
			String postData = "message=" + message.toString();
			webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With post true, the body holds the member number, the session value and a nested DeviceInfo
	 * object. With post false, a plain loadUrl is done instead. Each call in onCreate passes true.
	 */
	private void webViewLoad(boolean post, String url)
	{
		if (post)
		{
			JSONObject deviceObj = new JSONObject();
			JSONObject message = new JSONObject();
			
			DeviceInfo deviceInfo = MelvirenSdkInternal.getDeviceInfo(mContext);
	
			try
			{
				deviceObj.put("DeviceName", deviceInfo.getDeviceName());	 // 디바이스 이름
				deviceObj.put("OSName", deviceInfo.getOSName());
				deviceObj.put("Language", deviceInfo.getLanguage());
				deviceObj.put("OSVersion", deviceInfo.getOSVersion());
				deviceObj.put("Country", deviceInfo.getCountry());
				deviceObj.put("DeviceID", deviceInfo.getDeviceID());         // 디바이스 고유 아이디
				deviceObj.put("Rooting", deviceInfo.getRooting());
				
				message.put("MemberNo", MelvirenSdkInternal.mMemberNo);
				message.put("DeviceInfo", deviceObj);
				message.put("wt", MelvirenSdkInternal.mSessionTicket);
				
				String postData = "message=" + message.toString();
				webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
				
				Logger.d(TAG , "url = "+url);
				
			} catch (JSONException e) {
				// On failure no request is sent, so onPageFinished never runs for it and the
				// progress bar stays until onDestroy.
				e.printStackTrace();
			}
		}
		else
		{
			webView.loadUrl(url);
		}
	}
	
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Logger.d(TAG, "shouldOverrideUrlLoading url = " + url);

			// Every link is loaded into the same WebView, and returning true marks it as handled,
			// so no outside browser is opened.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			// The result handling is skipped once the activity is already finishing, but the
			// progress bar is still removed below.
			if (!isFinishing())
			{
				Logger.d(TAG, "onPageFinished url = " + url);
						
				// The back button is refreshed after each page so it reflects the new history on
				// the event page.
				changePreButton();
				
				// The result page reports the outcome via an "isSuccess=" query value
				if (url.contains("isSuccess="))
				{
					int index = url.indexOf("isSuccess=");
					
					// Takes everything after the marker. For example, ".../result?isSuccess=true"
					// gives "true", but "isSuccess=true&x=1" gives "true&x=1", which matches none
					// of the cases below and leaves the screen open.
					String param = url.substring(index + "isSuccess=".length());
					
					Logger.d(TAG, "param = " + param);
					
					// substring never returns null here. The value is empty only when the URL ends
					// with "isSuccess=".
					if (param != null && param.length() > 0)
					{
						if (param.equals("true"))
						{
							PAlert.showToast(mContext, getString(getResources().getIdentifier("contact_us_success", "string", getPackageName())));
							
							finish();

							overridePendingTransition(
													getResources().getIdentifier("slide_hold", "anim",
															mContext.getPackageName()), 
													getResources().getIdentifier("slide_down", "anim",
															mContext.getPackageName()));
						}
						else if (param.equals("false"))
						{						
							PAlert.showToast(mContext, getString(getResources().getIdentifier("contact_us_fail", "string", getPackageName())));
							
							finish();

							overridePendingTransition(
													getResources().getIdentifier("slide_hold", "anim",
															mContext.getPackageName()), 
													getResources().getIdentifier("slide_down", "anim",
															mContext.getPackageName()));
						}
						else if (param.equals("cancel"))
						{
							// A cancel result closes the screen without a toast.
							finish();

							overridePendingTransition(
													getResources().getIdentifier("slide_hold", "anim",
															mContext.getPackageName()), 
													getResources().getIdentifier("slide_down", "anim",
															mContext.getPackageName()));
						}
					}
				}
			}
			
			// Runs after every finished page, including redirects inside the view.
			PProgress.destroyProgressBar();
		}
	}

	private class CustomWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			// Defers to the default alert handling.
			return super.onJsAlert(view, url, message, result);
		}
	}
	
	/**
	 * Only on the event page is the back button shown or hidden by whether the WebView has
	 * history. On other pages its visibility stays as set in onCreate.
	 */
	private void changePreButton() {
		if (mUrl.equalsIgnoreCase(Define.URL_EVENT)) {
			if (btBack != null) {
				if (webView != null && webView.canGoBack()) {
					btBack.setVisibility(View.VISIBLE);
				} else {
					btBack.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shared by both buttons. It tells them apart by resolving the ids again at click time,
	 * because the ids are not compile-time constants.
	 */
	private View.OnClickListener onFinishListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			if(id == mContext.getResources().getIdentifier("bt_tob_bar_back", "id", mContext.getPackageName()))
			{
				// Unlike the back key, this button steps back through history on any page that has
				// it.
				if(webView != null && webView.canGoBack())
				{
					webView.goBack();
				}
				else
				{
					finish();

					overridePendingTransition(
							getResources().getIdentifier("slide_hold", "anim",
									mContext.getPackageName()),
									
							getResources().getIdentifier("slide_down", "anim",
									mContext.getPackageName()));
				}
			}
			else if(id == mContext.getResources().getIdentifier("bt_tob_bar_close", "id", mContext.getPackageName()))
			{
				finish();

				overridePendingTransition(
						getResources().getIdentifier("slide_hold", "anim",
								mContext.getPackageName()),
								
						getResources().getIdentifier("slide_down", "anim",
								mContext.getPackageName()));
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		PProgress.destroyProgressBar();
		
		// Each top-bar view and the WebView are passed to the recycle helper before the activity
		// is torn down.
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btClose);
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(webView);
		
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// The WebView is destroyed and cleared, so the null checks in the back handlers and
		// changePreButton then skip it.
		if (webView != null)
		{
			webView.destroyDrawingCache();
			webView.destroy();
			webView = null;
		}
	}
}
