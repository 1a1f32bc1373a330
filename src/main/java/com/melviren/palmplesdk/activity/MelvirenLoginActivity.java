/*
 * Shows an email/password login form, checks the input locally, then hands it to LoginLoader
 * through LoadManager and reacts to the returned code. Inline notices come from setNotice, which
 * the focus listener uses for neutral hints and the validation and result paths use for errors.
 * setNotice moves focus, toggles the per-field error icon and sets the message line. A successful
 * login writes the session and profile into static MelvirenSdkInternal fields and preferences,
 * notifies login observers, signals the heartbeat service and finishes with RESULT_OK. A
 * successful join launched from here also finishes this screen with RESULT_OK.
 */
package com.melviren.palmplesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.LoginLoader;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.LoginResult;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

public class MelvirenLoginActivity extends FragmentActivity {
	
	private final String TAG = "MelvirenLoginActivity";

	private TextView tvTopBarTitle;
	private Button btBack;
	private Button btLogin;
	private Button btJoin;
	private Button btFindPw;
	
	private ImageView ivEmailError;
	private ImageView ivPassWordError;
	private EditText etEmail;
	private EditText etPassword;
	private TextView tvPloginNotice;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The layout, and every view, string and drawable below, is looked up by name at run time
	    // with getIdentifier, which returns 0 when no resource of that name and type exists in the
	    // package.
	    setContentView(getResources().getIdentifier("activity_melviren_login", "layout", getPackageName()));
	    mContext = this;
	    layoutInit();
	}
	
	private void layoutInit() {
		LinearLayout llBody = (LinearLayout) findViewById(getResources().getIdentifier("ll_body", "id", getPackageName()));
		// Tapping the body area outside the inputs dismisses the soft keyboard; llBody is captured
		// by the anonymous listener, so it must stay effectively final.
		llBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PUtils.hideKeyboard(mContext, llBody);
			}
		});
		tvPloginNotice = (TextView) findViewById(getResources().getIdentifier("tv_ploin_notice", "id", getPackageName()));
		etEmail = (EditText) findViewById(getResources().getIdentifier("et_plogin_email", "id", getPackageName()));
		etPassword = (EditText) findViewById(getResources().getIdentifier("et_plogin_password", "id", getPackageName()));
		etEmail.setOnFocusChangeListener(onInputFocusListener);
		etPassword.setOnFocusChangeListener(onInputFocusListener);
		tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
		tvTopBarTitle.setText(getString(getResources().getIdentifier("login", "string", getPackageName())));
		// The top bar's close button is hidden, so back is the only bar action on this screen.
		findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName())).setVisibility(View.GONE);
		btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
		btLogin = (Button) findViewById(getResources().getIdentifier("bt_plogin_login", "id", getPackageName()));
		btJoin = (Button) findViewById(getResources().getIdentifier("bt_plogin_join", "id", getPackageName()));
		btFindPw = (Button) findViewById(getResources().getIdentifier("bt_plogin_findpw", "id", getPackageName()));
		
		btBack.setOnClickListener(onBackClickListener);
		btLogin.setOnClickListener(onLoginClickListener);
		btJoin.setOnClickListener(onJoinClickListener);
		btFindPw.setOnClickListener(onFindPasswordClickListener);
		
		ivEmailError = (ImageView) findViewById(getResources().getIdentifier("iv_ploin_email_error", "id", getPackageName()));
		ivPassWordError = (ImageView) findViewById(getResources().getIdentifier("iv_ploin_pw_error", "id", getPackageName()));
	}
	
	/**
	 * When either input field gains focus, its "empty" prompt is shown as a neutral hint (err
	 * false). Losing focus changes nothing, and a view matching neither id leaves resId at 0 and
	 * is skipped.
	 */
	private View.OnFocusChangeListener onInputFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int id = v.getId();
			if (hasFocus) {
				int resId = 0;
				if (id == getResources().getIdentifier("et_plogin_email", "id", getPackageName())) {
					resId = getResources().getIdentifier("email_empty", "string", getPackageName());
				} else if (id == getResources().getIdentifier("et_plogin_password", "id", getPackageName())) {
					resId = getResources().getIdentifier("password_empty", "string", getPackageName());
				}
				if (resId != 0) {
					setNotice(false, resId, v);
				}
			}
		}
	};
	
	/**
	 * err selects the error or default icon for the notice line. The field view v decides which of
	 * the two error icons is visible, and any other view leaves both icons as they were.
	 */
	private void setNotice(boolean err, int resId, View v) {
		int id = v.getId();
		
		if (id == getResources().getIdentifier("et_plogin_email", "id", getPackageName())) {
			ivEmailError.setVisibility(View.VISIBLE);
			ivPassWordError.setVisibility(View.GONE);
		} else if (id == getResources().getIdentifier("et_plogin_password", "id", getPackageName())) {
			ivEmailError.setVisibility(View.GONE);
			ivPassWordError.setVisibility(View.VISIBLE);
		}
		// Focus is requested before the notice text is written. If focus actually moves, the focus
		// listener runs setNotice(false, ...) first, and the lines below then overwrite its
		// neutral icon and hint with this call's icon and message.
		v.requestFocus();
		
		if (err) {
			tvPloginNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_error_small", "drawable", mContext.getPackageName()), 0, 0, 0);
		} else {
			tvPloginNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_default_small", "drawable", mContext.getPackageName()), 0, 0, 0);
		}
		tvPloginNotice.setText(getString(resId));
	}
	
	private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkAllInputs()) {
				PProgress.createProgressBar(mContext);
				// The button stays disabled until onLoginLoadListener reports success or failure,
				// so a second tap cannot start a parallel login request.
				btLogin.setEnabled(false);
				// Email and password are sent as typed, without the trim that checkAllInputs
				// applies to the email.
				LoadManager.startLoad(new LoginLoader(mContext, 
						1, 
						etEmail.getText().toString(), 
						etPassword.getText().toString(), 
						true,
						onLoginLoadListener,
						true));
			}
		};
	};
	
	private OnLoadListener<LoginResult> onLoginLoadListener = new OnLoadListener<LoginResult>() {

		@Override
		public void onLoadSuccess(LoginResult result) {
			PProgress.destroyProgressBar();
			btLogin.setEnabled(true);
			// A null result is reported as a network error. A non-null result whose code matches
			// none of the branches below only clears the progress bar and re-enables the button.
			if (result != null) {
				int returnCode = result.getReturnCode();
				String returnMessage = result.getReturnMessage();
				
				if (returnCode == 0) {
					MelvirenSdkInternal.mSessionTicket = result.getSessionTicket();
					// If the result carries no MyInfo, the observers below still receive a
					// LoginUserInfo built from whatever member number, nickname and image URL the
					// static fields already held.
					if (result.getMyInfo() != null) {
						MyInfo myinfo = result.getMyInfo();
						PreferUtil.setMyInfo(getApplicationContext(), 1, myinfo);
						MelvirenSdkInternal.mLoginType = 1;
						MelvirenSdkInternal.mMemberNo = myinfo.getMemberNo();
						MelvirenSdkInternal.mNickName = myinfo.getNickName();
						MelvirenSdkInternal.mProfileImgUrl = myinfo.getProfileImgUrl();
					}
					LoginNotifier.notifyLoginObservers(returnCode, returnMessage, new LoginUserInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName, MelvirenSdkInternal.mProfileImgUrl));
					// The heartbeat service is signalled before finish, while this activity is
					// still alive.
					reOrderConfirm();
					setResult(RESULT_OK);
					finish();
				} else if (returnCode == BaseResult.RETURN_CODE_PLOGIN_FAIL_OVERCOUNT) {
					Intent intent = new Intent(mContext, BlockLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else if (returnCode == BaseResult.RETURN_CODE_PLOGIN_BAN_MEMBER) {
					PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("ban_member_noti", "string", mContext.getPackageName())));
					// Observers get -1 with the ban message and no user info, and the screen
					// closes without setting a result.
					LoginNotifier.notifyLoginObservers(-1, mContext.getString(mContext.getResources().getIdentifier("ban_member_noti", "string", mContext.getPackageName())), null);
					finish();
				} else if (returnCode == BaseResult.RETURN_CODE_PLOGIN_DIFF_PASSWORD) {
					// A wrong password is shown as an error notice on the password field, and the
					// entered values are kept.
					setNotice(true, getResources().getIdentifier("invalid_id_info", "string", getPackageName()), etPassword);
				} else if (returnCode == BaseResult.RETURN_CODE_PLOGIN_UNKNOWN_MEMBERID || returnCode == BaseResult.RETURN_CODE_PLOGIN_UNKNOWN_MEMBERNO) {
					PAlert.showAlert(mContext, getString(getResources().getIdentifier("account_not_registered", "string", getPackageName())));
				}
			} else {
				PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
			}
		}

		@Override
		public void onLoadFail(int errCode, String errMsg) {
			PProgress.destroyProgressBar();
			btLogin.setEnabled(true);
			PAlert.showToast(mContext, errMsg);
		}
	};
	
	/**
	 * Validates the email first and checks the password only once the email passes, so at most one
	 * notice is shown per attempt and focus lands on the first failing field. The email is
	 * trimmed; the password is not, and it must be 6 to 12 characters inclusive. For example,
	 * "abcde" (5) gets password_short, "abcdefghijklm" (13) gets password_max_length, and "abcdef"
	 * passes.
	 */
	private boolean checkAllInputs() {
		boolean isValid = false;
		String email = etEmail.getText().toString().trim();
		if (!PUtils.checkInputEmpty(email)) {
			setNotice(true, getResources().getIdentifier("email_empty", "string", getPackageName()), etEmail);
		} else if (!PUtils.checkEmail(email)) {
			setNotice(true, getResources().getIdentifier("invalid_email", "string", getPackageName()), etEmail);
		} else {
			String pw = etPassword.getText().toString();
			if (!PUtils.checkInputEmpty(pw)) {
				setNotice(true, getResources().getIdentifier("password_empty", "string", getPackageName()), etPassword);
			} else if (pw.length() < 6) {
				setNotice(true, getResources().getIdentifier("password_short", "string", getPackageName()), etPassword);
			} else if (pw.length() > 12) {
				setNotice(true, getResources().getIdentifier("password_max_length", "string", getPackageName()), etPassword);
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
	
	private View.OnClickListener onJoinClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MelvirenJoinActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// onActivityResult matches request code 11 to tell a finished join apart from other
			// results.
			startActivityForResult(intent, 11);
		};
	};
	
	private View.OnClickListener onFindPasswordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ResetPasswordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		};
	};
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	private void reOrderConfirm() {
		Logger.i(TAG, "reOrderConfirm");
		// setPackage limits the service intent to this app's own package, so the action resolves
		// only to a service declared there.
		Intent service = new Intent(Define.HEARTBEAT_SERVICE).setPackage(getPackageName());
		HeartbeatService.mIsOrderConfirm = true;
		service.putExtra("EXTRA:service_order_confirm", true);
		mContext.startService(service);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// A join that ended with RESULT_OK is passed on to this screen's caller as a successful
		// login, and this screen closes too; any other result leaves the login form open.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		Logger.i(TAG, "onDestroy()");
		super.onDestroy();
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btLogin);
		PUtils.recursiveRecycle(btJoin);
		PUtils.recursiveRecycle(btFindPw);
		PUtils.recursiveRecycle(etEmail);
		PUtils.recursiveRecycle(etPassword);
		PUtils.recursiveRecycle(ivEmailError);
		PUtils.recursiveRecycle(ivPassWordError);
		PUtils.recursiveRecycle(tvPloginNotice);
	}
}
