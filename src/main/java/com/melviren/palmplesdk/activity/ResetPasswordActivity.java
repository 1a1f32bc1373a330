/*
 * Runs a two-step password reset screen. The first press of the submit button checks the typed
 * email; if it passes, the entry panel is swapped for a confirmation panel showing the email
 * underlined. The second press sends the email through SendEmailLoader. The isResetSubmit flag is
 * the state that both the submit and back listeners read to decide which step they are in, and in
 * the second step the back button returns to the first step instead of leaving. The load listener
 * turns the server's return code into a dialog that closes the screen, a toast, or nothing, and
 * views and strings are looked up by resource name at runtime.
 */
package com.melviren.palmplesdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.SendEmailLoader;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;

public class ResetPasswordActivity extends FragmentActivity {
	private final String TAG = "ResetPasswordActivity";
	private Context mContext;
	private TextView tvTopBarTitle, tvResetPwNotice, tvAfterEmail;
	private LinearLayout llResetPwBefore, llResetPwAfter;
	private Button btBack, btSubmit;

	private EditText etEmail;
	/**
	 * Shown by setNotice whenever the notice concerns the email field, for hints and errors alike;
	 * nothing in this class hides it again.
	 */
	private ImageView ivEmailError;
	// true once the email was validated and the confirmation step is shown
	private boolean isResetSubmit = false;

	/**
	 * Captured when step one passes and reused for the send request in step two.
	 */
	private String mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every id, string and drawable below are resolved by name with
		// getIdentifier, which returns 0 for an unknown name, so a renamed resource only shows up
		// at runtime.
		setContentView(getResources().getIdentifier("activity_reset_password", "layout", getPackageName()));

		mContext = this;

