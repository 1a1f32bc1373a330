/*
 * Reports a billing error to the user: process closes the shared wait dialog, logs the message,
 * then shows it as a toast and as an alert.
 */
package piwi.tw.inappbilling.util.exception;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import piwi.tw.inappbilling.util.UIHandler;
import piwi.tw.inappbilling.util.WaitDialog;

public class InAppBillingException extends Exception {

	private InAppBillingException() {

	}

	public static void process(Context ctx, String tag, String error) {
		if(error == null) {
			error = "RunTime Exception";
		}
		InAppBillingException e = new InAppBillingException(error);
		WaitDialog.createInstance().close();
		Log.e(tag, e.getLocalizedMessage());
		UIHandler.startToast(ctx, e.getLocalizedMessage());
		// The context is cast to Activity here, so callers must pass an Activity; a null error has
		// already become the fixed default message.
		UIHandler.startAlert((Activity) ctx, "Error", error, true);
	}

	protected InAppBillingException(String exceptionMsg) {
		super(exceptionMsg);
	}
}
