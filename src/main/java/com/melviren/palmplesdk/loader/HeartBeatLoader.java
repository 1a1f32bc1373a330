/*
 * Sends a heartbeat through MelvirenSdkInternal.heartbeat on the worker thread and delivers the
 * HeartbeatResult to the listener. HTTP protocol and I/O exceptions are caught and reported as
 * NETWORK_ERROR instead.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.HeartbeatResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class HeartBeatLoader extends LoadTask<HeartbeatResult> {

	private Context mContext;

	public HeartBeatLoader(Context context,
			OnLoadListener<HeartbeatResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);
		mContext = context;
	}

	@Override
	public HeartbeatResult onTask() {

		try {

			// Runs only when a listener was set, because doInBackground skips onTask otherwise.
			return MelvirenSdkInternal.heartbeat(mContext);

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
