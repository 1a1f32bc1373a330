/*
 * Runs the unregister call as a LoadTask. onTask forwards the stored context to
 * MelvirenSdkInternal.Unregister and returns its result. If that call throws an HTTP or I/O
 * exception, onTask reports RETURN_CODE_NETWORK_ERROR through loadFail and returns null instead.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.UnregisterResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UnregisterLoader extends LoadTask<UnregisterResult> {

	private Context mContext = null;
	
	public UnregisterLoader(Context c,
			OnLoadListener<UnregisterResult> loadListener, boolean isProgressbar) {
		super(c, loadListener, isProgressbar);
		this.mContext = c;
	}

	@Override
	public UnregisterResult onTask() {
		try {
			return MelvirenSdkInternal.Unregister(mContext);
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
