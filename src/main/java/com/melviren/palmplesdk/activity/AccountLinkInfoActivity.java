/*
 * Runs the account-linking screen: the user agrees to the terms, then links the session to a
 * Melviren, Facebook or Twitter account, and afterwards sees the games the account owns. The
 * incoming register type decides which control is shown. The Melviren type goes through a join
 * screen for a result. The Facebook and Twitter types collect an id, token and name in callbacks,
 * which feed doRegister. A successful registration or join result either finishes with RESULT_OK
 * or, when it came from a guest, flips isLinkAccount so that showLayout loads and lists owned
 * games.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melviren.palmplesdk.loader.GetUserDetailInfoLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.RegisterLoader;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;
import com.melviren.palmplesdk.model.auth.MyDetailInfo;
import com.melviren.palmplesdk.model.auth.MyGame;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.model.auth.RegisterResult;
import com.melviren.palmplesdk.sns.twitter.TwitterApp;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two panels share one layout: ll_link for linking and ll_gameadd for owned games. isLinkAccount
 * picks which one is visible.
 */
public class AccountLinkInfoActivity extends Activity {
	
	/**
	 * 계정 연동 정보 및 이용 약관 동의 관련 클래스
	 ***/
	
	public static MyDetailInfo		myDetailInfo		=	null;
	/**
	 * These two statics are not tied to one instance. myGameList is cleared and then replaced each
	 * time game info loads successfully.
	 */
	public static List<MyGame>		myGameList			= 	null;
	
	private TextView				tvUserAgree			=	null;
	private TextView				tvPrivacy			=	null;
	private TextView				tvLocation			=	null;
	private TextView				tvTopBarTitle		=	null;
	private TextView				tvGameAddNickname	=	null;
	private LinearLayout			llLink				=	null;
	private LinearLayout			llGameAdd			=	null;
	private LinearLayout			llGames				=	null;
	private RelativeLayout			rlUserService		=	null;
	private Button					btBack				=	null;
	private Button					btClose				=	null;
	private Button					btCancel			=	null;
	private Button					btLinkConfirm		=	null;
	private Button					btGameAddConfirm	=	null;
	private LoginButton				btFacebook			=	null;
	
	private Context					mContext			=	null;
	/**
	 * Holds the last game handled by the setMyGameInfo loop. It is overwritten on every pass.
	 */
	private MyGame					myGame				=	null;
	
	private final String			TAG					=	"AccountLinkInfoActivity";
	
	private TwitterApp				mTwitter			=	null;
	private UiLifecycleHelper 		uiHelper;
	
	/**
	 * True while the link panel is shown. Once it turns false it is never set back, so the screen
	 * stays on the games panel.
	 */
	private boolean 				isLinkAccount		= 	true;
	/**
	 * Lets fbStatusCallback ignore its first call, so a state change it receives before any later
	 * one cannot register.
	 */
	private boolean 				isFirstTryLogin		=   false;
	
	/**
	 * Read from the intent, with -1 when absent. The code treats 1 as Melviren join, 2 as Facebook
	 * (also set in the Facebook callback) and 3 as Twitter.
	 */
	private int						mRegisterType		=	-1;
	/**
	 * The four credential fields are filled by the Facebook or Twitter callback just before
	 * doRegister, which passes them to RegisterLoader.
	 */
	private String					mMemberId			=	null;
	private String					mAccountName		=	null;
	private String					mEmail				=	null;
	private String					mPassword			=	null;
	
	/**
	 * Every row inflated by setMyGameInfo is appended here. Rows are read back by the loop index
	 * i.
	 */
	private	ArrayList<RelativeLayout>	mInflateView	=	new ArrayList<RelativeLayout>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every id and string below are resolved by name at runtime through
		// getIdentifier, not through a generated R class.
		setContentView(getResources().getIdentifier("activity_account_link_info", "layout", getPackageName()));
		
		Intent intent	=	getIntent();
		
