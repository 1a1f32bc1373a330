/*
 * Lets the user edit a status message and save it to the server. The field is prefilled from
 * ProfilePageActivity.myDetailInfo, a static value that must be set before this screen opens, and
 * is capped by a byte-length input filter. A text watcher shows the clear icon only while there is
 * text. Pressing agree sends non-empty text through SetUserDetailInfoLoader, and the load listener
 * finishes with RESULT_OK on return code 0 or shows a toast with the code otherwise.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.SetUserDetailInfoLoader;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.util.ByteLengthFilter;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;

public class TodayTalkActivity extends Activity {

	private final String TAG = "TodayTalkActivity";
	private Context mContext;
	private TextView tvTopBarTitle, tvNoticeText;
	private Button btBack, btClose, btAgree;
	private EditText etTodayTalk;

	private ImageView ivDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_todaytalk", "layout", getPackageName()));
		mContext = this;
		layoutInit();
	}

	private void layoutInit() {
		btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
		btBack.setOnClickListener(onBackClickListener);

		btClose = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName()));
		// This screen offers no close action, so the close button in the top bar is hidden.
		btClose.setVisibility(View.GONE);

		tvNoticeText = (TextView) findViewById(getResources().getIdentifier("notice_text", "id", getPackageName()));
		tvNoticeText.setText(getString(getResources().getIdentifier("todays_talk_caution", "string", getPackageName())));

		tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
		tvTopBarTitle.setText(getString(getResources().getIdentifier("todays_talk_", "string", getPackageName())));

		final LinearLayout llBody = (LinearLayout) findViewById(getResources().getIdentifier("ll_body", "id", getPackageName()));

		llBody.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PUtils.hideKeyboard(mContext, llBody);
			}
		});

		ivDelete = (ImageView) findViewById(getResources().getIdentifier("iv_todaytalk_delete", "id", getPackageName()));
		// Starts hidden; the watcher below shows it once the text changes.
		ivDelete.setVisibility(View.GONE);
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides this icon again.
				etTodayTalk.setText("");

			}
		});
		etTodayTalk = (EditText) findViewById(getResources().getIdentifier("et_todaytalk_todaytalk", "id", getPackageName()));
		// Reads a static field of another activity, so this throws if myDetailInfo is null when
		// the screen opens.
		etTodayTalk.setText(ProfilePageActivity.myDetailInfo.getStatusMessage());
		// Places the cursor after the last prefilled character.
		etTodayTalk.setSelection(etTodayTalk.length());

		btAgree = (Button) findViewById(getResources().getIdentifier("bt_todaytalk_agree", "id", getPackageName()));

		// limit the message to 50 bytes in KSC5601 encoding
		InputFilter[] filterArr = new InputFilter[1];
		// Installed after the prefill, so the filter limits later edits but does not cut the
		// prefilled text.
		filterArr[0] = new ByteLengthFilter(50, "KSC5601");
		etTodayTalk.setFilters(filterArr);

		// Attached after the prefill, so the prefilled text does not trigger it and the clear icon
		// stays hidden until the first edit.
		etTodayTalk.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Toggles the clear icon on emptiness alone, so any character, spaces included,
				// shows it.
				if (s.toString().length() > 0) {
					ivDelete.setVisibility(View.VISIBLE);
				} else {
					ivDelete.setVisibility(View.GONE);
				}

			}
		});

		btAgree.setOnClickListener(onAgreeClickListener);

	}

	/**
	 * Sends only non-empty text, and a message of only spaces still counts as non-empty. Empty
	 * text replaces the caution notice with the today_input prompt and sends nothing. The argument
	 * 3 is passed to SetUserDetailInfoLoader as given.
	 */
	private View.OnClickListener onAgreeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (etTodayTalk.getText().toString().length() > 0) {
				LoadManager.startLoad(new SetUserDetailInfoLoader(mContext, 3, etTodayTalk.getText().toString(), onTodayTalkLoadListener, true));
			} else {

				tvNoticeText.setText(mContext.getString(getResources().getIdentifier("today_input", "string", getPackageName())));
			}

		}
	};

	/**
	 * On return code 0, RESULT_OK is set before finish, so the caller can tell a save from a back
	 * press. Any other code is formatted into network_error_, and a null result uses the PAlert
	 * overload that takes a resource id.
	 */
	private OnLoadListener<BaseResult> onTodayTalkLoadListener = new OnLoadListener<BaseResult>() {

		@Override
		public void onLoadSuccess(BaseResult result) {
			if (result != null) {
				int returnCode = result.getReturnCode();
				String returnMessage = result.getReturnMessage();
				Logger.i(TAG, "onTodayTalkLoadListener returnCode : " + returnCode + " , returnMessage : " + returnMessage);
				if (returnCode == 0) {
					setResult(RESULT_OK);
					finish();
				} else {
					PAlert.showToast(mContext, mContext.getString(getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
				}
			} else {
				PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
			}
		}

		@Override
		public void onLoadFail(int errorCode, String msg) {
			// The failure code is formatted into the same network_error_ string used for non-zero
			// return codes; the loader's msg is not shown.
			PAlert.showToast(mContext, mContext.getString(getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), errorCode));
		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Leaves without calling setResult, so the caller receives the default canceled result.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		this.finish();
	}

	@Override
	protected void onDestroy() {
		// After the base teardown, each view field except the hidden close button is passed to
		// PUtils.recursiveRecycle.
		super.onDestroy();
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btAgree);
		PUtils.recursiveRecycle(etTodayTalk);
		PUtils.recursiveRecycle(tvNoticeText);
		PUtils.recursiveRecycle(ivDelete);
	}
}
