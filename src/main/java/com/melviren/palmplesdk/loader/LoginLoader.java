/*
 * Logs in on the worker thread through MelvirenSdkInternal.login and delivers the LoginResult to
 * the listener. An HTTP or I/O exception is recorded as NETWORK_ERROR through loadFail.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.LoginResult;
import com.melviren.palmplesdk.util.Logger;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class LoginLoader extends LoadTask<LoginResult> {

	private int loginType = -1;
	private String memberID = null;
	private String password = null;
	private boolean isLogin = true;

	/** context */
	private Context mContext;

	public LoginLoader(Context context, int loginType, String memberID, String password, boolean isLogin,
			OnLoadListener<LoginResult> loadListener,
			boolean isProgressbar) {
		super(context, loadListener, isProgressbar);

		mContext = context;
		this.loginType = loginType;
		this.memberID = memberID;
		this.password = password;
		this.isLogin = isLogin;

	}

	@Override
	public LoginResult onTask() {

		try {
			// Logged before the call so the chosen path shows up even when the request throws.
			Logger.i("LoginLoader", "onTask isLogin : " + isLogin);
			// When isLogin is true, the overload with loginType, memberID and password is used.
			// When it is false, the context-only overload is used and the stored credentials are
			// not sent.
			return isLogin ? MelvirenSdkInternal.login(mContext,
					loginType, memberID, password) : MelvirenSdkInternal
					.login(mContext);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());

		} catch (IOException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());
		}

		return null;
	}
}
