/*
 * Base fragment for screens hosted by ProfilePageActivity. It supplies a shared menu click
 * listener that forwards clicks to the host activity. Its default onCreateView returns a blank
 * View, and subclasses override it with their own layouts.
 */
package com.melviren.palmplesdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melviren.palmplesdk.activity.ProfilePageActivity;
import com.melviren.palmplesdk.util.Logger;

public class BaseFragment extends Fragment {
	
	private static String TAG = "BaseFragment";
	
	private Context mContext;
	
	private ProfilePageActivity profilePageActivity;
	
	/**
	 * Casts the host activity at click time, so the host must be a ProfilePageActivity, otherwise
	 * the cast throws ClassCastException.
	 */
	protected View.OnClickListener onMenuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			profilePageActivity = (ProfilePageActivity) getActivity();
			profilePageActivity.onMenuClick(v);
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");
		return new View(mContext);
	}

	@Override
	public void onResume() {
		Logger.i(TAG, "onResume()");
		super.onResume();
	}
}
