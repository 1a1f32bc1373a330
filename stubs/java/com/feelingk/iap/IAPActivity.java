// Stand-in for the T store in-app purchase library's IAPActivity (com.feelingk.iap.IAPActivity): the activity base class of the
// T store billing screens. There is no T store here, so every purchase request answers unpaid: the activity finishes with
// RESULT_CANCELED.
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {

   public void popPurchaseDlg(String pID, String pName, String pTID, String pBPInfo) {
      setResult(RESULT_CANCELED);
      finish();
   }
}
