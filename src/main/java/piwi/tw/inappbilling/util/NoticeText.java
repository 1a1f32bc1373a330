/*
 * Loads notice text from a URL in the background while the shared wait dialog is shown, then
 * closes the dialog and passes the text to the main billing activity.
 * PiwiBillingMainActivity.MAIN_ACTIVITY must hold that activity when the load ends. The text is
 * null if the load failed.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;

import piwi.tw.inappbilling.ingame.PiwiBillingMainActivity;
import piwi.tw.inappbilling.util.exception.InAppBillingException;

public class NoticeText implements ITaskDelegate{
	public void startLoad(Activity activity,String noticeurl)
	{
		try
		{
			GetUrlContentTask urlTask = new GetUrlContentTask(activity, this);
			urlTask.execute(new String[] { noticeurl,null,null });
			
			WaitDialog.createInstance().show(activity, "請稍後", "讀取公告資訊...");
		}
		catch(Exception e)
		{
			InAppBillingException.process(activity, "startLoad", e.getLocalizedMessage());
		}
	}
	@Override
	public void taskCompletionResult(String result) {
		WaitDialog.createInstance().close();
		((PiwiBillingMainActivity)PiwiBillingMainActivity.MAIN_ACTIVITY).setNoticeText(result);
	}
}
