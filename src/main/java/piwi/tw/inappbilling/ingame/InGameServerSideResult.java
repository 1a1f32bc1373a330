/*
 * Sends the server-side top-up request and reports the outcome. start shows a wait dialog and runs
 * GetUrlContentTask with this object as delegate. taskCompletionResult then reads result and msg
 * from the reply, shows msg in an alert and closes the dialog.
 */
package piwi.tw.inappbilling.ingame;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.UIHandler;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.exception.InAppBillingException;

/*
 * 取得 MyCard 方確認的儲值結果
 * 加主該類別為實做 ITaskDelegate，主要原因是因為 GetUrlContentTask 所回來的資料是在 ITaskDelegate 裡面做處理
 */
public class InGameServerSideResult implements ITaskDelegate {

	private String _url;
	private Activity _caller;
	
	/**
	 * constructor
	 * @param context context 主要是為了讓 WaitDialog、Alert.. 等 Dialog 能夠在畫面上正確的離開
	 * @param url
	 */
	public InGameServerSideResult(Activity context, String url) {
		_url = url;
		_caller = context;
	}
	
	public void start() {
		WaitDialog.createInstance().show(_caller, "儲值中", "請稍後");
		// The caller activity supplies the context, while this object receives the reply.
		GetUrlContentTask urlTask = new GetUrlContentTask( _caller, this);
		urlTask.execute(_url, null, null);
	}
	
	@Override
	public void taskCompletionResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int iresult = json.getInt("result");
			String smsg = json.getString("msg");
			// Only a result of exactly 1 passes true to startAlert; any other number, such as 0 or
			// -1, passes false with the same message.
			if( iresult ==  1 ){
				UIHandler.startAlert(_caller, "卡號儲值", smsg, true);
			}
			else {
				UIHandler.startAlert(_caller, "卡號儲值", smsg, false);
			}
			WaitDialog.createInstance().close();
		} catch (JSONException e) {
			InAppBillingException.process(_caller, "InGameServerSideResult", e.getLocalizedMessage());
		}
	}
}
