/*
 * Checks a password against the server on AsyncTask's worker thread through
 * MelvirenSdkInternal.getCheckPwResult and passes the BaseResult to the listener. A
 * ClientProtocolException or IOException is turned into a NETWORK_ERROR failure via loadFail, and
 * null is returned.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CheckPwLoader extends LoadTask<BaseResult> {

	private Context mContext;

	private String password = null;

	public CheckPwLoader(Context context, String password,
			OnLoadListener<BaseResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);
		mContext = context;
		this.password = password;
	}

	@Override
	public BaseResult onTask() {

		// ClientProtocolException extends IOException, so its catch must come first to compile;
		// both record the same code.
		try {
			return MelvirenSdkInternal.getCheckPwResult(mContext, password);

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
