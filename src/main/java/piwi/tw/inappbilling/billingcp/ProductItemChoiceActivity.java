/*
 * Shows the products described by the JSON string in the launching intent's "result" extra, with
 * one button per product, and passes the chosen one on to ServiceChoiceActivity. onCreate parses
 * the JSON into static parallel collections: button labels, item codes and prices. It then builds
 * the buttons and starts an ad view. A tap records the product's index in SELECT_INDEX and fetches
 * the billing service list for that product's price through GetUrlContentTask, with this activity
 * as the delegate. taskCompletionResult reads the item and price at SELECT_INDEX, forwards them
 * and the response to ServiceChoiceActivity, and closes this screen. Because the state is static,
 * it is shared by every instance of this activity.
 */
package piwi.tw.inappbilling.billingcp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.ResourceUtil;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.exception.InAppBillingException;
import piwi.tw.inappbilling.util.urlcontent.AdvControl;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;

public class ProductItemChoiceActivity extends Activity implements
		ITaskDelegate {

	/**
	 * Current instance, set in onCreate and passed to InAppBillingException.process when parsing
	 * or a click fails.
	 */
	private static Activity PRODUCT_CHOICE_ACTIVITY = null;

	/**
	 * Button labels, cleared and refilled by setProductDetail in the same order as _items and
	 * _prices.
	 */
	private static List<String> _btnNames = new ArrayList<String>();

	private static String[] _items = null; // 商品名稱
	private static int[] _prices = null; // 商品成本
	/**
	 * Index of the most recently tapped product. The next taskCompletionResult reads it, so the
	 * response is matched to the latest tap.
	 */
	private static int SELECT_INDEX = 0;

	private Button[] _productBtns = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PRODUCT_CHOICE_ACTIVITY = this;
		int rlid = ResourceUtil.getLayoutId(this, "activity_product_choice");
		setContentView(rlid);
		// Must run before setProductBtn, because setProductBtnAction reads _prices by the index
		// that this parse fills.
		setProductDetail(this.getIntent().getExtras().getString("result"));
		setProductBtn(_btnNames.toArray());
		AdvControl advc = new AdvControl(this, "advWebView1");
		advc.start(ContentSetting.createInstance().getAdvUrl());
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

	// 初始化商品項目參數

	private static void initParamsArray(int size) {
		// An empty list leaves the old arrays untouched. No buttons are built in that case, so
		// they are never read.
		if (size == 0)
			return;
		// Arrays are only reallocated when the product count changes; otherwise they are reused
		// and overwritten.
		if (_items == null || _items.length != size) {
			_items = new String[size];
		}
		if (_prices == null || _prices.length != size) {
			_prices = new int[size];
		}
	}

	// 設定商品項目
	public void setProductDetail(String urlcontent) {
		try {
			_btnNames.clear();
			JSONObject jobj = new JSONObject(urlcontent);
			JSONArray jobjarray = jobj.getJSONArray("ProductItemPriceList");
			initParamsArray(jobjarray.length());
			for (int i = 0; i < jobjarray.length(); i++) {
				// Label example: name "Gold", amount 10 and price 30 give "Gold 數量:10 價格 30元".
				StringBuffer fullname = new StringBuffer(jobjarray
						.getJSONObject(i).getString("name")); // 加上商品名稱
				fullname.append(" 數量:").append(
						jobjarray.getJSONObject(i).getInt("amount")); // 加上商品數量
				fullname.append(" 價格 ").append(
						jobjarray.getJSONObject(i).getInt("price"))
						.append("元");

				_btnNames.add(fullname.toString());
				// Index i of _prices, _items and _btnNames all come from row i, so a button index
				// selects matching values.
				_prices[i] = jobjarray.getJSONObject(i).getInt("price");
				// Item code is the "item" string followed by the amount, for example "A01" with
				// amount 5 gives "A015".
				_items[i] = new StringBuilder(jobjarray.getJSONObject(i)
						.getString("item")).append(
						jobjarray.getJSONObject(i).getInt("amount")).toString();
			}

		} catch (Exception e) {

			// Any failure, such as a missing key, is passed on. Labels and array slots filled
			// before the failing row stay in place.
			InAppBillingException.process(PRODUCT_CHOICE_ACTIVITY,
					"setProductDetail", e.getLocalizedMessage());
		}
	}

	// 設定按鈕
	public void setProductBtn(Object[] names) {

		// One button per label. Button i is bound to index i of the parallel arrays.
		_productBtns = new Button[names.length];

		for (int i = 0; i < _productBtns.length; i++) {
			_productBtns[i] = new Button(this);
			_productBtns[i].setText(names[i].toString());

			int rid = ResourceUtil.getId(this, "billingLayout");
			LinearLayout ll = (LinearLayout) findViewById(rid);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.addView(_productBtns[i], lp);

			setProductBtnAction(_productBtns[i], i);
		}

	}

	// 設定按鈕動作
	public void setProductBtnAction(Button btn, int index) {
		final ProductItemChoiceActivity activity = this;
		// The price is captured when the button is bound, not read again at click time.
		final int fprice = _prices[index];
		final int findex = index;
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					SELECT_INDEX = findex;
					GetUrlContentTask urlTask = new GetUrlContentTask(activity,
							activity);
					// The request URL is the service-list base with the price appended directly,
					// for example base + "30". String.valueOf turns a null base into "null".
					urlTask.execute(new String[] {
							new StringBuilder(String.valueOf(ContentSetting.createInstance()
									.getMycardBillingServiceList())).append(
									Integer.toString(fprice)).toString(), null,
							null });
					// The dialog stays open until ServiceChoiceActivity.onCreate closes it.
					WaitDialog.createInstance().show(activity, "請稍後",
							"讀取金流資訊");
				} catch (Exception e) {

					InAppBillingException.process(PRODUCT_CHOICE_ACTIVITY,
							"ProductBtnAction", e.getLocalizedMessage());
				}

			}
		});

	}

	/**
	 * Callback from GetUrlContentTask with the response body, which is forwarded unparsed as
	 * "serviceresult".
	 */
	public void taskCompletionResult(String result) {

		Intent intent = new Intent(ProductItemChoiceActivity.this,
				ServiceChoiceActivity.class);
		intent.putExtra("item", _items[SELECT_INDEX]);
		intent.putExtra("price", _prices[SELECT_INDEX]);
		intent.putExtra("serviceresult", result);
		// CLEAR_TOP plus finish() keep this product list from staying on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}
}
