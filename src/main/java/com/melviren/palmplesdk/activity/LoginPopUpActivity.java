/*
 * Shows a full-screen, transparent login pop-up with guest, own-account, Facebook and Twitter
 * choices, then turns each choice into a server login through LoginLoader. The guest and
 * own-account choices go through InputNickNameActivity or MelvirenLoginActivity, whose OK result
 * closes the pop-up. Facebook and Twitter each have a callback that fills the shared m* account
 * fields and starts the load. All logins report to onLoginLoadListener. On success it stores the
 * user in PreferUtil and MelvirenSdkInternal, notifies LoginNotifier, starts the heartbeat service
 * and finishes with RESULT_OK. On an unknown account it offers to join, using the fields the SNS
 * callback left behind.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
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
import com.melviren.palmplesdk.sns.twitter.TwitterApp;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.util.Arrays;

public class LoginPopUpActivity extends Activity {
	private final String TAG = "LoginPopUpActivity";

	/**
	 * Built in layoutInit with empty key strings. Its dialog listener drives the Twitter login
	 * path.
	 */
	private TwitterApp mTwitter = null;

	/**
	 * Read from PreferUtil in checkGuestButton. -1 means no first login was stored, 0 a guest, and
	 * 1 or more any other type.
	 */
	private int mFirstLoginType = -1;
	private int mJoinType = -1;
	private String mMemberId = null;
	private String mAccountName = null;
	private String mEmail = null;
	private String mPassword = null;
	private String mProfilePhoto = null;
	/**
	 * Type of the login currently in flight: 0 guest, 2 Facebook, 3 Twitter in this activity.
	 * onLoginLoadListener reads it to decide what to store, so each path sets it just before
	 * LoadManager.startLoad.
	 */
	private int mLoginType = -1;

	private Context mContext = null;

	private Button btClose = null;

	private TextView tvLoginData = null;
	/**
	 * Lets the Facebook status callback throw away its first call, which reports the cached
	 * session, so only later calls start a login.
	 */
	private boolean isFirstTryLogin = false;

	private LoginButton btFacebook = null;
	private Button btMelviren = null;
	private RelativeLayout btAnonymous = null;
	private Button btTwitter = null;

	/**
	 * Facebook's UiLifecycleHelper only works if every lifecycle call is forwarded to it, which
	 * the overrides below do.
	 */
	private UiLifecycleHelper uiHelper;

	/**
	 * The steps run in a fixed order: window setup, clearing the cached Facebook session, the
	 * Facebook helper, the layout, then the views that depend on stored login data.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// get rid of the window title bar
		Logger.i(TAG, "onCreate ()");
		// The Android framework rejects window features requested after setContentView, so this
		// must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set this activity full of screen
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// 캐쉬로 되어있던 facebook session 지우기.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}

		// The helper is created only after any active session is closed, so fbStatusCallback
		// starts from a cleared token.
		uiHelper = new UiLifecycleHelper(this, fbStatusCallback);
		uiHelper.onCreate(savedInstanceState);

		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("activity_login_popup",
				"layout", getPackageName()));
		mContext = this;
		// setBeforeLoginData and checkGuestButton use the views found here, so this must run
		// before them.
		layoutInit();

		setBeforeLoginData();
		checkGuestButton();
	}

	/**
	 * Looks up every view by resource name through getIdentifier rather than generated R ids, and
	 * wires the click listeners.
	 */
	private void layoutInit() {
		btClose = (Button) findViewById(getResources().getIdentifier(
				"bt_loginpopup_close", "id", getPackageName()));
		btClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		tvLoginData = (TextView) findViewById(getResources().getIdentifier(
				"tv_loginpopup_logindata", "id", getPackageName()));

		btFacebook = (LoginButton) findViewById(getResources().getIdentifier(
				"bt_loginpopup_facebook", "id", getPackageName()));
		// The Facebook login button asks for these read permissions. The email read later in
		// fbStatusCallback depends on "email" being granted.
		btFacebook.setReadPermissions(Arrays.asList("public_profile", "email",
				"user_friends"));

		btTwitter = (Button) findViewById(getResources().getIdentifier(
				"bt_loginpopup_twitter", "id", getPackageName()));
		btTwitter.setOnClickListener(onTwitterClickListener);

		mTwitter = new TwitterApp(this, "", "");
		mTwitter.setListener(mTwLoginDialogListener);

		if (mTwitter.hasAccessToken()) {
			if (mTwitter.getUsername().equals("")) {
			}
		}

		btMelviren = (Button) findViewById(getResources().getIdentifier(
				"bt_loginpopup_melviren", "id", getPackageName()));
		btMelviren.setOnClickListener(onMelvirenClickListener);

		// regist button listener for Guest
		btAnonymous = (RelativeLayout) findViewById(getResources()
				.getIdentifier("tv_loginpopup_guest", "id", getPackageName()));
		// The guest entry is a RelativeLayout used as a button, not a Button.
		btAnonymous.setOnClickListener(onAnonymousClickListener);

	}

	/**
	 * Sets which of the guest entry and the recent-login text are visible, based on the type of
	 * the first login.
	 */
	private void checkGuestButton() {
		Logger.d(TAG, "checkGuestButton()");

		mFirstLoginType = PreferUtil.getLoginFirst(mContext);
		Logger.d(TAG, "mFirstLoginType = " + mFirstLoginType);

		// 최초 로그인한적이 없을 경우
		if (mFirstLoginType == -1) {
			// No earlier login: only the guest choice is offered and the recent-login text is
			// hidden.
			btAnonymous.setVisibility(View.VISIBLE);
			tvLoginData.setVisibility(View.GONE);
		}
		// 최초 로그인이 게스트일 경우
		else if (mFirstLoginType == 0) {
			// First login was a guest, so the guest choice stays and the recent-login text is
			// shown too.
			btAnonymous.setVisibility(View.VISIBLE);
			tvLoginData.setVisibility(View.VISIBLE);

			String nickName = PreferUtil.getNickName(mContext, 0);
			if (nickName != null) {
				Logger.d(TAG, "nickName = " + nickName);
			}

		}
		// 최초 로그인이 게스트 이외의 타입일 경우
		else if (mFirstLoginType >= 1) {

			// A non-guest first login leaves the guest entry's visibility as the layout sets it.
			// Values below -1 change neither view.
			tvLoginData.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Fills tvLoginData from the most recent login's type and nickname, using the "recent_connect"
	 * format string.
	 */
	private void setBeforeLoginData() {
		Logger.d(TAG, "setBeforeLoginData()");

		int loginType = PreferUtil.getLatelyLoginType(mContext);
		String beforeNickName = PreferUtil.getLatelyNickName(mContext);
		String beforeLoginType = null;
		// Maps the stored type to a label resource: 0 guest, 1 own account, 2 Facebook, 3 Twitter.
		// Any other value leaves the label null.
		switch (loginType) {
		case 0:
			beforeLoginType = getString(getResources().getIdentifier("guest",
					"string", getPackageName()));
			break;
		case 1:
			beforeLoginType = getString(getResources().getIdentifier("melviren",
					"string", getPackageName()));
			break;
		case 2:
			beforeLoginType = getString(getResources().getIdentifier("facebook",
					"string", getPackageName()));
			break;
		case 3:
			beforeLoginType = getString(getResources().getIdentifier("twitter",
					"string", getPackageName()));
			break;
		}

		// Both branches format the same way, so the text is set whenever a nickname is stored and
		// the type is 0 or more. For type 3 with nickname "kim", the Twitter label and "kim" are
		// filled into recent_connect.
		if (beforeNickName != null && loginType >= 1) {

			tvLoginData
					.setText(String
							.format(getString(getResources().getIdentifier(
									"recent_connect", "string",
									getPackageName())), beforeLoginType,
									beforeNickName));

		} else if (beforeNickName != null
				&& loginType >= 0) {

			tvLoginData
					.setText(String
							.format(getString(getResources().getIdentifier(
									"recent_connect", "string",
									getPackageName())), beforeLoginType,
									beforeNickName));

		}
	}

	/**
	 * Reacts to Facebook session changes. When a session opens, it asks the Graph API for the user
	 * and logs in with the user's id and access token.
	 */
	private Session.StatusCallback fbStatusCallback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, SessionState state,
				Exception exception) {
			Logger.d(TAG, "Facebook StatusCallback Call()");
			if (exception != null) {
				Logger.e(TAG, exception.getMessage());
			}
			// 캐쉬로 되어있던 facebook session 지우기. 중복로직을 끊는다.
			if (!isFirstTryLogin) {
				// The first call only marks the flag and closes any opened session, so a login
				// restored from cache never reaches the server.
				isFirstTryLogin = true;
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
				}
			} else {
				// Only an opened state starts a login. A closed state is just logged.
				if (state.isOpened()) {
					Logger.i(TAG, "Facebook Logged in");
					// get user information
					Request request = Request.newMeRequest(session,
							new Request.GraphUserCallback() {
								@Override
								public void onCompleted(
										final GraphUser user,
										Response response) {
									// A null user means the me-request returned nothing, so no
									// login starts and the user is asked to retry.
									if (user != null) {
										// Get user's email adress
										Object email = response
												.getGraphObject()
												.getProperty("email");
										// The email property is missing if the permission was
										// refused. It becomes "", which is still passed on to
										// InputNickNameActivity if the user later joins.
										if (email == null) {
											mEmail = "";
										} else {
											mEmail = email.toString();
										}
										mMemberId = user.getId();
										// The Facebook access token is what gets passed to
										// LoginLoader and to InputNickNameActivity as the
										// password.
										mPassword = session
												.getAccessToken();
										mAccountName = user.getName();
										mJoinType = 2;
										mProfilePhoto = "http://graph.facebook.com/"
												+ mMemberId
												+ "/picture?width=300";

										try {
											Logger.d(TAG, "mJoinType : "
													+ mJoinType);
											Logger.d(TAG, "user.getId : "
													+ mMemberId);
											Logger.d(TAG, "user.getName : "
													+ mAccountName);
											Logger.d(TAG, "user.getEmail : "
													+ mEmail);
											Logger.d(TAG,
													"user.getPicture : "
															+ mProfilePhoto);

										} catch (Exception e) {
											e.printStackTrace();
										}
										// Set before startLoad, because onLoginLoadListener reads
										// it to store the user info under type 2.
										mLoginType = 2;
										LoadManager
												.startLoad(new LoginLoader(
														mContext,
														mLoginType, user
																.getId(),
														mPassword, true,
														onLoginLoadListener,
														true));
									} else {
										PAlert.showToast(
												LoginPopUpActivity.this,
												"Facebook UserInfo is Null. Retry facebook login");
									}
								}
							});
					// The me-request runs asynchronously, and the login starts from onCompleted.
					Request.executeBatchAsync(request);
				} else if (state.isClosed()) {
					Logger.i(TAG, "Facebook Logged out");
				}
			}
		}
	};

	/**
	 * Opens the nickname/join screen with the account fields left by the last Facebook or Twitter
	 * callback. Its OK result closes this pop-up through onActivityResult.
	 */
	public void memberJoin() {
		Logger.d(TAG, "join()");
		Intent intent = new Intent(mContext, InputNickNameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// With no SNS login yet, mJoinType is still -1 and no join_type extra is sent.
		if (mJoinType > -1) {
			intent.putExtra("EXTRA:join_type", mJoinType);
		}
		intent.putExtra("EXTRA:member_id", mMemberId);
		intent.putExtra("EXTRA:password", mPassword);
		intent.putExtra("EXTRA:email", mEmail);
		intent.putExtra("EXTRA:account_name", mAccountName);
		intent.putExtra("EXTRA:profile_url", mProfilePhoto);

		// Request code 11 is shared by all three child screens. onActivityResult treats them
		// alike.
		startActivityForResult(intent, 11);
	}

	/**
	 * Logs in a returning guest directly. Otherwise it sends the user to pick a nickname as a new
	 * guest.
	 */
	public View.OnClickListener onAnonymousClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Logger.d(TAG, "onAnonymousClickListener");

			if (PreferUtil
					.existGuestInfo(LoginPopUpActivity.this.getApplicationContext())) {

				mLoginType = 0;
				// A guest login passes null id and password. LoginLoader is expected to use the
				// stored guest info.
				LoadManager.startLoad(new LoginLoader(mContext, mLoginType,
						null, null, true, onLoginLoadListener, true));
			} else {
				// No guest info is stored yet, so the guest must first join through
				// InputNickNameActivity with join_type 0.
				Intent i = new Intent(mContext, InputNickNameActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("EXTRA:join_type", 0);
				startActivityForResult(i, 11);
			}
		}
	};

	public View.OnClickListener onMelvirenClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Logger.d(TAG, "onMelvirenClickListener");
			Intent i = new Intent(mContext, MelvirenLoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The account screen reports back with request code 11, and RESULT_OK closes this
			// pop-up too.
			startActivityForResult(i, 11);
		}
	};

	public View.OnClickListener onTwitterClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Logger.d(TAG, "onTwitterClickListener");

			// Any saved token is dropped first, so every click runs a fresh authorization and the
			// listener sees the chosen account.
			if (mTwitter.hasAccessToken()) {
				mTwitter.resetAccessToken();
			}
			mTwitter.authorize();
		}
	};

	/**
	 * Called by TwitterApp after authorization. It copies the Twitter account into the shared
	 * fields and starts a type-3 login.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onComplete(String value) {
			Logger.d(TAG, "mTwLoginDialogListener");
			mJoinType = 3;
			mMemberId = mTwitter.getUserId();
			// Token and secret are joined with "||" into one password string, for example token
			// "abc" and secret "def" give "abc||def".
			mPassword = mTwitter.getAccessToken().getToken() + "||"
					+ mTwitter.getAccessToken().getTokenSecret();
			// Twitter gives no email, so a later memberJoin sends a null email extra.
			mEmail = null;
			mAccountName = mTwitter.getUsername();
			mProfilePhoto = mTwitter.getProfileImageURL();

			try {
				Logger.d(TAG, "mJoinType : " + mJoinType);
				Logger.d(TAG, "mTwitter.getId : " + mMemberId);
				Logger.d(TAG, "mTwitter.getName : " + mAccountName);
				Logger.d(TAG, "user.getEmail : null");
				Logger.d(TAG, "user.getProfileImageURL : " + mProfilePhoto);

			} catch (Exception e) {
				e.printStackTrace();
			}
			mLoginType = 3;
			LoadManager.startLoad(new LoginLoader(mContext, mLoginType,
					mTwitter.getUserId(), mPassword, true,
					onLoginLoadListener, true));
		}

		@Override
		public void onError(String value) {
			PAlert.showToast(getApplicationContext(), value);
		}
	};

	/**
	 * Forwards Facebook's authorization result to both the login button and the helper. A child
	 * screen's OK result closes this pop-up.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			btFacebook.onActivityResult_2(requestCode, resultCode, data);
			uiHelper.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 11 && resultCode == RESULT_OK) {
			// Cancelled or failed child screens leave the pop-up open for another choice.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Handles the server's answer for every login path.
	 */
	private OnLoadListener<LoginResult> onLoginLoadListener = new OnLoadListener<LoginResult>() {
		@Override
		public void onLoadSuccess(LoginResult loginResult) {
			Logger.d(TAG, "onLoginLoadListener onLoadSuccess()");

			// A null result is only logged, and the pop-up stays open.
			if (loginResult != null) {
				int returnCode = loginResult.getReturnCode();
				String returnMessage = loginResult.getReturnMessage();

				// login succeeded
				if (returnCode == 0) {
					MyInfo myInfo = loginResult.getMyInfo();

					// User info is stored and mirrored into MelvirenSdkInternal only when the
					// server sent it.
					if (myInfo != null && mLoginType >= 0) {
						PreferUtil.setMyInfo(getApplicationContext(),
								mLoginType, loginResult.getMyInfo());
						MelvirenSdkInternal.mLoginType = mLoginType;
						MelvirenSdkInternal.mMemberNo = myInfo.getMemberNo();
						MelvirenSdkInternal.mNickName = myInfo.getNickName();
						MelvirenSdkInternal.mProfileImgUrl = myInfo
								.getProfileImgUrl();
					}

					// The session ticket is stored on every success, even when myInfo is absent.
					MelvirenSdkInternal.mSessionTicket = loginResult
							.getSessionTicket();

					// Observers get the values now in MelvirenSdkInternal. Without myInfo those
					// are whatever an earlier login left there.
					LoginNotifier.notifyLoginObservers(
							returnCode,
							returnMessage,
							new LoginUserInfo(MelvirenSdkInternal.mMemberNo,
									MelvirenSdkInternal.mNickName,
									MelvirenSdkInternal.mProfileImgUrl));

					// Starts the heartbeat service before the pop-up closes.
					reOrderConfirm();

					setResult(RESULT_OK);
					finish();
				}
				else {
					// Too many failed attempts: BlockLoginActivity is opened over this pop-up,
					// which is not finished.
					if (returnCode == BaseResult.RETURN_CODE_PLOGIN_FAIL_OVERCOUNT) {
						Intent i = new Intent(mContext, BlockLoginActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
					} else if (returnCode == BaseResult.RETURN_CODE_PLOGIN_BAN_MEMBER) {
						// A banned member gets a toast, observers get code -1 with the same
						// message and no user, and the pop-up closes.
						PAlert.showToast(
								getApplicationContext(),
								mContext.getString(mContext
										.getResources()
										.getIdentifier("ban_member_noti",
												"string",
												mContext.getPackageName())));
						LoginNotifier
								.notifyLoginObservers(
										-1,
										mContext.getString(mContext
												.getResources()
												.getIdentifier(
														"ban_member_noti",
														"string",
														mContext.getPackageName())),
										null);
						finish();
					} else {
						// Any other failure is treated as an account that is not registered yet.
						// The dialog names mAccountName and offers to join.
						AlertDialog.Builder alert = new AlertDialog.Builder(
								mContext);
						alert.setTitle(mContext.getString(mContext
								.getResources().getIdentifier("notification",
										"string", mContext.getPackageName())));
						alert.setMessage(String.format(mContext
								.getString(mContext
										.getResources()
										.getIdentifier("sns_not_join_account",
												"string",
												mContext.getPackageName())),
								mAccountName));
						// Yes 버튼
						alert.setPositiveButton(
								mContext.getString(mContext.getResources()
										.getIdentifier("confirm", "string",
												mContext.getPackageName())),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Joins with the m* fields set by the login attempt that
										// just failed.
										memberJoin();
									}
								});
						// No 버튼
						alert.setNegativeButton(
								mContext.getString(mContext.getResources()
										.getIdentifier("cancel", "string",
												mContext.getPackageName())),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alert.show();
					}
				}

			} else {
				Log.e(TAG, "loginResult is null");
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			// A load failure only shows the error text. The pop-up stays open so the user can
			// retry.
			PAlert.showToast(getApplicationContext(), strError);
		}
	};

	/**
	 * Starts HeartbeatService with its order-confirm flag set both on the static field and as an
	 * intent extra.
	 */
	private void reOrderConfirm() {
		Logger.i(TAG, "reOrderConfirm");
		// Newer Android versions refuse to start a service from an implicit intent. Setting the
		// package makes this intent resolve only within this app.
		Intent i = new Intent(Define.HEARTBEAT_SERVICE).setPackage(getPackageName());
		HeartbeatService.mIsOrderConfirm = true;
		i.putExtra("EXTRA:service_order_confirm", true);
		mContext.startService(i);
	}

	@Override
	protected void onResume() {
		Logger.i(TAG, "onResume()");
		uiHelper.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		uiHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.i(TAG, "onDestroy()");
		uiHelper.onDestroy();
		super.onDestroy();

		PUtils.recursiveRecycle(btClose);
		PUtils.recursiveRecycle(tvLoginData);
		PUtils.recursiveRecycle(btTwitter);
		PUtils.recursiveRecycle(btFacebook);
		PUtils.recursiveRecycle(btAnonymous);
		PUtils.recursiveRecycle(btMelviren);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The Facebook helper saves its pending session state in the same bundle as the activity.
		uiHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

}
