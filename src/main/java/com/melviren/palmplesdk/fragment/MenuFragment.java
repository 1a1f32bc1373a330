/*
 * Builds the side menu for ProfilePageActivity and routes each row tap to a content fragment. The
 * layout and every row id are looked up by name at runtime against the host package. Profile and
 * settings rows switch to those fragments' cached instances. Web rows first store a URL in the
 * static ProfilePageActivity.mWebviewURL, then switch to WebViewFragment. All switching goes
 * through the host's switchContent, and the row views are recycled when the fragment is destroyed.
 */
package com.melviren.palmplesdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.activity.ProfilePageActivity;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PUtils;

/**
 * ProfilePageActivity에서 메뉴를 처리하는 Fragment
 *
 */
public class MenuFragment extends BaseFragment {

	/**
	 * Cached instances kept in static fields: getInstance creates menuFragment once, and the click
	 * listeners refresh the other three from their own getInstance calls before each switch.
	 */
	private static MenuFragment menuFragment;
	private static ProfileFragment profileFragment;
	private static SettingFragment settingFragment;
	private static WebViewFragment webViewFragment;

	private static String TAG = "MenuFragment";

	private Context mContext;

	private ProfilePageActivity profilePageActivity;

	/**
	 * Row views found in layoutInit; llHome and llProfile both lead to the profile screen.
	 */
	private LinearLayout llHome, llProfile, llSetting, llEvent, llNotice, llContactUs, llFAQ, llMelvirenManage;

	private View.OnClickListener onProfileClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			profileFragment = ProfileFragment.getInstance();
			switchFragment(profileFragment);
		}
	};

	private View.OnClickListener onSettingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			settingFragment = SettingFragment.getInstance();
			switchFragment(settingFragment);
		}
	};

	private View.OnClickListener onWebViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Row ids are resolved by name on every click and compared in turn. Of the five rows
			// wired to this listener, only the event row matches none of the four names, so it
			// falls through to URL_EVENT. For example, a tap on ll_menu_item_faq stores URL_FAQ.
			int resid = v.getId();
			if (resid == getResources().getIdentifier("ll_menu_item_notice", "id", mContext.getPackageName())) {
				ProfilePageActivity.mWebviewURL = Define.URL_GAMENEWS;

			} else if (resid == getResources().getIdentifier("ll_menu_item_contactus", "id", mContext.getPackageName())) {
				ProfilePageActivity.mWebviewURL = Define.URL_CUSTOMERQUESTION;

			} else if(resid == getResources().getIdentifier("ll_menu_item_faq", "id", mContext.getPackageName())) {
				ProfilePageActivity.mWebviewURL = Define.URL_FAQ;

			} else if(resid == getResources().getIdentifier("ll_menu_item_palmplemanage", "id", mContext.getPackageName())) {
				ProfilePageActivity.mWebviewURL = Define.URL_PALMPLEMANAGE;

			} else {
				ProfilePageActivity.mWebviewURL = Define.URL_EVENT;
			}

			// The URL is written before the switch, so it is already in place when the web
			// fragment is shown.
			webViewFragment = WebViewFragment.getInstance();
			switchFragment(webViewFragment);
		}
	};

	public static MenuFragment getInstance() {
		if (menuFragment == null) {
			menuFragment = new MenuFragment();
		}
		return menuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");

		// Inflated with a null parent, so the layout's root layout params are not applied here.
		View v = inflater.inflate(getResources().getIdentifier("fragment_menu", "layout", getActivity().getPackageName()), null);
		// Must be assigned before layoutInit, which calls mContext.getPackageName() for every id
		// lookup.
		mContext = getActivity();
		layoutInit(v);

		return v;
	}

	@Override
	public void onResume() {
		Logger.i(TAG, "onResume()");
		super.onResume();
	}

	private void layoutInit(View v) {
		llHome = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_menu_item_home", "id", mContext.getPackageName()));
		llProfile = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_menu_item_profile", "id", mContext.getPackageName()));
		llSetting = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_menu_item_settings", "id", mContext.getPackageName()));
		llEvent = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_menu_item_event", "id", mContext.getPackageName()));
		llNotice = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_menu_item_notice", "id", mContext.getPackageName()));
		llContactUs = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_menu_item_contactus", "id", mContext.getPackageName()));
		llFAQ = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_menu_item_faq", "id", mContext.getPackageName()));
		llMelvirenManage = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_menu_item_palmplemanage", "id", mContext.getPackageName()));

		// Home and Profile share one listener, and the five web rows share another that tells them
		// apart by view id.
		llHome.setOnClickListener(onProfileClickListener);
		llProfile.setOnClickListener(onProfileClickListener);
		llSetting.setOnClickListener(onSettingClickListener);
		llNotice.setOnClickListener(onWebViewClickListener);
		llEvent.setOnClickListener(onWebViewClickListener);
		llContactUs.setOnClickListener(onWebViewClickListener);
		llFAQ.setOnClickListener(onWebViewClickListener);
		llMelvirenManage.setOnClickListener(onWebViewClickListener);
	}

	private void switchFragment(Fragment showFragment) {
		// When the fragment is no longer attached, getActivity() returns null and the tap is
		// ignored rather than dereferenced.
		if (getActivity() != null) {
			profilePageActivity = (ProfilePageActivity) getActivity();
			profilePageActivity.switchContent(showFragment);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Row views are handed to PUtils.recursiveRecycle after the base teardown, using the
		// references saved in layoutInit.
		PUtils.recursiveRecycle(llHome);
		PUtils.recursiveRecycle(llProfile);
		PUtils.recursiveRecycle(llSetting);
		PUtils.recursiveRecycle(llNotice);
		PUtils.recursiveRecycle(llContactUs);
		PUtils.recursiveRecycle(llFAQ);
		PUtils.recursiveRecycle(llMelvirenManage);
	}
}
