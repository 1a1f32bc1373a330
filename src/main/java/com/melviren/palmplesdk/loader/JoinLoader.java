/*
 * Submits a membership join through MelvirenSdkInternal.join on the worker thread, using the join
 * type and account fields given at construction. The JoinResult goes to onLoadSuccess, and an HTTP
 * or I/O exception becomes an onLoadFail with NETWORK_ERROR.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.JoinResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class JoinLoader extends LoadTask<JoinResult> {

	private Context mContext;

	private String email = null;
	private String password = null;
	private String accountId = null;
	private String memberId = null;
	private String nickName = null;
	private int joinType;

	public JoinLoader(Context context, int joinType, String memberId,
			String nickName, String password, String email, String accountId,
			OnLoadListener<JoinResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);
		mContext = context;
		this.joinType = joinType;
		this.memberId = memberId;
		this.nickName = nickName;
		this.password = password;
		this.email = email;
		this.accountId = accountId;
	}

	@Override
	public JoinResult onTask() {

		try {

			// Fields are passed in the constructor's own order (memberId, nickName, password,
			// email, accountId); keep the two lists aligned when either changes.
			return MelvirenSdkInternal.join(mContext, joinType, memberId,
					nickName, password, email, accountId);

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
