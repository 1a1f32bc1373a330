/*
 * Asks the server, through MelvirenSdkInternal.sendEmail, to send an email to the given address,
 * running on the worker thread. The BaseResult goes to onLoadSuccess, and an HTTP or I/O exception
 * becomes onLoadFail with NETWORK_ERROR.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class SendEmailLoader extends LoadTask<BaseResult> {

	private Context mContext;

	private String email = null;

	public SendEmailLoader(Context context, String email,
			OnLoadListener<BaseResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);
		mContext = context;
		this.email = email;
	}

	@Override
	public BaseResult onTask() {

		try {

			return MelvirenSdkInternal.sendEmail(mContext, email);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());

		} catch (IOException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());
		}

		// Reached only from a catch above, after loadFail has stored the message that routes
		// onPostExecute to the failure callback.
		return null;
	}
}
