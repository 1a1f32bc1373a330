/*
 * Base activity that moves its task to the background on Back instead of closing, and passes every
 * other key to the default handling.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.view.KeyEvent;

public class PiwiInAppBillingMainActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean isReturn = true ;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    // Code for disabled BACK KEY
		    // Move To HOME
		    moveTaskToBack(true);
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}
}
