/*
 * Issues a purchase order for a market item and price through
 * MelvirenSdkInternal.getIssueOrderResult on the worker thread. The IssueOrderResult goes to the
 * listener, or a NETWORK_ERROR failure is reported when an HTTP or I/O exception occurs.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.billing.IssueOrderResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class IssuOrderLoader extends LoadTask<IssueOrderResult> {

	private Context mContext;

	private String marketItemId = null;
	/**
	 * Kept as a string and passed on unchanged; no parsing or range check happens in this class.
	 */
	private String price = null;
	public IssuOrderLoader(Context context, String marketItemId, String price,
			OnLoadListener<IssueOrderResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);

		mContext = context;
		this.marketItemId = marketItemId;
		this.price = price;
	}

	@Override
	public IssueOrderResult onTask() {

		try {
			return MelvirenSdkInternal.getIssueOrderResult(mContext, marketItemId, price);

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
