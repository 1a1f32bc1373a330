/*
 * Loads the user's detail info through MelvirenSdkInternal.getUserDetailInfoResult with just the
 * context. A network exception becomes an onLoadFail call with NETWORK_ERROR and the exception's
 * toString text.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetUserDetailInfoLoader extends
		LoadTask<GetUserDetailInfoResult> {
	/**
	 * Kept separately from the base class's protected mContext of the same name; free() in
	 * LoadTask clears only the base copy.
	 */
	private Context mContext;

	public GetUserDetailInfoLoader(Context context,
			OnLoadListener<GetUserDetailInfoResult> loadListener,
			boolean isProgressbar) {
		super(context, loadListener, isProgressbar);

		mContext = context;
	}

	@Override
	public GetUserDetailInfoResult onTask() {

		try {
			return MelvirenSdkInternal.getUserDetailInfoResult(mContext);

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
