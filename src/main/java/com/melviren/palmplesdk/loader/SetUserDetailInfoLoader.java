/*
 * Sends infoCode with the info string through MelvirenSdkInternal.setUserDetailInfoResult on the
 * worker thread. The BaseResult reaches the listener, and an HTTP or I/O exception is recorded as
 * NETWORK_ERROR.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class SetUserDetailInfoLoader extends LoadTask<BaseResult> {
	private Context mContext;

	private String info = null;
	private int infoCode;
	public SetUserDetailInfoLoader(Context context, int infoCode, String info,
			OnLoadListener<BaseResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);

		mContext = context;
		this.infoCode = infoCode;
		this.info = info;
	}

	@Override
	public BaseResult onTask() {
		try {
			// infoCode and info are forwarded exactly as given; this class does no validation of
			// either.
			return MelvirenSdkInternal.setUserDetailInfoResult(mContext,
					infoCode, info);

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
