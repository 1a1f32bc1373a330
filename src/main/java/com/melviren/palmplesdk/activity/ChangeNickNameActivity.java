/*
 * Runs the nickname-change screen. Two InputFilters reject unwanted characters as they are typed,
 * a length check of 2 to 12 runs on agree, and a SetUserDetailInfoLoader then sends the name. On
 * return code 0 the name is saved with PreferUtil, RESULT_OK is set and the activity finishes; the
 * two known rejection codes show a notice under the field instead. onCreate reads the
 * allowed-letters asset before layoutInit installs the filters that use it.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.SetUserDetailInfoLoader;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.io.InputStream;
import java.util.regex.Pattern;

public class ChangeNickNameActivity extends Activity {
	private final String TAG = ChangeNickNameActivity.class.getSimpleName();
	
	private TextView tvTopBarTitle;
	private TextView tvNotice;
	private Button btBack;
	private Button btClose;
	private Button btAgree;
	private EditText etNickName;
	private ImageView ivDelete;
	
	private Context mContext;
	/**
	 * Raw text of the character_filter asset, placed inside a regex character class. If the asset
	 * is missing or empty it stays null, and concatenation then inserts the letters "null" into
	 * the class.
	 */
	private String allowedLetters;
	// allows only characters from the filter asset, digits and Latin letters
	protected InputFilter filterAlphaNum = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The pattern is compiled on every call and must match the whole source. Typing "a"
			// returns null and is kept, while pasting "ab!" returns "" and drops the entire
			// insertion. A deletion has an empty source, which cannot match "+?", so it returns
			// "", which still deletes.
			Pattern ps = Pattern.compile("[" + allowedLetters + "\\da-zA-Z]+?");
	        if (!ps.matcher(source).matches()) {
	            return "";
	        }
			return null;
		}
	};
	protected InputFilter specialCharacterFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Checks only the inserted range; one non-letter, non-digit char rejects the whole
			// insertion. isLetterOrDigit accepts letters of any script, so this filter removes
			// only symbols and spaces.
			for(int i = start; i < end; i++) {
				if(!Character.isLetterOrDigit(source.charAt(i))){
					return "";
				}
			}
			return null;
		}
	};
	private OnClickListener onAgreeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(checkAllInputs()) {
				// Sends the field text untrimmed; nothing is sent unless checkAllInputs passes.
				LoadManager.startLoad(new SetUserDetailInfoLoader(mContext, 1, etNickName.getText().toString(), onChangeNickNameLoadListener, true));
			}
		}
	};
	private OnLoadListener<BaseResult> onChangeNickNameLoadListener = new OnLoadListener<BaseResult>() {
		@Override
		public void onLoadSuccess(BaseResult baseResult) {
			if(baseResult != null) {
				int returnCode = baseResult.getReturnCode();
				if(returnCode == 0) {
					setResult(RESULT_OK);
					// Saves the text the field holds when the response arrives.
					PreferUtil.setLatelyNickName(getApplicationContext(), etNickName.getText().toString());
					finish();
				} else if(returnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_NICKNAME) {
					setNotice(true, getResources().getIdentifier("nickname_exits", "string", getPackageName()), etNickName);
				} else if(returnCode == BaseResult.RETURN_CODE_JOIN_BAD_NICKNAME) {
					setNotice(true, getResources().getIdentifier("nickname_restrict", "string", getPackageName()), etNickName);
				}
			}
		}
		
		@Override
		public void onLoadFail(int errorCode, String strError) {
			// Passes the network_error resource id to showToast and ignores strError.
			PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
		}
	};
	private OnClickListener onBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_change_nickname", "layout", getPackageName()));
		mContext = this;
		allowedLetters = readFilterAsset();
		layoutInit();
	}
	
	private String readFilterAsset() {
		// Reads the asset in a single read sized by available() and decodes it with the platform
		// default charset. Any exception is printed and yields null.
		AssetManager am = getResources().getAssets();
		InputStream is = null;
		String result = null;
		try {
			is = am.open("character_filter");
			int size = is.available();
			if(size > 0){
				byte[] data = new byte[size];
				is.read(data);					
				result = new String(data);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(is != null) {
					is.close();					
				}
			} catch (Exception e) {}			
		}
		return result;
	}
	
	private void layoutInit() {
		btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
		btBack.setOnClickListener(onBackClickListener);
		btClose = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName()));
		// This screen has only a back button; the close button is hidden.
		btClose.setVisibility(View.GONE);
		tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
		tvTopBarTitle.setText(getString(getResources().getIdentifier("nickname_change", "string", getPackageName())));
		final LinearLayout llBody = (LinearLayout) findViewById(getResources().getIdentifier("ll_body", "id", getPackageName()));
		llBody.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 텍스트박스 외의 부분을 터치하면 키패드가 사라지도록 함
				PUtils.hideKeyboard(mContext, llBody);
			}
		});
		ivDelete = (ImageView) findViewById(getResources().getIdentifier("iv_changenick_delete", "id", getPackageName()));
		ivDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etNickName.setText("");
			}
		});
		tvNotice = (TextView) findViewById(getResources().getIdentifier("tv_changenick_notice", "id", getPackageName()));
		etNickName = (EditText) findViewById(getResources().getIdentifier("et_changenick_nickname", "id", getPackageName()));
		// Filters run in array order: filterAlphaNum first, then specialCharacterFilter.
		etNickName.setFilters(new InputFilter[] {filterAlphaNum, specialCharacterFilter});
		etNickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon shows only while the field is non-empty.
				if(etNickName.getText().length() > 0) {
					ivDelete.setVisibility(View.VISIBLE);
				} else {
					ivDelete.setVisibility(View.GONE);
				}
			}
		});
		btAgree = (Button) findViewById(getResources().getIdentifier("bt_changenick_agree", "id", getPackageName()));
		btAgree.setOnClickListener(onAgreeClickListener);
	}
	
	/**
	 * Counts chars of the untrimmed text: "a" gives nickname_short, and a 13-char name gives
	 * nickname_max_length.
	 */
	private boolean checkAllInputs() {
		String nickName = etNickName.getText().toString();
		if(!PUtils.checkInputEmpty(nickName)) {
			setNotice(true, getResources().getIdentifier("nickname_empty", "string", getPackageName()), etNickName);
			return false;
		} else if(nickName.length() < 2) {
			setNotice(true, getResources().getIdentifier("nickname_short", "string", getPackageName()), etNickName);
			return false;
		} else if(nickName.length() > 12) {
			setNotice(true, getResources().getIdentifier("nickname_max_length", "string", getPackageName()), etNickName);
			return false;
		}
		return true;
	}
	
	/**
	 * Only sets the icon and text; focusView is not used here.
	 */
	private void setNotice(boolean isError, int stringId, View focusView) {
		if(isError) {
			tvNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_error_small", "drawable", mContext.getPackageName()), 0, 0, 0);
		} else {
			tvNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_default_small", "drawable", mContext.getPackageName()), 0, 0, 0);
		}
		tvNotice.setText(getString(stringId));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() ends the activity whatever the super call did.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Recycles the held views once the framework teardown has run.
		super.onDestroy();
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(tvNotice);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btAgree);
		PUtils.recursiveRecycle(etNickName);
		PUtils.recursiveRecycle(ivDelete);
	}
}
