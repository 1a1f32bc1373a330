/*
 * Calls MelvirenSdkInternal.IGAWorks with the context on the worker thread and hands the
 * IGAWorksResult to onLoadSuccess. On a ClientProtocolException or IOException, it records
 * NETWORK_ERROR and returns null.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.IGAWorksResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class IGAWorksLoader extends LoadTask<IGAWorksResult> {

	private Context mContext;

	public IGAWorksLoader(Context context,
			OnLoadListener<IGAWorksResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);
		mContext = context;
	}

	@Override
	public IGAWorksResult onTask() {

		try {

			// Exceptions other than the two caught below are not handled in this method.
			return MelvirenSdkInternal.IGAWorks(mContext);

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
