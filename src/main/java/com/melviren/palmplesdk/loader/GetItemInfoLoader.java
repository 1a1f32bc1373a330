/*
 * Fetches one item's billing info by itemId through MelvirenSdkInternal.getItemInfo on the worker
 * thread. The ItemInfoResult goes to onLoadSuccess, while an HTTP protocol or I/O error is stored
 * with loadFail so the listener gets onLoadFail with NETWORK_ERROR.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.billing.ItemInfoResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetItemInfoLoader extends LoadTask<ItemInfoResult> {

	private Context mContext;

	private String itemId = null;

	public GetItemInfoLoader(Context context, String itemId,
			OnLoadListener<ItemInfoResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);

		mContext = context;
		this.itemId = itemId;
	}

	@Override
	public ItemInfoResult onTask() {

		try {
			return MelvirenSdkInternal.getItemInfo(mContext, itemId);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());

		} catch (IOException e) {
			// Unlike the branch above, no stack trace is printed here; the failure still reaches
			// the listener.
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR,
					e.toString());
		}
		
		return null;
	}

}
