/*
 * IAPActivity subclass whose popPurchaseDlg override only forwards its four arguments to the
 * inherited implementation.
 */
package com.melviren.palmplesdk.activity;

import com.feelingk.iap.IAPActivity;

public class TStoreIAPDialog extends IAPActivity {

	@Override
	public void popPurchaseDlg(String pID, String pName, String pTID, String pBPInfo) {
		super.popPurchaseDlg(pID, pName, pTID, pBPInfo);
	}

}