		layoutInit();

	}

	private void layoutInit() {
		// Tapping empty space in the body hides the soft keyboard.
		LinearLayout llBody = (LinearLayout) findViewById(getResources().getIdentifier("ll_body", "id", getPackageName()));
		llBody.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PUtils.hideKeyboard(mContext, llBody);
			}
		});

		llResetPwBefore = (LinearLayout) findViewById(getResources().getIdentifier("ll_resetpw_before", "id", getPackageName()));
		llResetPwAfter = (LinearLayout) findViewById(getResources().getIdentifier("ll_resetpw_after", "id", getPackageName()));

		// Starts in step one, with the entry panel visible and the confirmation panel gone,
		// matching the initial false of isResetSubmit.
		llResetPwBefore.setVisibility(View.VISIBLE);
		llResetPwAfter.setVisibility(View.GONE);

		tvAfterEmail = (TextView) findViewById(getResources().getIdentifier("tv_resetpw_after_email", "id", getPackageName()));
		tvResetPwNotice = (TextView) findViewById(getResources().getIdentifier("tv_resetpw_notice", "id", getPackageName()));
		etEmail = (EditText) findViewById(getResources().getIdentifier("et_resetpw_email", "id", getPackageName()));
		// Focusing the email field puts a hint in the notice line; see onInputFocusListener.
		etEmail.setOnFocusChangeListener(onInputFocusListener);

		tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
		tvTopBarTitle.setText(getString(getResources().getIdentifier("password_reset", "string", getPackageName())));

		btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
		btSubmit = (Button) findViewById(getResources().getIdentifier("bt_resetpw_submit", "id", getPackageName()));
		btSubmit.setText(getString(getResources().getIdentifier("confirm", "string", getPackageName())));

		btBack.setOnClickListener(onBackClickListener);
		btSubmit.setOnClickListener(onSubmitClickListener);

		ivEmailError = (ImageView) findViewById(getResources().getIdentifier("iv_resetpw_email_error", "id", getPackageName()));
	}

	/**
	 * When the email field gains focus, shows the email_empty string as a hint with the default
	 * icon, and losing focus changes nothing. For any other view resId stays 0 and the guard skips
	 * setNotice.
	 */
	private View.OnFocusChangeListener onInputFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int resId = 0;
			int viewId = v.getId();
			if (hasFocus) {
				if (viewId == getResources().getIdentifier("et_resetpw_email", "id", getPackageName())) {
					resId = getResources().getIdentifier("email_empty", "string", getPackageName());
				}

				if (resId != 0)
					setNotice(false, resId, v);
			}
		}
	};

	/**
	 * Writes a message into the single notice line: isError picks the small error icon or the
	 * default one, and resId is the string shown. For the email field the error image is also
	 * shown, and v is given focus. It serves both focus hints (isError false) and validation
	 * failures from checkAllInputs (isError true).
	 */
	private void setNotice(boolean isError, int resId, View v) {
		int viewId = v.getId();
		if(viewId == getResources().getIdentifier("et_resetpw_email", "id", getPackageName()))
			ivEmailError.setVisibility(View.VISIBLE);
		// Moving focus here puts the cursor in the field that a failed check points at.
		v.requestFocus();

		if (isError) {
			tvResetPwNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_error_small", "drawable", mContext.getPackageName()), 0, 0, 0);
		} else {
			tvResetPwNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_default_small", "drawable", mContext.getPackageName()), 0, 0, 0);
		}

		tvResetPwNotice.setText(getString(resId));
	}

	/**
	 * The first press (isResetSubmit false) validates and, on success, switches to step two and
	 * relabels the button; a failed check stays in step one with the notice set by checkAllInputs.
	 * The second press starts the send request, and since the flag is not reset, each further
	 * press sends again.
	 */
	private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if(!isResetSubmit) {
				if (checkAllInputs()) {
					llResetPwBefore.setVisibility(View.GONE);
					llResetPwAfter.setVisibility(View.VISIBLE);

					mEmail = etEmail.getText().toString();

					SpannableString spanString = new SpannableString(mEmail);
					// Underlines the whole email, from index 0 to its length, for the confirmation
					// panel.
					spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);

					tvAfterEmail.setText(spanString);

					isResetSubmit = true;
					btSubmit.setText(getString(getResources().getIdentifier("submit_whitespace", "string",getPackageName())));
				}
			} else {
				// mEmail was set in step one, so it is non-null whenever this branch runs.
				LoadManager.startLoad(new SendEmailLoader(mContext, mEmail, onSendEmailLoadListener, true));
			}

		}
	};

	/**
	 * Maps the send result. Codes 0 and RETURN_CODE_ACCOUNT_NOT_REGISTERED each show a
	 * notification dialog whose confirm button dismisses it and leaves through onBackPressed.
	 * 50004 shows nothing and keeps the screen open, and any other code, or a null result, shows
	 * the network_error toast.
	 */
	private OnLoadListener<BaseResult> onSendEmailLoadListener = new OnLoadListener<BaseResult>() {

		@Override
		public void onLoadSuccess(BaseResult result) {
			if (result != null) {
				int returnCode = result.getReturnCode();
				if (returnCode == 0) {
					AlertDialog.Builder alertDlg = new AlertDialog.Builder(mContext);
					alertDlg.setTitle(mContext.getString(mContext.getResources().getIdentifier("notification", "string", mContext.getPackageName())));
					alertDlg.setMessage(mContext.getString(getResources().getIdentifier("send_password_email", "string", getPackageName())));

					alertDlg.setPositiveButton(mContext.getString(mContext.getResources().getIdentifier("confirm", "string", mContext.getPackageName())), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBackPressed();
						}
					});
					alertDlg.show();

				} else if (returnCode == BaseResult.RETURN_CODE_ACCOUNT_NOT_REGISTERED) {
					AlertDialog.Builder alertDlg = new AlertDialog.Builder(mContext);
					alertDlg.setTitle(mContext.getString(mContext.getResources().getIdentifier("notification", "string", mContext.getPackageName())));
					alertDlg.setMessage(mContext.getString(getResources().getIdentifier("forgetpwd_fail", "string", getPackageName())));

					alertDlg.setPositiveButton(mContext.getString(mContext.getResources().getIdentifier("confirm", "string", mContext.getPackageName())), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBackPressed();
						}
					});
					alertDlg.show();
				} else if (returnCode == 50004) {
					// no message is shown for this code
				} else {
					PAlert.showToast(mContext, getString(getResources().getIdentifier("network_error", "string", getPackageName())));
				}
			} else
				PAlert.showToast(mContext, getString(getResources().getIdentifier("network_error", "string", getPackageName())));
		}

		@Override
		public void onLoadFail(int errorCode, String msg) {
			// Load failures show the loader's own message rather than a resource string.
			PAlert.showToast(mContext, msg);
		}
	};

	/**
	 * Validates the trimmed field text in order, emptiness first and then email format, and
	 * reports only the first failure through setNotice with the error icon. For example, input of
	 * only spaces trims to empty and gets email_empty without the format check running. Returns
	 * true only when both PUtils checks pass.
	 */
	private boolean checkAllInputs() {
		boolean result = false;
		String inputEmail = etEmail.getText().toString().trim();

		if (!PUtils.checkInputEmpty(inputEmail)) {
			setNotice(true, getResources().getIdentifier("email_empty", "string", getPackageName()), etEmail);
		} else if (!PUtils.checkEmail(inputEmail)) {
			setNotice(true, getResources().getIdentifier("invalid_email", "string", getPackageName()), etEmail);
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		this.finish();
	}

	/**
	 * In step one this leaves the screen. In step two it goes back to the entry panel, clears
	 * isResetSubmit and restores the confirm label, leaving the typed email in the field.
	 */
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isResetSubmit) {
				onBackPressed();
			} else {
				llResetPwBefore.setVisibility(View.VISIBLE);
				llResetPwAfter.setVisibility(View.GONE);
				isResetSubmit = false;
				btSubmit.setText(getString(getResources().getIdentifier("confirm", "string",getPackageName())));
			}
		}
	};

	@Override
	protected void onDestroy() {
		// After the base teardown, each view held in a field is passed to PUtils.recursiveRecycle;
		// llBody is not held and so is not passed.
		super.onDestroy();
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(llResetPwBefore);
		PUtils.recursiveRecycle(llResetPwAfter);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btSubmit);
		PUtils.recursiveRecycle(tvResetPwNotice);
		PUtils.recursiveRecycle(etEmail);
		PUtils.recursiveRecycle(ivEmailError);
		PUtils.recursiveRecycle(tvAfterEmail);
	}
}
