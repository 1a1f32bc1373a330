/*
 * Runs a card top-up screen in two steps. On create, the card inputs are hidden, a wait dialog is
 * shown and a configuration URL is fetched. In taskCompletionResult, the reply's tradeType picks
 * one of two paths. The web-side path builds a signed URL from the reply and hands it to
 * WebViewActivity. The server-side path reveals the card inputs and keeps the reply in _jsonStep1.
 * The confirm click later combines that reply with the typed card number and password, then passes
 * the result to InGameServerSideResult.
 */
package piwi.tw.inappbilling.ingame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.ResourceUtil;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.WebUtil;
import piwi.tw.inappbilling.util.WebViewActivity;
import piwi.tw.inappbilling.util.exception.InAppBillingException;
import piwi.tw.inappbilling.util.track.GetTrackParams;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;

/**
 * 透過MyCard提供的儲值方式，設計以點儲值為金額儲值的功能
*/
public class InGameMainActivity extends Activity  implements ITaskDelegate {

	/**
	 * Step-one reply, holding url, tranid and authCode; assigned only in the server-side branch of
	 * taskCompletionResult and read by the confirm click handler.
	 */
	private JSONObject _jsonStep1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rlid = ResourceUtil.getLayoutId(this, "activity_in_game_main");
		setContentView(rlid);
		// Inputs stay hidden until the step-one reply says the card number and password are to be
		// entered here.
		setVisibleToCmpnts(false);
		getInGame3_1();
		setBtnMyCardInGame();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * 設定「儲值卡卡號」及「儲值卡密碼」元件的顯示與否
	 * @param visible 是否顯示
	*/
	private void setVisibleToCmpnts( boolean visible ) {
		// INVISIBLE rather than GONE, so the hidden views still take their layout space and the
		// screen does not reflow when they appear.
		int visibility = View.VISIBLE;
		if( !visible ) { 
			visibility = View.INVISIBLE;
		}
		int ridedtid = ResourceUtil.getId(this, "edtID");
		int ridedtpwd = ResourceUtil.getId(this, "edtPWD");
		int ridtvid = ResourceUtil.getId(this, "textView1");
		int ridtvpwd = ResourceUtil.getId(this, "textView2");
		int ridbtncon = ResourceUtil.getId(this, "btnInGameConfirm");
		EditText edtid = (EditText) findViewById(ridedtid);
		EditText edtpwd = (EditText) findViewById(ridedtpwd);
		TextView tvid = (TextView) findViewById(ridtvid);
		TextView tvpwd = (TextView) findViewById(ridtvpwd);
		Button btnc = (Button)findViewById(ridbtncon);
		edtid.setVisibility(visibility);
		edtpwd.setVisibility(visibility);
		tvid.setVisibility(visibility);
		tvpwd.setVisibility(visibility);
		btnc.setVisibility(visibility);
	}

