/*
 * Registers an account through MelvirenSdkInternal.register on the worker thread and hands the
 * RegisterResult to the listener. An HTTP or I/O exception is reported as NETWORK_ERROR through
 * loadFail.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.RegisterResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RegisterLoader extends LoadTask<RegisterResult> {

	private Context mContext;

	private String email = null;
	private String password = null;
	private String accountId = null;
	private String memberId = null;
	private int joinType;

	public RegisterLoader(Context context, int joinType, String memberId, String password, String email, String accountId,
			OnLoadListener<RegisterResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);
		// Stored values are read later on the worker thread, after the constructor has returned.
		mContext = context;
		this.joinType = joinType;
		this.memberId = memberId;
		this.password = password;
		this.accountId = accountId;
		this.email = email;
	}

	@Override
	public RegisterResult onTask() {

		try {

			// The argument order differs from the constructor's: accountId is passed before email
			// here, while the constructor takes email first.
			return MelvirenSdkInternal.register(mContext, joinType, memberId, password, accountId, email);

		} catch (ClientProtocolException e) {
			e.printStackTrace();

			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR, e.toString());
			
		} catch (IOException e) {
			e.printStackTrace();
			
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR, e.toString());
		}

		return null;
	}

}
