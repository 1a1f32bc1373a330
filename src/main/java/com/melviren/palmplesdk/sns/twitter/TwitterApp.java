/*
 * Runs Twitter OAuth sign-in with twitter4j and caches the result in private SharedPreferences.
 * authorize fetches a request token on a background thread, then on the main thread keeps the
 * client and token and opens a TwitterDialog on the authorization URL. The dialog reports to
 * mDialogListener, which takes oauth_verifier and calls processToken to get an access token and
 * the user. Success and errors reach the setListener listener through the main-thread handler. The
 * constructor restores a saved token, so hasAccessToken can be true before any authorize.
 */
package com.melviren.palmplesdk.sns.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melviren.palmplesdk.util.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter OAuth 로그인 처리 클래스<p>
 * request token 발급 -> WebView 다이얼로그에서 인증 -> callback URL 의 oauth_verifier 로 access token 발급 -> 사용자 정보 조회<p>
 * 발급받은 access token 과 사용자 정보는 SharedPreferences 에 저장한다.<p>
 * Twitter 서버 주소(twitter4j.restBaseURL, twitter4j.oauth.*URL)와 consumer key 는 twitter4j 설정(twitter4j.properties, 시스템 프로퍼티)을 따른다.
 */
public class TwitterApp {
	private static final String TAG = "TwitterApp";

	/**
	 * Passed as the OAuth callback when the request token is fetched; package-visible so other
	 * classes in this package can read it.
	 */
	static final String CALLBACK_URL = "melviren-twitter://callback";

	private static final String PREFERENCES_NAME = "MelvirenSDK_Twitter";
	private static final String KEY_ACCESS_TOKEN = "key_twitter_access_token";
	private static final String KEY_ACCESS_TOKEN_SECRET = "key_twitter_access_token_secret";
	private static final String KEY_USER_ID = "key_twitter_user_id";
	private static final String KEY_USER_NAME = "key_twitter_user_name";
	private static final String KEY_PROFILE_IMAGE_URL = "key_twitter_profile_image_url";

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	private Context mContext = null;
	private String mConsumerKey = null;
	private String mSecretKey = null;
	private SharedPreferences mPref = null;
	private TwDialogListener mListener = null;
	private Twitter mTwitter = null;
	private RequestToken mRequestToken = null;
	private AccessToken mAccessToken = null;
	/**
	 * Bound to the main looper, so everything posted through it, including listener calls and
	 * field writes, runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param consumerKey 빈 문자열이면 twitter4j 설정(oauth.consumerKey)의 값을 사용한다.
	 * @param secretKey 빈 문자열이면 twitter4j 설정(oauth.consumerSecret)의 값을 사용한다.
	 */
	public TwitterApp(Context context, String consumerKey, String secretKey) {
		mContext = context;
		mConsumerKey = consumerKey;
		mSecretKey = secretKey;
		mPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		String token = mPref.getString(KEY_ACCESS_TOKEN, null);
		String tokenSecret = mPref.getString(KEY_ACCESS_TOKEN_SECRET, null);

		// A token is restored only when both the token and its secret were saved.
		if (token != null && tokenSecret != null) {
			mAccessToken = new AccessToken(token, tokenSecret);
		}
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mAccessToken != null;
	}

	public void resetAccessToken() {
		// Clears every key in this preference file, so the cached user ID, name and image URL go
		// too, not just the token.
		mPref.edit().clear().commit();
		mAccessToken = null;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	/**
	 * These read the cache written by processToken and return empty strings before any successful
	 * sign-in.
	 */
	public String getUsername() {
		return mPref.getString(KEY_USER_NAME, "");
	}

	public String getUserId() {
		return mPref.getString(KEY_USER_ID, "");
	}

	public String getProfileImageURL() {
		return mPref.getString(KEY_PROFILE_IMAGE_URL, "");
	}

	/**
	 * request token 을 발급받아 인증 다이얼로그를 띄운다. 결과는 setListener 로 등록한 리스너로 전달된다.
	 */
	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				try {
					final Twitter twitter = new TwitterFactory().getInstance();

					// An empty key keeps the consumer set up by the twitter4j configuration
					// instead of overriding it.
					if (mConsumerKey.length() > 0) {
						twitter.setOAuthConsumer(mConsumerKey, mSecretKey);
					}

					final RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Stored on the main thread so that processToken, started from the
							// dialog callback, finds the same client and request token.
							mTwitter = twitter;
							mRequestToken = requestToken;
							new TwitterDialog(mContext, requestToken.getAuthorizationURL(), mDialogListener).show();
						}
					});
				} catch (Exception e) {
					Logger.e(TAG, "authorize() getOAuthRequestToken failed : " + e.getMessage());
					postError("Error getting request token");
				}
			}
		}.start();
	}

	private final TwDialogListener mDialogListener = new TwDialogListener() {
		@Override
		public void onComplete(String value) {
			// A callback URL without oauth_verifier is reported as a denial rather than exchanged
			// for a token.
			String verifier = Uri.parse(value).getQueryParameter("oauth_verifier");

			if (verifier == null) {
				Logger.e(TAG, "no oauth_verifier in callback : " + value);
				postError("Twitter authorization denied");
			} else {
				processToken(verifier);
			}
		}

		@Override
		public void onError(String value) {
			postError(value);
		}
	};

	private void processToken(final String verifier) {
		// Captured before the thread starts, so the worker uses the values present at this moment
		// even if the fields change later.
		final Twitter twitter = mTwitter;
		final RequestToken requestToken = mRequestToken;

		new Thread() {
			@Override
			public void run() {
				try {
					final AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					// Fetches the signed-in user so that name, ID and profile image URL can be
					// cached together with the token.
					User user = twitter.verifyCredentials();

					// commit writes synchronously, and this runs on the worker thread, not the UI
					// thread.
					mPref.edit()
							.putString(KEY_ACCESS_TOKEN, accessToken.getToken())
							.putString(KEY_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
							.putString(KEY_USER_ID, String.valueOf(user.getId()))
							.putString(KEY_USER_NAME, user.getName())
							.putString(KEY_PROFILE_IMAGE_URL, user.getProfileImageURL())
							.commit();

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The in-memory token is set only after the preferences are written,
							// so hasAccessToken turns true only once the cache is complete.
							mAccessToken = accessToken;

							if (mListener != null) {
								mListener.onComplete("");
							}
						}
					});
				} catch (Exception e) {
					Logger.e(TAG, "processToken() failed : " + e.getMessage());
					postError("Error getting access token");
				}
			}
		}.start();
	}

	/**
	 * Errors raised on worker threads reach the listener on the UI thread; with no listener set,
	 * the message is dropped.
	 */
	private void postError(final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onError(message);
				}
			}
		});
	}
}
