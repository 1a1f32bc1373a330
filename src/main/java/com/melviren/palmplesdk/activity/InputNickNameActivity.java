/*
 * Collects a nickname to finish sign-up for the join type and account data passed in the launching
 * Intent, then joins, stores the session and tells login observers. onCreate reads the Intent
 * extras and an allowed-character list from an asset, and layoutInit wires views that are looked
 * up by resource name. Tapping agree checks the length and starts a JoinLoader. On success its
 * listener writes the profile into preferences and the static fields of MelvirenSdkInternal,
 * uploads the profile photo first when one was passed, then notifies observers and finishes with
 * RESULT_OK. Server codes for a taken or restricted nickname are shown under the field instead.
 */
package com.melviren.palmplesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.loader.JoinLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.SetUserProfilePhotoLoader;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.JoinResult;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.model.auth.UserProfilePhotoResult;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.io.InputStream;
import java.util.regex.Pattern;

public class InputNickNameActivity extends FragmentActivity {
	private final String TAG = "InputNickNameActivity";
	private Context mContext;
	private TextView tvUserAgree, tvPrivacy, tvLocation, tvTopBarTitle, tvJoinNotice,
			tvNotice;
	private EditText etNickName;
	private Button btClose, btBack, btAgree;

	private int mJoinType; // 회원가입 요청이 들어온 SNS Type
	private String mMemberId; // 회원 고유 ID
	/**
	 * Filled from the Intent extras; mProfilePhoto is later replaced by the server's image URL
	 * when the photo upload succeeds.
	 */
	private String mPassword, mEmail, mProfilePhoto, mAccountName;
	/**
	 * Raw contents of the character_filter asset, pasted into a regex character class by
	 * filterAlphaNum; null when the asset is empty or cannot be read.
	 */
	private String allowedLetters;
	private ImageView ivNickNameError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier(
				"activity_input_nick_name", "layout", getPackageName()));
		Logger.e(TAG, TAG);

		// Read before layoutInit installs the input filters, because filterAlphaNum uses this
		// value on every edit.
		allowedLetters = readFilterAsset();
		Logger.e(TAG, allowedLetters);

		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			// With no join_type extra the type is 0, which shows the notice and allows back
			// navigation.
			mJoinType = intent.getIntExtra(
					"EXTRA:join_type", 0);
			mMemberId = intent.getStringExtra("EXTRA:member_id");
			mPassword = intent.getStringExtra("EXTRA:password");
			mEmail = intent.getStringExtra("EXTRA:email");
			mAccountName = intent
					.getStringExtra("EXTRA:account_name");
			mProfilePhoto = intent.getStringExtra("EXTRA:profile_url");

			layoutInit();
		} else {
			// Without an Intent the screen closes before any view is wired.
			finish();
		}
	}

	/**
	 * Sizes one buffer from available() and decodes the bytes with the platform default charset.
	 * Returns null on an empty asset or on any exception; the stream is closed in finally and
	 * close errors are ignored.
	 */
	private String readFilterAsset() {
		AssetManager am = getResources().getAssets();
		InputStream is = null;
		String str = null;
		try {
			is = am.open("character_filter");
			int size = is.available();
			if (size > 0) {
				byte[] buffer = new byte[size];
				is.read(buffer);
				str = new String(buffer);
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e1) {
			}
		}
		return str;
	}

	private void layoutInit() {
		tvUserAgree = (TextView) findViewById(getResources().getIdentifier(
				"tv_nick_useragree", "id", getPackageName()));
		tvPrivacy = (TextView) findViewById(getResources().getIdentifier(
				"tv_nick_aggrper_info", "id", getPackageName()));
		tvLocation = (TextView) findViewById(getResources().getIdentifier(
				"tv_nick_location", "id", getPackageName()));
		tvNotice = (TextView) findViewById(getResources().getIdentifier(
				"input_nick_notice", "id", getPackageName()));
		tvUserAgree.setOnClickListener(termsClickListener);
		tvPrivacy.setOnClickListener(termsClickListener);
		tvLocation.setOnClickListener(termsClickListener);
		LinearLayout llBody = (LinearLayout) findViewById(getResources()
				.getIdentifier("ll_body", "id", getPackageName()));
		// Tapping empty space in the body hides the soft keyboard.
		llBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PUtils.hideKeyboard(mContext, llBody);
			}
		});

		
		tvJoinNotice = (TextView) findViewById(getResources().getIdentifier(
				"tv_nick_notice", "id", getPackageName()));
		btClose = (Button) findViewById(getResources().getIdentifier(
				"bt_tob_bar_close", "id", getPackageName()));
		etNickName = (EditText) findViewById(getResources().getIdentifier(
				"et_nick_nickname", "id", getPackageName()));
		// Both filters run on each edit, and either one returning an empty string drops the whole
		// inserted text.
		etNickName.setFilters(new InputFilter[] { filterAlphaNum,
				specialCharacterFilter });
		etNickName.setOnFocusChangeListener(onInputFocusListener);
		tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier(
				"tv_tob_bar_title", "id", getPackageName()));
		tvTopBarTitle.setText(getString(getResources().getIdentifier(
				"nickname_input", "string", getPackageName())));
		btBack = (Button) findViewById(getResources().getIdentifier(
				"bt_tob_bar_back", "id", getPackageName()));
		btAgree = (Button) findViewById(getResources().getIdentifier(
				"bt_nick_agree", "id", getPackageName()));
		btBack.setOnClickListener(onBackClickListener);
		btAgree.setOnClickListener(onAgreeClickListener);
		ivNickNameError = (ImageView) findViewById(getResources()
				.getIdentifier("iv_nick_nickname_error", "id", getPackageName()));

		// The same join-type rule as onBackPressed: the notice shows only for types 0 and below.
		if (mJoinType > 0) {
			tvNotice.setVisibility(View.GONE);
		} else {
			tvNotice.setVisibility(View.VISIBLE);
		}
		// With close and back hidden, the screen can only be left through the system back key
		// (join type 0 or below) or by finishing the join.
		btClose.setVisibility(View.GONE);
		btBack.setVisibility(View.GONE);
	}

	/**
	 * Picks the terms URL by matching the clicked view's id against the three term view ids.
	 * REORDER_TO_FRONT brings an already running WebViewActivity forward instead of stacking a new
	 * one.
	 */
	private View.OnClickListener termsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int resid = v.getId();
			Intent intent = new Intent(mContext, WebViewActivity.class);
			if (resid == getResources().getIdentifier("tv_nick_useragree",
					"id", mContext.getPackageName())) {
				intent.putExtra("EXTRA:webview_url", Define.URL_TERMSOFUSE);
			} else if (resid == getResources().getIdentifier(
					"tv_nick_aggrper_info", "id", mContext.getPackageName())) {
				intent.putExtra("EXTRA:webview_url", Define.URL_PRIVACYPOLICY);
			} else if (resid == getResources().getIdentifier("tv_nick_location",
					"id", mContext.getPackageName())) {
				intent.putExtra("EXTRA:webview_url", Define.URL_LOCATIONSERVICE);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	};

	protected InputFilter filterAlphaNum = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// The pattern is rebuilt on every edit. matches() needs the whole source to fit, so
			// pasting "ab!" with "!" not listed inserts nothing. A deletion has an empty source
			// that fails the pattern, and returning "" then still deletes.
			Pattern ps = Pattern.compile("[" + allowedLetters + "a-zA-Z0-9]+?");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	protected InputFilter specialCharacterFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Checks only the inserted range. Character.isLetterOrDigit accepts letters of any
			// script, so this filter rejects only symbols, spaces and punctuation, such as the "-"
			// in "a-b".
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	private View.OnFocusChangeListener onInputFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int resId = v.getId();
			// When the nickname field gains focus, the neutral nickname_empty hint is shown.
			// btBack is passed as the view, so the error icon stays hidden and focus is requested
			// on that hidden button.
			if (hasFocus) {
				int stringId = 0;
				if (resId == getResources().getIdentifier("et_nick_nickname",
						"id", getPackageName())) {
					stringId = getResources().getIdentifier("nickname_empty",
							"string", getPackageName());
				}
				if (stringId != 0) {
					setJoinNotice(false, stringId, btBack);
				}
			}
		}
	};

	private View.OnClickListener onAgreeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The nickname is read again from the field at tap time, so it is the same text that
			// checkAllInputs just validated.
			if (checkAllInputs()) {
				LoadManager
						.startLoad(new JoinLoader(mContext, mJoinType, mMemberId, etNickName.getText().toString(), mPassword,mEmail,mAccountName, onJoinLoadListener, true));
			}
		}
	};

	/**
	 * The error icon is shown only when v is the nickname field. Focus moves to v, and isError
	 * picks the error or the default drawable on the left of the notice text.
	 */
	private void setJoinNotice(boolean isError, int stringId, View v) {
		int resId = v.getId();

		if (resId == getResources().getIdentifier("et_nick_nickname",
				"id", getPackageName())) {
			ivNickNameError.setVisibility(View.VISIBLE);
		}

		v.requestFocus();
		if (isError) {
			tvJoinNotice.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getIdentifier("ic_error_small", "drawable",
							mContext.getPackageName()), 0, 0, 0);
		} else {
			tvJoinNotice.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getIdentifier("ic_default_small", "drawable",
							mContext.getPackageName()), 0, 0, 0);
		}

		tvJoinNotice.setText(getString(stringId));
	}

	/**
	 * Rules are checked in order, and only the first failure is shown. For example, "a" gives
	 * nickname_short, and 13 characters give nickname_max_length. Lengths count UTF-16 chars.
	 */
	private boolean checkAllInputs() {
		boolean valid = false;

		String nickName = etNickName.getText().toString();
		// 닉네임 검증
		if (!PUtils.checkInputEmpty(nickName)) {
			setJoinNotice(true, getResources().getIdentifier(
					"nickname_empty", "string", getPackageName()), etNickName);
		} else if (nickName.length() < 2) {
			setJoinNotice(true, getResources().getIdentifier(
					"nickname_short", "string", getPackageName()), etNickName);
		} else if (nickName.length() > 12) {
			setJoinNotice(true, getResources().getIdentifier(
					"nickname_max_length", "string", getPackageName()), etNickName);
		} else {
			valid = true;
		}
		return valid;
	}
	/**
	 * Set by the join listener and read later by sendSnsProfilePhoto and sendLoginNoti, possibly
	 * after the photo upload has returned.
	 */
	private int returnCode = -1;
	private String mReturnMessage = null;
	private OnLoadListener<JoinResult> onJoinLoadListener = new OnLoadListener<JoinResult>() {
		@Override
		public void onLoadSuccess(JoinResult joinResult) {
			// Reset on each callback so a null result reports -1 and no message.
			returnCode = -1;
			mReturnMessage = null;
			if (joinResult != null) {
				returnCode = joinResult.getReturnCode();
				mReturnMessage = joinResult.getReturnMessage();
				// Session state is stored only when myInfo is present, but the photo step and
				// notification still run when it is absent.
				if (returnCode == 0) {
					MyInfo myInfo = joinResult.getMyInfo();
					if (myInfo != null) {
						PreferUtil.setMyInfo(getApplicationContext(), mJoinType, myInfo);

						MelvirenSdkInternal.mLoginType = mJoinType;
						MelvirenSdkInternal.mSessionTicket = joinResult
								.getSessionTicket();
						MelvirenSdkInternal.mMemberNo = myInfo.getMemberNo();
						MelvirenSdkInternal.mNickName = myInfo.getNickName();
						MelvirenSdkInternal.mProfileImgUrl = myInfo.getProfileImgUrl();

						// 최초 로그인 타입이 저장되지 않았으면 저장
						if (PreferUtil.getLoginFirst(getApplicationContext()) == -1) {
							PreferUtil.setLoginFirst(getApplicationContext(),
									mJoinType);
						}
					}
					sendSnsProfilePhoto();
					return;
				} else if (returnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_NICKNAME || returnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_ENTRY) { // 닉네임 중복
					setJoinNotice(
							true,
							getResources().getIdentifier(
									"nickname_exits", "string",
									getPackageName()), etNickName);
					return;
				} else if (returnCode == BaseResult.RETURN_CODE_JOIN_BAD_NICKNAME) { // 금지어 포함
					setJoinNotice(
							true,
							getResources().getIdentifier(
									"nickname_restrict", "string",
									getPackageName()), etNickName);
					return;
				}
			}
			// A null result or any other return code ends here with a network-error toast, and the
			// activity stays open.
			PAlert.showToast(
					mContext,
					getResources()
							.getIdentifier("network_error",
									"string", getPackageName()));
		}
		@Override
		public void onLoadFail(int errorCode, String strError) {
			PAlert.showToast(
					mContext,
					getString(getResources()
							.getIdentifier("network_error",
									"string", getPackageName())));
		}
	};

	private OnLoadListener<UserProfilePhotoResult> onSetUserProfilePhotoLoadListener = new OnLoadListener<UserProfilePhotoResult>() {
		@Override
		public void onLoadSuccess(UserProfilePhotoResult userProfilePhotoResult) {
			// Observers are notified in every case. A non-zero code or a failed upload keeps the
			// URL passed in the extras, and a success replaces it with the uploaded URL.
			if (userProfilePhotoResult != null) {
				if (userProfilePhotoResult.getReturnCode() == 0) {
					mProfilePhoto = userProfilePhotoResult.getimgUrl();
					Logger.d(TAG, "userProfilePhotoResult.getimgUrl() = " + mProfilePhoto);
				}
			}
			sendLoginNoti(mProfilePhoto);
		}
		@Override
		public void onLoadFail(int errorCode, String strError) {
			PAlert.showToast(
					mContext,
					getResources().getIdentifier("network_error",
							"string", getPackageName()));
			sendLoginNoti(mProfilePhoto);
		}
	};
	/**
	 * When a profile URL was passed, notifying and finishing wait for the upload listener.
	 * Otherwise observers get a null image URL and the screen closes at once.
	 */
	private void sendSnsProfilePhoto() {
		if (!PUtils.isNull(mProfilePhoto)) {
			LoadManager.startLoad(new SetUserProfilePhotoLoader(mContext, mProfilePhoto, false, onSetUserProfilePhotoLoadListener, true));
			return;
		}
		LoginNotifier.notifyLoginObservers(returnCode, mReturnMessage,
				new LoginUserInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName, null));
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Member number and nickname come from the static fields set on join success, so this must run
	 * after that callback.
	 */
	private void sendLoginNoti(String imgUrl) {
		LoginNotifier.notifyLoginObservers(returnCode, mReturnMessage,
				new LoginUserInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName, imgUrl));
		setResult(RESULT_OK);
		finish();
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		// 가입 타입이 0 이하일 때만 뒤로 가기 허용
		if (mJoinType <= 0) {
			// For join types above 0 the press is ignored, so the user cannot leave before
			// joining.
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each view field is passed to PUtils.recursiveRecycle after the framework's own teardown.
		PUtils.recursiveRecycle(tvUserAgree);
		PUtils.recursiveRecycle(tvPrivacy);
		PUtils.recursiveRecycle(tvLocation);
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btAgree);
		PUtils.recursiveRecycle(tvJoinNotice);
		PUtils.recursiveRecycle(etNickName);
		PUtils.recursiveRecycle(ivNickNameError);
	}
}
