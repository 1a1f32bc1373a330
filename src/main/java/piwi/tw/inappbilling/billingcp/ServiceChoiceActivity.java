/*
 * Lists the payment services in the JSON handed over by ProductItemChoiceActivity, and on a tap
 * opens WebViewActivity with a purchase URL. onCreate closes the wait dialog left by the product
 * screen and copies the item, price and service JSON from the intent into static fields. onResume
 * parses that JSON into two parallel lists, labels and service ids, and adds one button per entry.
 * A button click builds the purchase URL from the service id, price, item and a tracking id,
 * passes it through WebUtil.getAppBillingParamString, launches the web view and finishes this
 * activity.
 */
package piwi.tw.inappbilling.billingcp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.ResourceUtil;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.WebUtil;
import piwi.tw.inappbilling.util.WebViewActivity;
import piwi.tw.inappbilling.util.exception.InAppBillingException;
import piwi.tw.inappbilling.util.track.GetTrackParams;
import piwi.tw.inappbilling.util.urlcontent.AdvControl;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;

public class ServiceChoiceActivity extends Activity {

	/**
	 * Current instance, used only as the context for InAppBillingException.process.
	 */
	private static Activity SERVICE_CHOICE_ACTIVITY = null;

	private static String _item; // 商品
	private static int _price; // 商品成本
	private static List<String> _btnNames = new ArrayList<String>();
	/**
	 * Parallel to _btnNames: entry i of both lists comes from row i of "Table".
	 */
	private static List<String> _serviceid = new ArrayList<String>();
	private static String _serviceResult = null;

	private Button[] _serviceBtns = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int rlid = ResourceUtil.getLayoutId(this, "activity_service_choice");
		setContentView(rlid);
		SERVICE_CHOICE_ACTIVITY = this;
		// Closes the dialog that the product screen showed when it started the service-list
		// request.
		WaitDialog.createInstance().close();
		Bundle bundle = ServiceChoiceActivity.this.getIntent().getExtras();
		_item = bundle.getString("item");
		_price = bundle.getInt("price");
		// Stored statically so that onResume can rebuild the lists from the same JSON each time.
		_serviceResult = bundle.getString("serviceresult");

		AdvControl advc = new AdvControl(this, "advWebView2");
		advc.start(ContentSetting.createInstance().getAdvUrl());

	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume. Both lists are cleared and rebuilt from _serviceResult before the
		// buttons are created.
		setServiceDetail(_serviceResult);
		setServiceBtn(_btnNames.toArray());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContentSetting.createInstance().unRegisterAll();
	}

	// 設定按鈕
	public void setServiceBtn(Object[] names) {
		_serviceBtns = new Button[names.length];
		for (int i = 0; i < _serviceBtns.length; i++) {
			_serviceBtns[i] = new Button(this);
			_serviceBtns[i].setText(names[i].toString());
			int rid = ResourceUtil.getId(this, "serviceLayout");
			LinearLayout ll = (LinearLayout) findViewById(rid);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.addView(_serviceBtns[i], lp);
			// Relies on _serviceid holding an entry for every label, which a complete parse
			// guarantees.
			setServiceBtnAction(_serviceBtns[i], _serviceid.get(i));

		}
	}

	public void setServiceDetail(String urlcontent) {

		try {
			_btnNames.clear();
			_serviceid.clear();
			JSONObject jobj = new JSONObject(urlcontent);
			// Expects an object whose "Table" array has rows with "FactoryName" for the label and
			// "StoreProductServiceId" for the id.
			JSONArray jobjarray = jobj.getJSONArray("Table");
			for (int i = 0; i < jobjarray.length(); i++) {
				_btnNames.add(jobjarray.getJSONObject(i).getString(
						"FactoryName"));
				_serviceid.add(jobjarray.getJSONObject(i).getString(
						"StoreProductServiceId"));
			}
		} catch (Exception e) {
			InAppBillingException.process(SERVICE_CHOICE_ACTIVITY,
					"setServiceDetail",
					"擷取服務資訊錯誤：" + e.getLocalizedMessage());
		}
	}

	/**
	 * Example: serviceid "S1", price 30 and item "A015" give
	 * base?serviceid=S1&price=30&item=A015&trackId=<id>.
	 */
	public String getFullToBillinPurchase(String serviceid) {

		StringBuilder buf = new StringBuilder(ContentSetting.createInstance()
				.getToMycardBillingUrl());
		buf.append("?serviceid=").append(serviceid);
		buf.append("&price=").append(_price);
		buf.append("&item=").append(_item);
		try {
			// "&trackId=" is appended before getTrackId runs. If getTrackId throws, the URL keeps
			// that key with an empty value.
			buf.append("&trackId=").append(GetTrackParams.getTrackId(this));
		} catch (Exception e) {

			e.printStackTrace();
		}
		Log.i("getFullToBillinPurchase", buf.toString());
		Log.i("getFullToBillinPurchase",
				WebUtil.getAppBillingParamString(this, buf.toString()));
		// getAppBillingParamString is called once for the log line and again for the value
		// returned.
		return WebUtil.getAppBillingParamString(this, buf.toString());
	}

	public void setServiceBtnAction(Button btn, String serviceid) {
		final ServiceChoiceActivity activity = this;
		final String fserviceid = serviceid;
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("url", getFullToBillinPurchase(fserviceid));
					// CLEAR_TOP plus finish() keep the service list off the back stack once the
					// purchase page opens.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
				} catch (Exception e) {

					InAppBillingException.process(SERVICE_CHOICE_ACTIVITY,
							"setServiceBtnAction", e.getLocalizedMessage());
				}

			}
		});
	}
}