		if (intent != null) {
			mRegisterType	= intent.getIntExtra("EXTRA:register_type", -1);
			mContext		=	this;
			mTwitter		=	new TwitterApp(mContext, "", "");
			// The listener has to be in place before authorize() runs from the confirm button,
			// because a Twitter login only reaches doRegister through it.
			mTwitter.setListener(mTwLoginDialogListener);
			
			layoutInit();
			
			// Closing and clearing any active Facebook session before the helper is created means
			// a session left from earlier cannot be reused for this link.
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().closeAndClearTokenInformation();
			}
			
			// uiHelper is created only in this branch, yet the lifecycle methods call it without a
			// check.
			uiHelper = new UiLifecycleHelper(this, fbStatusCallback);
			uiHelper.onCreate(savedInstanceState);
		} else {
			// Without an intent there is no register type, so the activity closes.
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		uiHelper.onResume();
		super.onResume();
		// Runs on every resume. Once isLinkAccount is false, each resume asks the server for game
		// info again.
		showLayout();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Description : 회원 가입 요청<p>
	 * 결과는 onRegisterLoadListener 에서 처리<p>
	 ***/
	private void doRegister() {
		Logger.d(TAG, "doRegister()");
		// The final true argument is passed straight to RegisterLoader. The result arrives in
		// onRegisterLoadListener.
		LoadManager.startLoad(new RegisterLoader(mContext, mRegisterType, mMemberId, mPassword, mEmail, mAccountName, onRegisterLoadListener, true));
	}
	
	private void getMyGameInfo() {
		Logger.d(TAG, "getMyGameInfo()");
		LoadManager.startLoad(new GetUserDetailInfoLoader(mContext, onGetUserDetailInfoLoadListener, true));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult()");
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// The Facebook authorize result is handed both to the login button and to the lifecycle
		// helper, which then drives fbStatusCallback.
		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			btFacebook.onActivityResult_2(requestCode, resultCode, data);
			uiHelper.onActivityResult(requestCode, resultCode, data);
		} else { // 연동 성공 처리
			// Request code 19 is the one used to start MelvirenJoinActivity from the confirm
			// button. Other codes and non-OK results are ignored.
			if (requestCode == 19 && resultCode == RESULT_OK) {
				// 최신 로그인 타입 갱신
				PreferUtil.setLatelyLoginType(mContext, MelvirenSdkInternal.mLoginType);
				// 최신 nickName 갱신
				PreferUtil.setLatelyNickName(mContext, MelvirenSdkInternal.mNickName);
				
				// A join that came from a guest stays open and switches to the games panel, while
				// any other join ends with RESULT_OK.
				if (data.getBooleanExtra("EXTRA:from_guest", false)) {
					isLinkAccount = false;
					showLayout();
				} else {
					// 결과값 전송
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
	
	/**
	 * Description : Facebook 로그인 핸들러<p>
	 * Session opened 상태 시 사용자 서버로 가입 요청<p>	
	 ***/
	private Session.StatusCallback	fbStatusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Logger.d(TAG, "Facebook StatusCallback Call()");

			if (exception != null) {
				Logger.e(TAG, exception.getMessage());
			}
			
			// The first call only sets the flag and closes an already-open session. Only later
			// calls, from a login the user starts, go on to register.
			if (!isFirstTryLogin) {
			    // Case A: Facebook session 없으면, 처리할 필요 없음
				isFirstTryLogin = true;
				// Case B: Facebook session 이 cache 이면, session 종료
				if ((session != null) && (session.isOpened())) {
					session.closeAndClearTokenInformation();
				}
				
			} else {
				if (state.isOpened()) {
					Logger.i(TAG, "Facebook Logged in");

					// Opened state triggers an asynchronous "me" request. Registration happens
					// only in its callback, once the user id and name are known.
					Request.executeBatchAsync(Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user == null) {
								PAlert.showToast(AccountLinkInfoActivity.this, "Facebook UserInfo is Null. Retry facebook login");
							} else {
								// The email property may be absent from the graph response. An
								// empty string is stored in that case, whereas the Twitter path
								// stores null.
								Object email = response.getGraphObject().getProperty("email");

								if (email == null) {
									mEmail = "";
								} else {
									mEmail = email.toString();
								}
								mRegisterType	= 2;
								mMemberId		= user.getId();
								// The Facebook access token is sent to the server in the password
								// field.
								mPassword		= session.getAccessToken();
								mAccountName	= user.getName();
								
								try {
									Logger.d(TAG, "registerType : " + mRegisterType);
									Logger.d(TAG, "user.getId : " + mMemberId);
									Logger.d(TAG, "user.getName : " + mAccountName);
									Logger.d(TAG, "user.getEmail : " + mEmail);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// The account fields must be set before this call, since
								// RegisterLoader is built from them right away.
								doRegister();
							}
						}
					}));
				} else if (state.isClosed()) {
					Logger.i(TAG, "Facebook Logged out");
				}
			}
		}
	};
	
	/**
	 * Description : Twitter 로그인 핸들러
	 ***/
	private final TwitterApp.TwDialogListener	mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onComplete(String value) {
			Logger.d(TAG, "mTwLoginDialogListener");

			// The Twitter path leaves mRegisterType as it came from the intent (3). The password
			// is the token and the secret joined by "||", for example "abc||xyz".
			mMemberId		= mTwitter.getUserId(); // user.getId
			mPassword		= mTwitter.getAccessToken().getToken() + "||" + mTwitter.getAccessToken().getTokenSecret(); // user.getAccessTokenString
			mEmail			= null;
			mAccountName	= mTwitter.getUsername(); // user.getName
			
			try {
				Logger.d(TAG, "mJoinType : " + mRegisterType);
				Logger.d(TAG, "mTwitter.getId : " + mMemberId);
				Logger.d(TAG, "mTwitter.getName : " + mAccountName);
				Logger.d(TAG, "user.getEmail : " + mEmail);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			doRegister();
		}

		@Override
		public void onError(String value) {
			// A Twitter error only shows its message. No registration is attempted.
			PAlert.showToast(mContext, value);
		}
	};
	
	/**
	 * Description : 회원 가입 결과 핸들러<p>
	 * 성공 시 안내 다이얼로그 표시, 이미 가입된 계정일 시 Toast 출력<p>
	 ***/
	private OnLoadListener<RegisterResult> onRegisterLoadListener = new OnLoadListener<RegisterResult>() {
		@Override
		public void onLoadSuccess(final RegisterResult registerResult) {
			if (registerResult != null) {
				// Return code 0 means success. Two "exists" codes mean the account is already
				// registered, and any other code is shown inside a formatted network error.
				final int returnCode = registerResult.getReturnCode();

				if (returnCode == 0) { // 회원가입 성공
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

					builder.setTitle(mContext.getString(mContext.getResources().getIdentifier("notification", "string", mContext.getPackageName())));
					builder.setMessage(mContext.getString(mContext.getResources().getIdentifier("linked_register_success", "string", mContext.getPackageName())));
					builder.setPositiveButton(mContext.getString(mContext.getResources().getIdentifier("confirm", "string", mContext.getPackageName())), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Login type 0 is handled as the guest case. The stored MyInfo
									// is rebuilt from the current member number, nickname and the
									// auto-login ticket for type 0, the type-0 slot is reset, and
									// the info is saved under the new register type. The ticket is
									// read before mLoginType is overwritten below, so the order
									// matters.
									if (MelvirenSdkInternal.mLoginType == 0) {
										registerResult.setFromGuest(true);
										
										// 자동 로그인 정보 세팅: 게스트 로그인만 있으므로, preference 로 넘어온 데이터로 세팅함
										PreferUtil.setLoginFirst(getApplicationContext(), mRegisterType);
	
										// myinfo 세팅
										MyInfo myInfo = new MyInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName,
												PreferUtil.getAutoLoginTicket(getApplicationContext(), MelvirenSdkInternal.mLoginType));
										PreferUtil.setMyInfo(mContext, 0, new MyInfo(-1L, null, null));
										PreferUtil.setMyInfo(getApplicationContext(), mRegisterType, myInfo);
	
										MelvirenSdkInternal.mLoginType = mRegisterType;
									}
	
									// 보유 게임 화면 표시
									if (registerResult.getFromGuest()) {
										isLinkAccount = false;
										showLayout();
									} else {
										// 결과값 전송
										setResult(RESULT_OK);
										finish();
									}
	
									// 최신 로그인 타입 갱신
									PreferUtil.setLatelyLoginType(mContext, MelvirenSdkInternal.mLoginType);
									// 최신 nickName 갱신
									PreferUtil.setLatelyNickName(mContext, MelvirenSdkInternal.mNickName);
								}
					});
					builder.show();
				} else if (returnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_ENTRY || returnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_MEMBERID) {
					PAlert.showToast(mContext, getResources().getIdentifier("already_user_notice", "string", getPackageName()));
				} else {
					// The return code is passed as a format argument to the network_error_ string.
					PAlert.showToast(mContext, getString(getResources().getIdentifier("network_error_", "string", getPackageName()), returnCode));
				}
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			// A transport failure shows the generic network error and leaves the screen unchanged.
			PAlert.showToast(mContext, getString(getResources().getIdentifier("network_error", "string", getPackageName())));
		}
	};
	
	/**
	 * Description : 사용자 보유 게임 정보 포스트 핸들러
	 ***/
	private OnLoadListener<GetUserDetailInfoResult>	onGetUserDetailInfoLoadListener = new OnLoadListener<GetUserDetailInfoResult>() {
		@Override
		public void onLoadSuccess(GetUserDetailInfoResult getUserDetailInfoResult) {
			if (getUserDetailInfoResult != null) {
				// A non-zero return code leaves the games panel as it is, with no message.
				if (getUserDetailInfoResult.getReturnCode() == 0) {
					myDetailInfo	= getUserDetailInfoResult.getMyDetailInfo();

					// Game 보유 Tab UI 노출
					PreferUtil.setNickName(mContext, MelvirenSdkInternal.mLoginType, myDetailInfo.getNickName());
					tvGameAddNickname.setText(myDetailInfo.getNickName());

					// The previous list object is emptied before the reference is replaced. Any
					// other holder of that list sees it cleared.
					if (myGameList != null && myGameList.size() > 0) {
						myGameList.clear();
					}

					myGameList	= getUserDetailInfoResult.getMyGameList();
					
					// Rows are rebuilt only after myGameList holds the new data.
					setMyGameInfo();
				}
			} else {
				PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
		}
	};
	
	/**
	 * Description : 이용약관 클릭 리스너<p>
	 * 이용약관, 개인정보, 위치정보 약관이 정의되어있음<p>
	 ***/
	private View.OnClickListener		termsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = new Intent(mContext, WebViewActivity.class);

			// The view id is matched against ids resolved by name, and each match puts a different
			// Define URL into the extra that WebViewActivity receives.
			if (id == getResources().getIdentifier("tv_link_useragree", "id", mContext.getPackageName())) {
				intent.putExtra("EXTRA:webview_url", Define.URL_TERMSOFUSE);
			} else if (id == getResources().getIdentifier("tv_link_aggrper_info", "id", mContext.getPackageName())) {
				intent.putExtra("EXTRA:webview_url", Define.URL_PRIVACYPOLICY);
			} else if (id == getResources().getIdentifier("tv_link_location", "id", mContext.getPackageName())) {
				intent.putExtra("EXTRA:webview_url", Define.URL_LOCATIONSERVICE);
			}
			// REORDER_TO_FRONT brings an existing WebViewActivity to the front instead of stacking
			// a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	};
	
	/**
	 * Description : 버튼 클릭 리스너<p>
	 * back/cancel 버튼, 게임 추가 확인 버튼, 연동 확인 버튼 클릭리스너 구성<p>
	 * 가입 유형에 따라 Melviren 가입 화면 또는 Twitter 로그인 실행<p>
	 ***/
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Back and cancel both go through onBackPressed, so they share its rule of acting only
			// on the link panel.
			if (id == getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()) ||
					id == getResources().getIdentifier("bt_link_cancel", "id", getPackageName())) {
				onBackPressed();
			} else if (id == getResources().getIdentifier("bt_gameadd_confirm", "id", getPackageName())) {
				// Confirming on the games panel ends the activity with RESULT_OK.
				setResult(RESULT_OK);
				finish();
			} else if (id == getResources().getIdentifier("bt_link_confirm", "id", getPackageName())) {
				
				// Type 1 opens the join screen for request code 19, handled in onActivityResult.
				// Type 3 starts the Twitter login, whose result reaches mTwLoginDialogListener.
				// Type 2 has no branch because showLayout hides this button for it.
				if (mRegisterType == 1) {
					Intent intent = new Intent(AccountLinkInfoActivity.this, MelvirenJoinActivity.class);
					intent.putExtra("EXTRA:register_type", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, 19);
				} else if (mRegisterType == 3) {
					mTwitter.authorize();
				}
			}
		}
	};
	
	/**
	 * Description : Layout 변수 초기화 함수<p>(textview, linearlayout, relativeLayout, Button, Facebook LoginButton 객체화 및 초기화)<p>
	 * activity_account_link_info 레이아웃과 연결되는 레이아웃 객체<p>
	 ***/
	private void layoutInit() {
		tvUserAgree			= (TextView)findViewById(getResources().getIdentifier("tv_link_useragree", "id", getPackageName()));
		tvPrivacy			= (TextView)findViewById(getResources().getIdentifier("tv_link_aggrper_info", "id", getPackageName()));
		tvLocation			= (TextView)findViewById(getResources().getIdentifier("tv_link_location", "id", getPackageName()));
		tvUserAgree.setOnClickListener(termsClickListener);
		tvPrivacy.setOnClickListener(termsClickListener);
		tvLocation.setOnClickListener(termsClickListener);

		tvTopBarTitle		= (TextView)findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
		
		llLink				= (LinearLayout)findViewById(getResources().getIdentifier("ll_link", "id", getPackageName()));
		llGameAdd			= (LinearLayout)findViewById(getResources().getIdentifier("ll_gameadd", "id", getPackageName()));
		llGames				= (LinearLayout)findViewById(getResources().getIdentifier("ll_gameadd_games", "id", getPackageName()));
		
		rlUserService		= (RelativeLayout)findViewById(getResources().getIdentifier("rl_link_useragree", "id", getPackageName()));
		tvGameAddNickname	= (TextView)findViewById(getResources().getIdentifier("tv_gameadd_nickname", "id", getPackageName()));
		btBack				= (Button)findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
		btCancel			= (Button)findViewById(getResources().getIdentifier("bt_link_cancel", "id", getPackageName()));
		btLinkConfirm		= (Button)findViewById(getResources().getIdentifier("bt_link_confirm", "id", getPackageName()));
		// 확인 버튼 텍스트를 동의 텍스트로 설정
		btLinkConfirm.setText(getString(getResources().getIdentifier("agree", "string", getPackageName())));
		btGameAddConfirm	= (Button)findViewById(getResources().getIdentifier("bt_gameadd_confirm", "id", getPackageName()));
		btClose				= (Button)findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName()));
		// The close button is hidden, so back and cancel are the only ways out of the link panel.
		btClose.setVisibility(View.GONE);
		
		btFacebook			= (LoginButton)findViewById(getResources().getIdentifier("bt_link_facebook", "id", getPackageName()));
		// The "email" permission is what allows the "me" request in fbStatusCallback to return the
		// email property.
		btFacebook.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
	}
	
	/**
	 * Description : 로그인 타입별 UI 보여주기<p>
	 * 1. Melviren, Twitter : 연동 확인 버튼 화면에 표시<p>
	 * 2. Facebook : Facebook 로그인 버튼 화면에 표시<p>
	 * 3. 연동 완료 후 : 보유 게임 화면 표시<p>
	 ***/
	private void showLayout() {
		// These three lines switch the panels as a pair. The back button shows only on the link
		// panel.
		llLink.setVisibility(isLinkAccount ? View.VISIBLE : View.GONE);
		llGameAdd.setVisibility(isLinkAccount ? View.GONE : View.VISIBLE);
		btBack.setVisibility(isLinkAccount ? View.VISIBLE : View.GONE);
		
		if (isLinkAccount) {
			tvTopBarTitle.setText(getString(getResources().getIdentifier("linked_info", "string", getPackageName())));
			
			// Melviren, 트위터 계정 연동
			if (mRegisterType == 1 || mRegisterType == 3) {
				btLinkConfirm.setVisibility(View.VISIBLE);
				btFacebook.setVisibility(View.GONE);
			} else {
				// facebook
				if (mRegisterType == 2) {
					btLinkConfirm.setVisibility(View.GONE);
					btFacebook.setVisibility(View.VISIBLE);
				}
			}
		} else { // 연동화면 말고 Games 보유 화면 표시
			tvTopBarTitle.setText(getString(getResources().getIdentifier("game_merge", "string", getPackageName())));
			// Entering the games panel always starts a server request, and the rows fill in later
			// from its listener.
			getMyGameInfo(); // 보유 게임 정보 포스트
		}
		
		// Listeners are attached again on every call. Setting them replaces the previous one, so
		// nothing stacks up.
		btBack.setOnClickListener(onClickListener);
		btLinkConfirm.setOnClickListener(onClickListener);
		btCancel.setOnClickListener(onClickListener);
		btGameAddConfirm.setOnClickListener(onClickListener);
	}
	
	/**
	 * Description : 사용자 보유 게임 세팅 함수<p>
	 ***/
	private void setMyGameInfo() { 
		// Old rows are removed first, so a reload does not duplicate games in the container.
		llGames.removeAllViews();
		
		if (myGameList != null && myGameList.size() > 0) {
			for (int i = 0; i < myGameList.size(); i++) {
				// Rows are inflated without a parent and added to llGames at the end of each pass.
				mInflateView.add((RelativeLayout)LayoutInflater.from(this).inflate(getResources().getIdentifier("include_game", "layout", getPackageName()), null, true));
				
				final ImageView ivGameIcon = (ImageView)mInflateView.get(i).findViewById(getResources().getIdentifier("iv_gameadd_icon", "id", getPackageName()));
				TextView tvGameTitle = (TextView)mInflateView.get(i).findViewById(getResources().getIdentifier("tv_gameadd_game", "id", getPackageName()));
				
				myGame = myGameList.get(i);
				
				// Games with a null or empty icon URL keep the row's default image.
				if (myGame.getGameIconUrl() != null && myGame.getGameIconUrl().length() > 0) {
					final String gameIconUrl = myGame.getGameIconUrl();
					// 아이콘은 UI 스레드 밖에서 받아온다
					new AsyncTask<Void, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(Void... params) {
							return PUtils.urlToBitmap(mContext, gameIconUrl);
						}

						@Override
						protected void onPostExecute(Bitmap bitmap) {
							ivGameIcon.setImageBitmap(bitmap);
						}
					}.execute();
				}
				
				tvGameTitle.setText(myGame.getGameName());
				// Rows are added in list order, so the server's order is kept on screen.
				llGames.addView(mInflateView.get(i));
			}
		}
	}
	
	/**
	 * Description : BackPress 시 이벤트 처리 함수
	 ***/
	@Override
	public void onBackPressed() {
		// On the games panel back does nothing, so bt_gameadd_confirm is the only exit there.
		if (isLinkAccount) {
			super.onBackPressed();
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Description : Activity destroy 시 이벤트 처리 함수
	 ***/
	@Override
	protected void onDestroy() {
		// The helper is told about destroy first, before the views held by the fields are passed
		// to PUtils.recursiveRecycle.
		uiHelper.onDestroy();
		super.onDestroy();
		
		PUtils.recursiveRecycle(tvUserAgree);
		PUtils.recursiveRecycle(tvPrivacy);
		PUtils.recursiveRecycle(tvLocation);
		PUtils.recursiveRecycle(llLink);
		PUtils.recursiveRecycle(llGameAdd);
		PUtils.recursiveRecycle(llGames);
		PUtils.recursiveRecycle(rlUserService);
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(tvGameAddNickname);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btLinkConfirm);
		PUtils.recursiveRecycle(btCancel);
		PUtils.recursiveRecycle(btGameAddConfirm);
		PUtils.recursiveRecycle(btFacebook);
	}
	
	/**
	 * Description : Activity pause 시 이벤트 처리 함수
	 ***/
	@Override
	protected void onPause() {
		// The helper is paused before the activity's own onPause, matching the order used in
		// onResume.
		uiHelper.onPause();
		super.onPause();
	}
}
