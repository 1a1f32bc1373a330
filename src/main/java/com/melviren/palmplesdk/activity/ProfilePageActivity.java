/*
 * Hosts the profile area inside a SlidingMenu. MenuFragment sits in the behind (left) panel, and
 * the content frame shows a web, setting or profile fragment chosen from the launching intent's
 * "EXTRA:profile_display" value. Profile data lives in public static fields that other code reads
 * and writes; onDestroy clears the URL, image and account list but leaves myDetailInfo. Later
 * navigation goes through switchContent, the menu opens through onMenuClick, and back presses step
 * through the web view's history before leaving.
 */
package com.melviren.palmplesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.fragment.MenuFragment;
import com.melviren.palmplesdk.fragment.ProfileFragment;
import com.melviren.palmplesdk.fragment.SettingFragment;
import com.melviren.palmplesdk.fragment.WebViewFragment;
import com.melviren.palmplesdk.model.auth.AccountInfo;
import com.melviren.palmplesdk.model.auth.MyDetailInfo;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;

public class ProfilePageActivity extends SlidingFragmentActivity {
	
	private static final String TAG = "ProfilePageActivity";
	public String mDisplayType = null;	//menu에서 선택된 profile view타입
	private Context mContext;
	
	//profile data
	public static MyDetailInfo myDetailInfo = null;
	/**
	 * These static fields outlive any single activity instance until onDestroy clears them.
	 */
	public static List<AccountInfo> accountInfoList = null;
	public static Bitmap mProfileImg= null;
	public static String mWebviewURL = null;
	
