/*
 * Displays the page named by the notice_url extra in a JavaScript-enabled WebView, under a top bar
 * with back and close buttons. onCreate reads the URL, then layoutInit binds the bar, wires both
 * buttons to one listener, installs the clients and starts loading. Tapped links load inside the
 * same WebView, and the back button walks its history. Close, or back when no history is left,
 * reports -1 through MelvirenSdk.sendInitializeCallback, finishes, and plays a slide animation.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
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

import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;

/**
 * 공지사항 웹뷰 액티비티.
 */
public class NoticeUrlActivity extends Activity {
    private final String TAG = "NoticeActivity";

    /**
     * Stays null when the intent or the extra is absent.
     */
    private String noticeUrl = null;

    private WebView wbNotice;
    private TextView tvTopBarTitle;
    private Button btBack;
    private Button btClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_notice_url", "layout", getPackageName()));
        Intent intent = getIntent();
        if (intent != null) {
            noticeUrl = intent.getStringExtra("EXTRA:notice_url");
        }
        layoutInit();
    }

    /**
     * 레이아웃 초기화.
     */
    private void layoutInit() {
        tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
        tvTopBarTitle.setText(getString(getResources().getIdentifier("melviren", "string", getPackageName())));
        btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
        btClose = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName()));
        btBack.setOnClickListener(onFinishListener);
        btClose.setOnClickListener(onFinishListener);
        // Back starts hidden; changePreButton shows it once the WebView has history to return to.
        btBack.setVisibility(View.GONE);
        btClose.setVisibility(View.VISIBLE);

        wbNotice = (WebView) findViewById(getResources().getIdentifier("notice_url_webview", "id", getPackageName()));
        WebSettings settings = wbNotice.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        wbNotice.setWebViewClient(new MyWebViewClient());
        wbNotice.setWebChromeClient(new CustomWebChromeClient());
        // Loading starts only after both clients are installed, so the first page's events reach
        // them.
        wbNotice.loadUrl(noticeUrl);
    }

    /**
     * 뒤로가기 버튼 바꾸는 함수.
     */
    private void changePreButton() {
        // Called from shouldOverrideUrlLoading before the new URL loads, so it reflects history as
        // it stood at that moment.
        if (wbNotice.canGoBack()) {
            btBack.setVisibility(View.VISIBLE);
        } else {
            btBack.setVisibility(View.GONE);
        }
    }

    /**
     * 웹 뷰 클라이언트.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // On the first link tapped from the start page, canGoBack is still false and back
            // stays hidden; it appears on the second link tapped.
            changePreButton();
            Logger.d(TAG, "shouldOverrideUrlLoading url = " + url);
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d(TAG, "onPageFinished url = " + url);
            // Calls PProgress.destroyProgressBar each time a page finishes loading.
            PProgress.destroyProgressBar();
        }
    }

    /**
     * Its only override passes alerts to the default WebChromeClient handling.
     */
    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * 종료 클릭 이벤트.
     */
    private View.OnClickListener onFinishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName())) {
                if (wbNotice.canGoBack()) {
                    wbNotice.goBack();
                } else {
                    // Back with no history left behaves exactly like close.
                    MelvirenSdk.getInstance().sendInitializeCallback(-1);
                    finish();
                    // The slide animation is set right after finish, so it applies to this
                    // activity's exit.
                    overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", getPackageName()), getResources().getIdentifier("slide_down", "anim", getPackageName()));
                }
            } else if (id == getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName())) {
                MelvirenSdk.getInstance().sendInitializeCallback(-1);
                finish();
                overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", getPackageName()), getResources().getIdentifier("slide_down", "anim", getPackageName()));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bound view, the WebView included, goes to PUtils.recursiveRecycle after the
        // superclass teardown.
        PUtils.recursiveRecycle(wbNotice);
        PUtils.recursiveRecycle(tvTopBarTitle);
        PUtils.recursiveRecycle(btBack);
        PUtils.recursiveRecycle(btClose);
    }
}
