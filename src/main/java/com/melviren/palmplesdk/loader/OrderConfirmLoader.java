/*
 * Confirms a purchase on the worker thread by sending the order id together with the market order
 * id and token through MelvirenSdkInternal.getOrderConfirmResult. The OrderConfirmResult reaches
 * the listener, or an HTTP or I/O exception is turned into NETWORK_ERROR via loadFail.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.billing.OrderConfirmResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class OrderConfirmLoader extends LoadTask<OrderConfirmResult> {

	private Context mContext;

	private String orderId = null;
	private String marketOrderId = null;
	private String marketTokenId = null;
	public OrderConfirmLoader(Context context, String orderId, String marketOrderId, String marketTokenId, 
			OnLoadListener<OrderConfirmResult> loadListener, boolean isProgressbar) {
		super(context, loadListener, isProgressbar);

		mContext = context;
		this.orderId = orderId;
		this.marketOrderId = marketOrderId;
		this.marketTokenId = marketTokenId;
	}

	@Override
	public OrderConfirmResult onTask() {

		try {
			// The three ids are passed in constructor order. A network failure returns null with
			// the error already stored, so the listener sees onLoadFail rather than a null
			// success.
			return MelvirenSdkInternal.getOrderConfirmResult(mContext, orderId, marketOrderId, marketTokenId);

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
