/*
 * Entry screen whose start and join buttons each open another activity for result with request
 * code 11. When either returns RESULT_OK this screen finishes too. Back presses are ignored, so
 * the screen can only be left through one of those flows.
 */
package com.melviren.palmplesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PUtils;

public class LoginActivity extends FragmentActivity {
	private final String TAG = "LoginActivity";

	private Context mContext;
	private Button btStart, btJoin = null; // 시작 : 이 버튼 누르면 로그인 화면 팝업형태로 노출
	private TextView tvLoginGameTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_login",
				"layout", getPackageName()));
		mContext = this;
		layoutInit();
	}

	private void layoutInit() {
		Logger.d(TAG, "layoutInit()");

		btJoin = (Button) findViewById(getResources().getIdentifier(
				"bt_login_join", "id", getPackageName())); // 회원가입 버튼 객체 초기화

		btStart = (Button) findViewById(getResources().getIdentifier(
				"bt_login_start", "id", getPackageName()));

		tvLoginGameTitle = (TextView) findViewById(getResources()
				.getIdentifier("tv_login_game_title", "id", getPackageName()));

		btStart.setOnClickListener(onStartClickListener);
		btJoin.setOnClickListener(onJoinClickListener);

		// 환영 문구 설정
		String formatString = mContext.getString(mContext.getResources()
				.getIdentifier("login_welcome_game", "string",
						mContext.getPackageName()));
		// Formats with no arguments, so "%%" becomes "%", and a specifier that needs an argument
		// would throw MissingFormatArgumentException.
		String displayFormat = String.format(formatString);

		tvLoginGameTitle.setText(displayFormat);
	}

	public View.OnClickListener onStartClickListener = new View.OnClickListener() { // 시작버튼
		// 눌릴 때 이벤트
		@Override
		public void onClick(View v) {
			// 로그인 팝업 화면 실행.
			Intent intent = new Intent(mContext, LoginPopUpActivity.class);
			// REORDER_TO_FRONT reuses an already running popup instead of opening a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 11);
		}
	};

	public View.OnClickListener onJoinClickListener = new View.OnClickListener() { // 회원가입 버튼
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext, MelvirenJoinActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 11);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both buttons use code 11, so either flow closes this screen on success; any other result
		// code keeps it open.
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		Logger.i(TAG, "onResume()");
		super.onResume();
	}

	/**
	 * Empty on purpose, so the system back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		Logger.i(TAG, "onDestroy()");
		super.onDestroy();

		// Only the two buttons are passed to recursiveRecycle; the title view is not.
		PUtils.recursiveRecycle(btStart);
		PUtils.recursiveRecycle(btJoin);
	}
}