	/**
	 * 註冊「儲值卡確認」按鈕的 onclick 事件
	*/
	public void setBtnMyCardInGame() {
		int rid = ResourceUtil.getId(this, "btnInGameConfirm");
		Button btn = (Button) findViewById(rid);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int ridid = ResourceUtil.getId(InGameMainActivity.this, "edtID");
				EditText cardid = (EditText)findViewById(ridid);
				int rpwdid = ResourceUtil.getId(InGameMainActivity.this, "edtPWD");
				EditText cardpwd = (EditText)findViewById(rpwdid);
				try {
					// A key missing from the stored reply makes getString throw JSONException,
					// which is reported below instead of reaching the listener's caller.
					processServerSide( _jsonStep1, cardid.getText().toString(), cardpwd.getText().toString() );
				} catch (JSONException e) {
					InAppBillingException.process(InGameMainActivity.this, "InGameMainActivity", 
							"擷取ingame資訊錯誤：" + e.getLocalizedMessage());
				}
			}

		});
	}

	/**
	 * 取得 InGameMainActivity 需要的相關資料
	*/
	public void getInGame3_1() {
		try {
			// Shown before the request and closed at the start of taskCompletionResult.
			WaitDialog.createInstance().show(this, "讀取設定資訊", "請稍後");

			// This activity is both the context and the delegate, so the reply is delivered to
			// taskCompletionResult below.
			GetUrlContentTask urlTask = new GetUrlContentTask(this, this);
			String url = WebUtil.getAppBillingParamString(this, ContentSetting.createInstance().getMycardInGame3_1());
			try {
				// If the track id cannot be read, the error is printed and the request is still
				// sent without it.
				url += "&trackId=" + GetTrackParams.getTrackId(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			urlTask.execute(url, null, null);
		} 
		catch (Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends "?" directly, so the url must not already carry a query; values are not encoded. For
	 * base X with A, F, M, H this gives X?authCode=A&facId=F&facMemId=M&hash=H.
	 */
	public String getWebSideUrl( String url, String authCode, String facId, String facMemId, String hash ) {
		StringBuffer buf = new StringBuffer(url);
		buf.append("?authCode=").append(authCode);
		buf.append("&facId=").append(facId);
		buf.append("&facMemId=").append(facMemId);
		buf.append("&hash=").append(hash);
		return buf.toString();
	}
	
	/**
	 * Only the card number and password are URL-encoded, e.g. a password "a b&c" becomes
	 * "a+b%26c"; tranid and authCode go in raw. The finished string is then passed through
	 * WebUtil.getAppBillingParamString.
	 */
	public String getServerSideUrl( String url, String tranid, String authCode, String cardId, String cardPwd ) {
		StringBuffer buf = new StringBuffer(url);
		buf.append("?authCode=").append(authCode);
		buf.append("&cardid=").append(encodeQueryValue(cardId));
		buf.append("&cardpwd=").append(encodeQueryValue(cardPwd));
		buf.append("&tranid=").append(tranid);
		try {
			buf.append("&trackId=").append(GetTrackParams.getTrackId(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return WebUtil.getAppBillingParamString(this, buf.toString());
	}
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
	 * unchecked rather than declared.
	 */
	private static String encodeQueryValue( String value ) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP together with finish removes this screen, so Back from the web view
	 * does not return to it.
	 */
	public void toWebSide( String url ) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	private void processWebSide( JSONObject json ) throws JSONException {
		String url = getWebSideUrl( 
				json.getString("url"),
				json.getString("authCode"),
				json.getString("facId"),
				json.getString("facMemId"),
				json.getString("hash")
				);
		toWebSide(url);
	}
	
	private void processServerSide( JSONObject json, String cardId, String cardPwd ) throws JSONException {
		String url = getServerSideUrl( 
				json.getString("url"),
				json.getString("tranid"),
				json.getString("authCode"),
				cardId,
				cardPwd
				);
		// The result object shows its own wait dialog and alerts, so nothing more happens here
		// once it starts.
		InGameServerSideResult ingame = new InGameServerSideResult( this, url);
		ingame.start();
	}
	
	@Override
	public void taskCompletionResult(String result) {
		try {
			// Closed first, so the dialog is dismissed even when the reply fails to parse.
			WaitDialog.createInstance().close();
			JSONObject json = new JSONObject(result);
			int type = json.getInt("tradeType");
			// A tradeType matching neither constant only closes the dialog; the card inputs stay
			// hidden and _jsonStep1 is left unchanged.
			if( type == Setting.MYCARD_INGAME_WEBSIDE ) {
				processWebSide(json);
			}
			else if( type == Setting.MYCARD_INGAME_SERVERSIDE ) {
				setVisibleToCmpnts(true);
				_jsonStep1 = json;
			}
		} catch (Exception e) {
			InAppBillingException.process(this, "InGameMainActivity", 
					"擷取ingame資訊錯誤：" + e.getLocalizedMessage());
		}
	}
}
