/*
 * Runs the SDK initialize call through MelvirenSdkInternal.initialize on the worker thread and
 * passes the InitializeResult to the listener. Network exceptions are recorded with loadFail as
 * NETWORK_ERROR.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.InitializeResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class InitializeLoader extends LoadTask<InitializeResult> {

	private Context mContext;

	public InitializeLoader(Context context,
			OnLoadListener<InitializeResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);
		mContext = context;
	}

	@Override
	public InitializeResult onTask() {

		try {

			return MelvirenSdkInternal.initialize(mContext);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());

		} catch (IOException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());
		}

		// Reached only after loadFail, so onPostExecute reports the failure rather than a null
		// success.
		return null;
	}

}