	private FragmentTransaction fragmentTransaction;
	private WebViewFragment webViewFragment = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// Without an intent, the profile view is used. A null display type read from the intent
		// also falls through to the profile fragment in showLayout.
		if (getIntent() != null) {
			mDisplayType = getIntent().getStringExtra("EXTRA:profile_display");
			mWebviewURL = getIntent().getStringExtra("EXTRA:webview_url");
		} else {
			mDisplayType = "EXTRA:profile_display_profile";
		}
		showLayout();
		Logger.d(TAG, "mDisplayType() : " + mDisplayType);
		Logger.d(TAG, "mDisplayType() : " + mWebviewURL);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.i(TAG, "onNewIntent()");
		super.onNewIntent(intent);
	}

	private void showLayout() {
		Logger.d(TAG, "showLayout()");
		// 왼쪽 메뉴 레이아웃 생성
		setBehindContentView(getResources().getIdentifier("menu_frame", "layout", getPackageName()));
		// One transaction carries both the menu replace and the content add. It is committed once,
		// at the end, after both the behind and the content layouts are set.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(getResources().getIdentifier("menu_frame", "id", getPackageName()), MenuFragment.getInstance());
		
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(getResources().getIdentifier("shadow_width", "dimen", getPackageName()));
		sm.setShadowDrawable(getResources().getIdentifier("shadow", "drawable", mContext.getPackageName()));
		sm.setBehindOffsetRes(getResources().getIdentifier("slidingmenu_offset", "dimen", getPackageName()));
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		// 오른쪽 메인 레이아웃 생성
		setContentView(getResources().getIdentifier("content_frame", "layout", getPackageName()));
		// The web fragment is chosen only on an exact, case-sensitive match and only when the URL
		// passes the PUtils.isNull check. The setting type is matched ignoring case, and anything
		// else, including null, shows the profile fragment.
		if ("EXTRA:profile_display_web".equals(mDisplayType) && !PUtils.isNull(mWebviewURL)) {
			webViewFragment = WebViewFragment.getInstance();
			fragmentTransaction.add(getResources().getIdentifier("content_frame", "id", getPackageName()), webViewFragment, "WebViewFragment");
		} else if ("EXTRA:profile_display_setting".equalsIgnoreCase(mDisplayType)) {
			fragmentTransaction.add(getResources().getIdentifier("content_frame", "id", getPackageName()), SettingFragment.getInstance(), "SettingFragment");
		} else {
			fragmentTransaction.add(getResources().getIdentifier("content_frame", "id", getPackageName()), ProfileFragment.getInstance(), "ProfileFragment");
		}
		fragmentTransaction.commit();
	}
	
	@Override
	public void onBackPressed() {
		// Back first steps through the web view's history. Only when there is none left is the URL
		// cleared and the activity closed with the slide-down animation.
		if (webViewFragment != null && webViewFragment.webView != null && webViewFragment.webView.canGoBack()) {
			webViewFragment.webView.goBack();
		} else {
			mWebviewURL = null;
			super.onBackPressed();
			overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()), 
					getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()));
		}
	}

	@Override
	protected void onResume() {
		Logger.i(TAG, "onResume()");
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		Logger.i(TAG, "onDestroy()");
		super.onDestroy();
		mWebviewURL = null;
		if (mProfileImg != null) {
			mProfileImg.recycle();
			mProfileImg = null;
		}
		if (accountInfoList != null) {
			accountInfoList.clear();
			accountInfoList = null;
		}
		if (webViewFragment != null) {
			webViewFragment = null;
		}
		fragmentTransaction = null;
	}
	
	/**
	 * myDetailInfo의 프로필 이미지를 리사이즈된 경로에서 불러온다.
	 */
	public static void loadProfileImg(Context context) {
		// myDetailInfo must already be set before this is called, since it is dereferenced
		// directly.
		String strProfileImgUrl = myDetailInfo.getProfileImgUrl();
		if (!PUtils.isNull(strProfileImgUrl)) {
			// 프로파일 이미지 url 중에 필요한 부분 취합
			Logger.d(TAG, "myDetailInfo.getProfileImgUrl() = " + strProfileImgUrl);
			// split treats Define.PROFILE_PHOTO_URL as a regular expression. With URL =
			// PROFILE_PHOTO_URL + "a/b.jpg", urlBody is ["", "a/b.jpg"], and the loaded path
			// becomes PROFILE_PHOTO_URL + PROFILE_PHOTO_URL_RESIZE + "a/b.jpg". A URL without that
			// prefix yields one element and leaves mProfileImg unchanged.
			String[] urlBody = strProfileImgUrl.split(Define.PROFILE_PHOTO_URL);

			// 프로파일 이미지 경로 완성
			if (urlBody.length > 1 && urlBody[1] != null && urlBody[1].length() > 0) {
				strProfileImgUrl = Define.PROFILE_PHOTO_URL + Define.PROFILE_PHOTO_URL_RESIZE + urlBody[1];
				Logger.d(TAG, "resize profileImgUrl = " + strProfileImgUrl);

				mProfileImg = PUtils.urlToBitmap(context, strProfileImgUrl);
			}
		}
	}

	/**
	 * fragment에서 menu화면 호출
	 */
	public void onMenuClick(View v) {
		toggle();
	}
	
	/**
	 * menuFragment에서 선택 시, baseActivity의 Layout변경
	 */
	public void switchContent(Fragment fragment) {
		// Selecting the shared WebViewFragment instance swaps in a new WebViewFragment, so the
		// identity check below cannot match and the web content is always replaced. Other
		// selections clear webViewFragment, so back no longer steps through web history.
		if (fragment == WebViewFragment.getInstance()) {
			webViewFragment = new WebViewFragment();
			fragment = webViewFragment;
		} else {
			webViewFragment = null;
		}
		// Choosing the fragment already in the content frame only closes the menu, without a new
		// transaction.
		if (fragment == getSupportFragmentManager().findFragmentById(getResources().getIdentifier("content_frame", "id", mContext.getPackageName()))) {
			getSlidingMenu().showContent();
			return;
		}
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(getResources().getIdentifier("content_frame", "id", mContext.getPackageName()), fragment);
		fragmentTransaction.commit();
		getSlidingMenu().showContent();
	}
}
