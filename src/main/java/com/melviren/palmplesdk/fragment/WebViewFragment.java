/*
 * Shows a web page in a support-library Fragment, choosing the page from the static
 * ProfilePageActivity.mWebviewURL and resolving every layout, view id, string and animation by
 * resource name at run time. onCreateView inflates the layout and calls layoutInit, which wires
 * the top bar, sets the title for a recognized URL and POSTs a form body whose single "message"
 * field holds JSON with the member number, the session ticket and, except on the event page,
 * device details. MyWebViewClient keeps link navigation inside the WebView, swaps the menu and
 * back icons through changeMenuImage, and closes the host activity when a loaded URL carries an
 * isSuccess result. The fragment shares state with other code through the static URL field, which
 * it reads and for three pages extends, and through a static instance returned by getInstance.
 */
package com.melviren.palmplesdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.activity.ProfilePageActivity;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.auth.DeviceInfo;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends Fragment {

    private final String TAG = "WebViewFragment";

    /**
     * Stays null when layoutInit finds no URL, and is reset to null in onDetach, so every later
     * use checks it first.
     */
    public WebView webView;
    private Context mContext;
    /**
     * Holds the shared instance returned by getInstance; it outlives any single host activity,
     * which is why mContext is re-read on each onCreateView.
     */
    private static WebViewFragment webViewFragment;

    private TextView tvTopBarTitle;
    private Button btBack;
    private ImageView ivMenu, ivPre;

    private View inflateView;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static WebViewFragment getInstance() {
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
        }

        return webViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView()");

        mContext = getActivity();

        // With a null parent the inflated root gets no parent-derived layout parameters; the
        // Fragment framework attaches the returned view to the container itself.
        inflateView = inflater.inflate(getResources().getIdentifier("fragment_webview", "layout", mContext.getPackageName()), null);

        layoutInit();

        return inflateView;
    }

    public void layoutInit() {
        // The progress bar is removed by onPageFinished, by both no-page branches below, and by
        // onDestroy as a fallback when no page ever finishes.
        PProgress.createProgressBar(mContext);

        // Back closes the whole host activity rather than stepping back in WebView history,
        // playing the hold and slide-down animations.
        btBack = (Button) inflateView.findViewById(getResources().getIdentifier("bt_member_topbar_back", "id", mContext.getPackageName()));
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()), getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()));
            }
        });

        ivMenu = (ImageView) inflateView.findViewById(getResources().getIdentifier("iv_member_topbar_menu", "id", mContext.getPackageName()));
        ivPre = (ImageView) inflateView.findViewById(getResources().getIdentifier("iv_member_topbar_pre", "id", mContext.getPackageName()));
        // Both icons share one listener, which decides between WebView history and the activity's
        // menu.
        ivMenu.setOnClickListener(onMenuClickListener);
        ivPre.setOnClickListener(onMenuClickListener);

        tvTopBarTitle = (TextView) inflateView.findViewById(getResources().getIdentifier("tv_member_tobbar_title", "id", mContext.getPackageName()));

        // WebView 설정
        if (ProfilePageActivity.mWebviewURL != null) {
            webView = (WebView) inflateView.findViewById(getResources().getIdentifier("wb_web", "id", mContext.getPackageName()));

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new CustomWebChromeClient());

            // Stays null when the URL matches no known page, and TextView shows null text as
            // empty, so the title is blank in that case.
            String result = null;

            // Matching ignores case, so the field must equal one of the Define URLs apart from
            // letter case before the game id is appended.
            if (ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_LOCATIONSERVICE)) {  // 위치서비스 약관
                result = getString(getResources().getIdentifier("location_service_term", "string", mContext.getPackageName()));
                webViewLoad(true, ProfilePageActivity.mWebviewURL);

            } else if (ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_PRIVACYPOLICY)) { //개인정보 보호정책
                result = getString(getResources().getIdentifier("aggrper_info", "string", mContext.getPackageName()));
                webViewLoad(true, ProfilePageActivity.mWebviewURL);

            } else if (ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_TERMSOFUSE)) {  // 이용약관
                result = getString(getResources().getIdentifier("user_agree_", "string", mContext.getPackageName()));
                webViewLoad(true, ProfilePageActivity.mWebviewURL);

            } else if (ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_PALMPLEMANAGE)) {  // 고객센터 정책
                result = getString(getResources().getIdentifier("customer_service_pol", "string", mContext.getPackageName()));
                webViewLoad(true, ProfilePageActivity.mWebviewURL);

            } else if (ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_GAMENEWS)) {  // 공지사항
                result = getString(getResources().getIdentifier("notice", "string", mContext.getPackageName()));
                // The game id is appended to the static field itself, so after this the field
                // holds the full address rather than the bare Define constant.
                ProfilePageActivity.mWebviewURL += MelvirenSdkInternal.getGameId(mContext);
                webViewLoad(true, ProfilePageActivity.mWebviewURL);

            } else if (ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_FAQ)) {  // FAQ
                result = getString(getResources().getIdentifier("faq", "string", mContext.getPackageName()));
                ProfilePageActivity.mWebviewURL += MelvirenSdkInternal.getGameId(mContext);
                webViewLoad(true, ProfilePageActivity.mWebviewURL);

            } else if (ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_CUSTOMERQUESTION)) {  // 고객센터 문의
                result = getString(getResources().getIdentifier("contact_us", "string", mContext.getPackageName()));
                ProfilePageActivity.mWebviewURL += MelvirenSdkInternal.getGameId(mContext);
                webViewLoad(true, ProfilePageActivity.mWebviewURL);

            } else if (ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_EVENT)) {
                result = getString(getResources().getIdentifier("event", "string", mContext.getPackageName()));
                webViewEventLoad(ProfilePageActivity.mWebviewURL);

            } else {
                // An unrecognized URL leaves the WebView configured but blank, and only a network
                // error toast is shown.
                PProgress.destroyProgressBar();
                PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName()));
            }

            tvTopBarTitle.setText(result);

        } else {
            // With no URL the WebView is never looked up, so webView stays null and the null
            // checks in the menu listener and changeMenuImage skip it.
            PProgress.destroyProgressBar();
            PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName()));
        }
    }

    // Webview url loading
    private void webViewLoad(boolean isPost, String url) {
        // Every call in this class passes true, so pages always arrive by POST; the GET branch is
        // only reached by a caller passing false.
        if (isPost) {
            JSONObject jsonObject = new JSONObject();
            JSONObject deviceJsonObject = new JSONObject();

            DeviceInfo deviceInfo = MelvirenSdkInternal.getDeviceInfo(mContext);

            try {
                deviceJsonObject.put("DeviceName", deviceInfo.getDeviceName());
                deviceJsonObject.put("OSName", deviceInfo.getOSName());
                deviceJsonObject.put("Language", deviceInfo.getLanguage());
                deviceJsonObject.put("OSVersion", deviceInfo.getOSVersion());
                deviceJsonObject.put("Country", deviceInfo.getCountry());
                deviceJsonObject.put("DeviceID", deviceInfo.getDeviceID());
                deviceJsonObject.put("Rooting", deviceInfo.getRooting());

                jsonObject.put("MemberNo", MelvirenSdkInternal.mMemberNo);
                jsonObject.put("DeviceInfo", deviceJsonObject);
                jsonObject.put("wt", MelvirenSdkInternal.mSessionTicket);

                // For example the body is
                // message={"MemberNo":…,"DeviceInfo":{"DeviceName":…},"wt":…}; the JSON text is
                // not URL-encoded and is sent as UTF-8 bytes.
                String postDataForAuth = "message=" + jsonObject.toString();

                webView.postUrl(url, EncodingUtils.getBytes(postDataForAuth, "UTF-8"));
                Logger.d(TAG, "url = " + url);

            } catch (JSONException e) {
                // On JSONException only the stack trace is printed and no page is requested.
                e.printStackTrace();
            }

        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Same POST form as webViewLoad but the JSON carries only the member number and session
     * ticket, with no device details.
     */
    private void webViewEventLoad(String url) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("MemberNo", MelvirenSdkInternal.mMemberNo);
            jsonObject.put("wt", MelvirenSdkInternal.mSessionTicket);

            String postDataForAuth = "message=" + jsonObject.toString();
            webView.postUrl(url, EncodingUtils.getBytes(postDataForAuth, "UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i(TAG, "ProfilePageActivity.mWebviewURL : " + ProfilePageActivity.mWebviewURL);
            Logger.i(TAG, "Define.URL_EVENT : " + Define.URL_EVENT);

            // On the event page with history the icon steps back one page; anywhere else the click
            // goes to the host, which must be a ProfilePageActivity or the cast fails.
            if (webView != null && webView.canGoBack() && ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_EVENT)) {
                webView.goBack();

            } else {
                ((ProfilePageActivity) getActivity()).onMenuClick(v);
            }
        }
    };

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading url = " + url);
            Logger.d(TAG, "shouldOverrideUrlLoading webView = " + webView.canGoBack());

            // Loading every link into this same WebView and returning true keeps navigation out of
            // any external browser.
            view.loadUrl(url);
            changeMenuImage();

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String targetString = "isSuccess=";

            Logger.d(TAG, "onPageFinished url = " + url);
            Logger.d(TAG, "shouldOverrideUrlLoading webView = " + webView.canGoBack());

            if (url.contains(targetString)) {
                int start_idx=url.indexOf(targetString);
                // Takes everything after the marker up to the end of the URL: "…?isSuccess=true"
                // yields "true", while "…?isSuccess=true&x=1" yields "true&x=1", which matches
                // none of the three cases, so the page simply stays open.
                String param=url.substring(start_idx+(targetString.length()));

                Logger.d(TAG, "param = " + param);

                if (param != null && param.length() > 0) {
                    if (param.equals("true")) {
                        PAlert.showToast(mContext, getString(getResources().getIdentifier("contact_us_success", "string", mContext.getPackageName())));
                        // Success and failure both close the activity after their toast; "cancel"
                        // closes it without one.
                        getActivity().finish();
                        getActivity().overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()), getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()));

                    } else if (param.equals("false")) {
                        PAlert.showToast(mContext, getString(getResources().getIdentifier("contact_us_fail", "string", mContext.getPackageName())));
                        getActivity().finish();
                        getActivity().overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()), getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()));

                    } else if (param.equals("cancel")) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()), getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()));
                    }
                }
            }

            // Runs for every finished page so the icons follow the WebView's current back history.
            changeMenuImage();
            PProgress.destroyProgressBar();
        }
    }

    /**
     * Shows the back arrow only while the event page has history to return to; in every other
     * state the menu icon is shown, matching the choice made by onMenuClickListener.
     */
    private void changeMenuImage() {
        // The views can be absent when no URL was set or after onDetach cleared webView.
        if (webView != null && ivMenu != null && ivPre != null) {
            if (webView.canGoBack() && ProfilePageActivity.mWebviewURL.equalsIgnoreCase(Define.URL_EVENT)) {
                ivMenu.setVisibility(View.GONE);
                ivPre.setVisibility(View.VISIBLE);

            } else {
                ivMenu.setVisibility(View.VISIBLE);
                ivPre.setVisibility(View.GONE);
            }
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning the base result leaves the WebView's default alert dialog handling in
            // place.
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public void onDestroy() {
        PUtils.recursiveRecycle(btBack);
        PUtils.recursiveRecycle(tvTopBarTitle);
        PUtils.recursiveRecycle(webView);
        PUtils.recursiveRecycle(ivMenu);
        PUtils.recursiveRecycle(ivPre);
        PUtils.recursiveRecycle(inflateView);

        // Covers the case where the page never finished loading, so onPageFinished never removed
        // the progress bar.
        PProgress.destroyProgressBar();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the context matters because the static instance can outlive this activity;
        // onCreateView sets it again.
        mContext = null;

        if (webView != null) {
            webView.destroyDrawingCache();
            // The Fragment lifecycle calls this after onDestroy, so the WebView is destroyed here
            // and the field nulled so later callbacks skip it.
            webView.destroy();
            webView = null;
        }
    }
}
