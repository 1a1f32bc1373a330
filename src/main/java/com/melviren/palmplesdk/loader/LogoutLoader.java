/*
 * Logs the user out through MelvirenSdkInternal.logout on the worker thread, passing the
 * LogoutResult to the listener. HTTP protocol and I/O exceptions are stored as NETWORK_ERROR and
 * surface as onLoadFail.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.LogoutResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class LogoutLoader extends LoadTask<LogoutResult> {

	private Context mContext;

	public LogoutLoader(Context context,
			OnLoadListener<LogoutResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);
		mContext = context;
	}

	@Override
	public LogoutResult onTask() {

		// ClientProtocolException is a subclass of IOException, so its catch has to precede the
		// IOException one or the code would not compile.
		try {

			return MelvirenSdkInternal.logout(mContext);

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
