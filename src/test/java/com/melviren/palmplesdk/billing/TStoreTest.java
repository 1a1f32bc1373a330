package com.melviren.palmplesdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.feelingk.iap.IAPActivity;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.palmplesdk.activity.TStoreIAPActivity;
import com.melviren.palmplesdk.activity.TStoreIAPDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The T store screens on the IAPActivity stand-in: they open, and a purchase answers unpaid. */
@RunWith(SdkTestRunner.class)
public class TStoreTest {

   @Test
   public void tStoreScreensOpenAndAnswerUnpaid() {
      // Both screen classes must behave alike.
      for (Class<? extends IAPActivity> screen : java.util.Arrays.asList(TStoreIAPActivity.class, TStoreIAPDialog.class)) {
         IAPActivity activity = Robolectric.buildActivity(screen).setup().get();
         activity.popPurchaseDlg("0000123456", "gem100", "TID-1", "bp-info");
         // The class name is the failure message, so a failure says which screen broke.
         assertTrue(screen.getName(), activity.isFinishing());
         assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
      }
   }
}
