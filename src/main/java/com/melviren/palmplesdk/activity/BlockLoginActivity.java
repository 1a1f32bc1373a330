/*
 * Runs a two-step email screen. The first tap on submit checks the typed address and swaps the
 * entry panel for a confirmation panel that shows the address underlined. The second tap sends the
 * stored address through LoadManager with a SendEmailLoader, and onSendEmailLoadListener answers
 * with a dialog or a toast. isResetSubmit records which step is on screen, and both the submit and
 * back listeners branch on it, so back in step two returns to the entry panel instead of closing.
 * Every view, string, layout and drawable is looked up by name with getIdentifier at runtime.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

public class BlockLoginActivity extends FragmentActivity {
	private final String TAG = BlockLoginActivity.class.getSimpleName();
	
	private TextView tvTopBarTitle;
	private TextView tvAfterEmail;
	private TextView tvBlockNotice;
	private Button btSubmit;
	private Button btBack;
	private LinearLayout llBlockBefore;
	private LinearLayout llBlockAfter;
	private EditText etEmail;
	private ImageView ivEmailError;
	
	private Context mContext;
	/**
	 * False while the entry panel is shown and true once a checked address is on the confirmation
	 * panel; only the submit listener sets it and only the back listener clears it.
	 */
	private boolean isResetSubmit = false;
	/**
	 * Captured at the first submit; the send in step two uses this copy, not whatever etEmail
	 * holds at that moment.
	 */
	private String mEmail;
	private OnFocusChangeListener onInputFocusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On gaining focus, the email field gets the email_empty text as a hint with the
			// default icon. For any other view stringId stays 0 and nothing is shown.
			int viewId = v.getId();
			if(hasFocus) {
				int stringId = 0;
				if(viewId == getResources().getIdentifier("et_block_email", "id", getPackageName())) {
					stringId = getResources().getIdentifier("email_empty", "string", getPackageName());
				}
				// getIdentifier returns 0 when no resource matches, so this guard keeps getString
				// from being called with 0.
				if(stringId != 0) {
					setNotice(false, stringId, v);
				}
			} 
		}
	};
	private OnClickListener onSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 초기 submit 버튼 영역 클릭시
			if(!isResetSubmit) {
				// When the check fails, step one stays on screen and checkAllInputs has already
				// shown the error notice.
				if(checkAllInputs()) {
					// 초기 layout을 감춤
					llBlockBefore.setVisibility(View.GONE);
					// 재설정 layout을 보여줌
					llBlockAfter.setVisibility(View.VISIBLE);
					mEmail = etEmail.getText().toString();
					// 유저가 입력한 이메일 주소를 TextView에 보여줌
					SpannableString spanString = new SpannableString(mEmail);
					spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
					tvAfterEmail.setText(spanString);
					isResetSubmit = true;
					// Relabels the button for step two; the back listener restores the confirm
					// label.
					btSubmit.setText(getString(getResources().getIdentifier("submit_whitespace", "string", getPackageName())));
				}
			} else {
				// isResetSubmit stays true after this, so each further tap starts another send
				// with the same mEmail.
				LoadManager.startLoad(new SendEmailLoader(mContext, mEmail, onSendEmailLoadListener, true));
			}
		}
	};
	private OnLoadListener<BaseResult> onSendEmailLoadListener = new OnLoadListener<BaseResult>() {
		@Override
		public void onLoadSuccess(BaseResult baseResult) {
			String returnMessage = null;
			if(baseResult != null) {
				int returnCode = baseResult.getReturnCode();
				returnMessage = baseResult.getReturnMessage();
				// Return code 0 and the account-not-registered code each open a dialog whose
				// button closes the activity through onBackPressed.
				if(returnCode == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(mContext.getString(mContext.getResources().getIdentifier("notification", "string", mContext.getPackageName())));
					builder.setMessage(mContext.getString(getResources().getIdentifier("send_password_email", "string", getPackageName())));
					builder.setPositiveButton(mContext.getString(mContext.getResources().getIdentifier("confirm", "string", mContext.getPackageName())), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBackPressed();
						}
					});
					builder.show();
				} else if(returnCode == BaseResult.RETURN_CODE_ACCOUNT_NOT_REGISTERED) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(mContext.getString(mContext.getResources().getIdentifier("notification", "string", mContext.getPackageName())));
					builder.setMessage(mContext.getString(getResources().getIdentifier("forgetpwd_fail", "string", getPackageName())));
					builder.setPositiveButton(mContext.getString(mContext.getResources().getIdentifier("confirm", "string", mContext.getPackageName())), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBackPressed();
						}
					});
					builder.show();
				} else {
					// Any other code shows the server's own message as a toast.
					PAlert.showToast(mContext, returnMessage);
				}
			} else {
				// A null result is reported as a network error.
				PAlert.showToast(mContext, getString(getResources().getIdentifier("network_error", "string", getPackageName())));
			}
		}
		
		@Override
		public void onLoadFail(int errorCode, String strError) {
			// The failure text is shown exactly as the loader passes it.
			PAlert.showToast(mContext, strError);
		}
	};
	private OnClickListener onBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 초기 layout 상태
			if(!isResetSubmit) {
				onBackPressed();
			} else {
				// submit 버튼 눌렀을 시 layout 상태
				// 초기 layout을 보여줌
				llBlockBefore.setVisibility(View.VISIBLE);
				// 재설정 layout을 감춤
				llBlockAfter.setVisibility(View.GONE);
				isResetSubmit = false;
				// Back from step two restores the entry panel and the confirm label, so the next
				// submit validates again.
				btSubmit.setText(getString(getResources().getIdentifier("confirm", "string", getPackageName())));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_block_login", "layout", getPackageName()));
		// Must be set before any listener runs, because the dialogs and toasts are built on
		// mContext.
		mContext = this;
		layoutInit();
	}
	
	private void layoutInit() {
		final LinearLayout llBody = (LinearLayout) findViewById(getResources().getIdentifier("ll_body", "id", getPackageName()));
		llBody.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 텍스트박스 외의 부분을 터치하면 키패드가 사라지도록 함
				PUtils.hideKeyboard(mContext, llBody);
			}
		});
		llBlockBefore = (LinearLayout) findViewById(getResources().getIdentifier("ll_block_before", "id", getPackageName()));
		llBlockAfter = (LinearLayout) findViewById(getResources().getIdentifier("ll_block_after", "id", getPackageName()));
		// 초기 화면에서는 초기 layout을 보이게 함
		llBlockBefore.setVisibility(View.VISIBLE);
		// Sets the start state explicitly so it matches isResetSubmit being false.
		llBlockAfter.setVisibility(View.GONE);
		tvAfterEmail = (TextView) findViewById(getResources().getIdentifier("tv_block_after_email", "id", getPackageName()));
		tvBlockNotice = (TextView) findViewById(getResources().getIdentifier("tv_block_notice", "id", getPackageName()));
		etEmail = (EditText) findViewById(getResources().getIdentifier("et_block_email", "id", getPackageName()));
		etEmail.setOnFocusChangeListener(onInputFocusListener);
		tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
		tvTopBarTitle.setText(getString(getResources().getIdentifier("login_restrict", "string", getPackageName())));
		btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
		btSubmit = (Button) findViewById(getResources().getIdentifier("bt_block_submit", "id", getPackageName()));
		btBack.setOnClickListener(onBackClickListener);
		btSubmit.setOnClickListener(onSubmitClickListener);
		ivEmailError = (ImageView) findViewById(getResources().getIdentifier("iv_block_email_error", "id", getPackageName()));
	}
	
	/**
	 * Marks the email field with its error image, moves focus to the given view, and picks the
	 * notice icon by isError. It is used both for validation errors and for the focus hint.
	 */
	private void setNotice(boolean isError, int stringId, View focusView) {
		int viewId = focusView.getId();
		if(viewId == getResources().getIdentifier("et_block_email", "id", getPackageName())) {
			// Made visible for the focus hint as well as for errors; no code in this class hides
			// it again.
			ivEmailError.setVisibility(View.VISIBLE);
		}
		focusView.requestFocus();
		if(isError) {
			tvBlockNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_error_small", "drawable", mContext.getPackageName()), 0, 0, 0);
		} else {
			tvBlockNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_default_small", "drawable", mContext.getPackageName()), 0, 0, 0);
		}
		tvBlockNotice.setText(getString(stringId));
	}
	
	/**
	 * Checks the trimmed text for emptiness first and then for a valid format, so only one message
	 * shows; a false from checkInputEmpty counts as empty.
	 */
	private boolean checkAllInputs() {
		String email = etEmail.getText().toString().trim();
		if(!PUtils.checkInputEmpty(email)) {
			setNotice(true, getResources().getIdentifier("email_empty", "string", getPackageName()), etEmail);
			return false;
		} else if(!PUtils.checkEmail(email)) {
			setNotice(true, getResources().getIdentifier("invalid_email", "string", getPackageName()), etEmail);
			return false;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// finish() closes the activity even when the super call only pops a fragment back-stack
		// entry.
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Hands each held view to PUtils.recursiveRecycle after the framework teardown.
		super.onDestroy();
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(llBlockBefore);
		PUtils.recursiveRecycle(llBlockAfter);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btSubmit);
		PUtils.recursiveRecycle(tvBlockNotice);
		PUtils.recursiveRecycle(etEmail);
		PUtils.recursiveRecycle(ivEmailError);
		PUtils.recursiveRecycle(tvAfterEmail);
	}
}
