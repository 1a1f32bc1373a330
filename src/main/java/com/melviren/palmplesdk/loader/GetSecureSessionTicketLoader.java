/*
 * Requests a secure session ticket through MelvirenSdkInternal.getSecureSessionTicket, needing
 * only the context. onTask runs on the worker thread and returns the result, or records
 * NETWORK_ERROR via loadFail and returns null on an HTTP or I/O exception.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.GetSecureSessionTicketResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetSecureSessionTicketLoader extends
		LoadTask<GetSecureSessionTicketResult> {
	private Context mContext;

	public GetSecureSessionTicketLoader(Context context,
			OnLoadListener<GetSecureSessionTicketResult> loadListener,
			boolean isProgressbar) {
		super(context, loadListener, isProgressbar);

		mContext = context;
	}

	@Override
	public GetSecureSessionTicketResult onTask() {

		try {
			return MelvirenSdkInternal.getSecureSessionTicket(mContext);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());

		} catch (IOException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());
		}

		// This null is never delivered as a success: loadFail has already stored the exception's
		// non-null toString text, so onPostExecute takes the failure path.
		return null;
	}
}
