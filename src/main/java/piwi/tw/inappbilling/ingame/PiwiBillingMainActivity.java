/*
 * Entry screen for billing. onCreate takes product, userid, facextra and acctsrc from the launch
 * extras, or from Setting defaults when there are none, and saves them to the "PiwiInAppBilling"
 * preferences. It also requests an actions configuration and loads settings. The actions flow runs
 * as a chain: the config download ends in onFinish and doProcessActionsConfig, which starts the
 * image download and fills _adapterList; the image download's onFinish then calls
 * doProcessActionsImg, which binds the list. Two buttons lead to the card screen or to the product
 * item list. Static fields share the current activity and a purchase notify listener with other
 * code.
 */
package piwi.tw.inappbilling.ingame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelix.android.util.IOnAsyncTaskFinish;
import com.elvelix.android.util.image.DownloadImgFromUrlAsyncTask;
import com.elvelix.android.util.net.GetHtmlContentFromUrlAsyncTask;
import com.elvelix.android.util.system.APPUtil;
import com.elvelix.android.util.system.SystemUtil;
import com.elvelix.android.util.system.TelephoneManagerUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.billingcp.ProductItemChoiceActivity;
import piwi.tw.inappbilling.main.ActionsAdapter;
import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.ResourceUtil;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.WebViewActivity;
import piwi.tw.inappbilling.util.event.IPurchaseNotifyEvent;
import piwi.tw.inappbilling.util.exception.InAppBillingException;
import piwi.tw.inappbilling.util.urlcontent.AdvControl;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;
import piwi.tw.inappbilling.util.urlcontent.NoticeLoad;

/**
 * piwi & tw in app billing with mycard - main
 * 
 */
public class PiwiBillingMainActivity extends Activity implements
		ITaskDelegate, IOnAsyncTaskFinish {

	/**
	 * Assigned in onCreate before loadSetting, which passes it to AdvControl; the billing button's
	 * error handler also reports through it.
	 */
	public static Activity MAIN_ACTIVITY = null;
	private static IPurchaseNotifyEvent _purchaseNotify = null;
	/**
	 * createInstance returns this statically constructed object, which is a separate instance from
	 * any one the platform creates when the activity is launched.
	 */
	public static PiwiBillingMainActivity PURCHASE_MAIN = new PiwiBillingMainActivity();
	private String _product = null;
	private String _userid = null;
	private String _facextra = null;
	private String _IMEI = null;
	private String _actionAppReportUrl = null;
	/**
	 * Every String extra from the launch bundle; these become query parameters on the type-2
	 * report URL.
	 */
	private Map<String, String> _bundleStringParamMap = null;
	
	ActionsAdapter adapter = null;
	/**
	 * One map per action, holding IMG, TYPE, TITLE, TARGET and IMG_INDEX; BITMAP is added once the
	 * images arrive.
	 */
	List<Map<String, Object>> _adapterList = new ArrayList<Map<String, Object>>();
	
	public static PiwiBillingMainActivity createInstance() {
		return PURCHASE_MAIN;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rlid = ResourceUtil.getLayoutId(this, "activity_piwibilling");
		setContentView(rlid);
		
		_bundleStringParamMap = new HashMap<String, String>();
		
		// get the product, userid, facextra, attributesource
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			setProduct(Setting.PRODUCTDEFAULT);
			setUserid(Setting.USERIDDEFAULT);
			setFacextra(Setting.FACEXTRADEFFAULT);
			setIMEI(TelephoneManagerUtil.getIMEI(this));
			saveUserData(Setting.PRODUCTDEFAULT, Setting.USERIDDEFAULT,
					Setting.FACEXTRADEFFAULT, Setting.ACCTSRCDEFAULT);
		} else {
			// Bundle.getString returns null for an absent key, so missing extras become null
			// fields and null saved preferences.
			initBundleStringParamMap(bundle);
			setProduct(bundle.getString("product"));
			setUserid(bundle.getString("userid"));
			setFacextra(bundle.getString("facextra"));
			setIMEI(TelephoneManagerUtil.getIMEI(this));
			saveUserData(bundle.getString("product"), bundle.getString("userid"),
					bundle.getString("facextra"), bundle.getString("acctsrc"));
		}
		
		// Null values are turned into the text "null" by String.valueOf inside
		// initMainActionsConfig.
		initMainActionsConfig(getProduct(), getUserid(), getFacextra(), getIMEI());

		// Set before loadSetting, which reads MAIN_ACTIVITY.
		PiwiBillingMainActivity.MAIN_ACTIVITY = this;
		loadSetting();
		setBtnMyCardInGame();
		setBtnMyCardBilling();
	}
	
	private void initBundleStringParamMap(Bundle bundle) {
		_bundleStringParamMap.clear();
		if (bundle != null && bundle.keySet()!=null) {
		    for (String key : bundle.keySet()) {
		        // Non-String extras come back from getString as null and are skipped, so only text
		        // extras are kept.
		        String value = bundle.getString(key);
		        if (value != null)
		        	_bundleStringParamMap.put(key, value);
		    }
		}
	}
	
	/**
	 * Builds "?k1=v1&k2=v2" in HashMap order, which is unspecified; an empty map yields "". An
	 * entry whose value fails to encode is skipped without advancing count, so the next entry
	 * still starts with "?".
	 */
	private String getBundleStringWebUrlParam(String encoding)
	{
		StringBuffer buf = new StringBuffer();
		Set<Entry<String, String>> paramEntrys = _bundleStringParamMap.entrySet();
		Iterator<Entry<String, String>> iter = paramEntrys.iterator();
		int count = 0;
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
		      try {
				val = URLEncoder.encode(val, encoding);
				if( count == 0 ) 
					buf.append("?");
				else
					buf.append("&");
				buf.append(key).append("=").append(val);
				count++;
			} 
		      catch (UnsupportedEncodingException e) {
		    	  Log.e("PiwiBillingMainActivity", "getBundleStringWebUrlParam error", e);
		      }
		}
		return buf.toString();
	}

	/**
	 * save the user profile, use SharedPreferences to store the user profile
	 * 
	 * @param product
	 * @param userid
	 * @param facextra
	 * @param attsrc
	 */
	private void saveUserData(String product, String userid, String facextra,
			String attsrc) {
		SharedPreferences.Editor spe = getSharedPreferences("PiwiInAppBilling",
				Activity.MODE_PRIVATE).edit();
		spe.putString("product", product);
		spe.putString("userid", userid);
		spe.putString("facextra", facextra);
		spe.putString("acctsrc", attsrc);
		// commit writes synchronously, so the values are in place before loadSetting reads
		// "product" later in onCreate.
		spe.commit();
	}

	public void loadSetting() {
		try {
			SharedPreferences sp = getSharedPreferences("PiwiInAppBilling",
					Activity.MODE_PRIVATE);
			Log.i("loadSetting", sp.getString("product", ""));
			
			ContentSetting.createInstance().register(new NoticeLoad());
			AdvControl advc = new AdvControl(PiwiBillingMainActivity.MAIN_ACTIVITY, "advWebView");
			advc.start(ContentSetting.createInstance().getAdvUrl());
			
			WaitDialog.createInstance().show(this, "讀取設定資訊", "請稍後");
			// Falls back to "piwi" when no product has been saved.
			ContentSetting.createInstance().reLoadSetting(this,
					sp.getString("product", "piwi"), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the notice URL into the view "noticeText"; the String overload below writes to a
	 * different view, "noticeTextView".
	 */
	public void setNoticeText() {
		int rid = ResourceUtil.getId(this, "noticeText");
		TextView text = (TextView)findViewById(rid);
		text.setText(ContentSetting.createInstance().getNoticeUrl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every listener on the shared ContentSetting, including the NoticeLoad registered
		// in loadSetting.
		ContentSetting.createInstance().unRegisterAll();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 註冊「儲值卡購買」按鈕的 onclick 事件
	 */
	public void setBtnMyCardInGame() {
		int rid = ResourceUtil.getId(this, "btnMyCardInGame");
		Button btn = (Button) findViewById(rid);
		final Activity activity = this;
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(activity, InGameMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 註冊「儲值卡單次購買」按鈕的 onclick 事件
	 */
	public void setBtnMyCardBilling() {
		int rid = ResourceUtil.getId(this, "btnMyCardBilling");
		final PiwiBillingMainActivity activity = this;
		Button btn = (Button) findViewById(rid);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					GetUrlContentTask urlTask = new GetUrlContentTask(
							activity, activity);
					// The reply comes back to taskCompletionResult, which opens
					// ProductItemChoiceActivity.
					urlTask.execute(ContentSetting.createInstance()
							.getProductItemPriceUrl(), null, null);
					WaitDialog.createInstance().show(activity, "請稍後", "讀取品項資訊...");
				} catch (Exception e) {
					InAppBillingException.process(MAIN_ACTIVITY, "BtnMyCardBilling", e.getLocalizedMessage());
				}
			}
		});
	}

	/**
	 * 註冊 piwi.tw.inappbilling.util.event.IPurchaseNotifyEvent （若有使用儲值功能）
	 */
	public static void registerAfterPurchase(IPurchaseNotifyEvent purchaseNotify) {
		_purchaseNotify = purchaseNotify;
	}
	
	public void initMainActionScrollViews( String[] szurls ) {
		// One malformed address aborts the whole batch, and no image is downloaded.
		URL[] urls = new URL[szurls.length];
		try {
			for( int i=0; i < szurls.length; i++ ) {
				urls[i] = new URL(szurls[i]);
			}
			SystemUtil.execAsyncTask(20, new DownloadImgFromUrlAsyncTask(this), urls);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public void initMainActionsConfig( String product, String userid, String facextra, String imei ) {
		try {
			// The product value is appended straight after GET_ACTIONS_URL with no separator; the
			// three named values are UTF-8 encoded (e.g. "a b" becomes "a+b"), while imei goes in
			// raw.
			String szurl = String.format("%s%s&userid=%s&facextra=%s&imei=%s", 
					Setting.GET_ACTIONS_URL, URLEncoder.encode(String.valueOf(product), "UTF-8"),
					URLEncoder.encode(String.valueOf(userid), "UTF-8"),
					URLEncoder.encode(String.valueOf(facextra), "UTF-8"), imei );
			URL[] urls = new URL[1];
			urls[0] = new URL(szurl);
			SystemUtil.execAsyncTask(20, new GetHtmlContentFromUrlAsyncTask( this, "UTF-8"), urls);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void taskCompletionResult(String result) {
		// 開始顯示神錢包商品項目狀況
		Intent intent = new Intent(this, ProductItemChoiceActivity.class);
		// The reply is forwarded untouched, whatever it contains.
		intent.putExtra("result", result);
		startActivity(intent);
		finish();
	}

	public void setNoticeText( String text ) {
		int rid = ResourceUtil.getId(this, "noticeTextView");
		TextView textView = (TextView)findViewById(rid);
		textView.setText(text);
	}

	public static IPurchaseNotifyEvent getPurchaseNofifyEvent() {
		return _purchaseNotify;
	}

	public static void setPurchaseNofifyEvent(IPurchaseNotifyEvent _register) {
		PiwiBillingMainActivity._purchaseNotify = _register;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onFinish(Class finishType, Object param) {
		// Any finish type other than the image task is treated as the config download; its parse
		// errors are logged, not thrown.
		if( finishType.equals(DownloadImgFromUrlAsyncTask.class) )
			doProcessActionsImg( (Bitmap[])param );
		else {
			try {
				doProcessActionsConfig( (String[])param );
			} catch (Exception e) {
				Log.e("PiwiBillingMainActivity", "doProcessActionsConfig error", e);
			}
		}
		Log.d(this.getClass().getName(), "onFinish");
	}
	
	private void initAdapterList( JSONArray array ) {
		_adapterList.clear();
		_adapterList = null;
		_adapterList = new ArrayList<Map<String, Object>>();
		// A malformed entry is logged and skipped, but IMG_INDEX keeps its original array position
		// i, so bitmaps still line up with the image array built from the same ACTIONS array.
		for (int i = 0; i < array.length(); i++)
        {
            HashMap<String, Object> item = new HashMap<String, Object>();
            try {
				item.put("IMG", array.getJSONObject(i).getString("IMG"));
				item.put("TYPE", array.getJSONObject(i).getInt("TYPE"));
				item.put("TITLE", array.getJSONObject(i).getString("TITLE"));
				item.put("TARGET", array.getJSONObject(i).getString("TARGET"));
				item.put("IMG_INDEX", i);
				_adapterList.add(item);
			} catch (JSONException e) {
				Log.e(this.getClass().getSimpleName(), "initAdapterList error", e);
			}
        }
	}
	
	private void doProcessActionsImg( final Bitmap[] downloadedBitmaps )
	{
        for( int i=0; i < _adapterList.size(); i++) {
        	final Map<String, Object> item = _adapterList.get(i);
        	// downloadedBitmaps has one slot per ACTIONS entry, in order, so IMG_INDEX selects
        	// that item's own image.
        	item.put("BITMAP", downloadedBitmaps[(Integer)item.get("IMG_INDEX")]);
        }
        
        int rid = ResourceUtil.getId(this, "lstvwActions");
        final ListView listview = (ListView) findViewById(rid);
        adapter = new ActionsAdapter(
        		this, 
        		_adapterList);
        listview.setAdapter(adapter);
        // Closes the wait dialog opened in loadSetting or by the billing button.
        WaitDialog.createInstance().close();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
              @Override 
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
            	  ActionsAdapter.ActionData data = (ActionsAdapter.ActionData)adapter.getItem(position);
            	  // TYPE 1 opens the target as a web page, TYPE 2 reports and launches an app, and
            	  // any other type is ignored.
            	  if( data.getType() == 1 ) {
		            Intent intent = new Intent(PiwiBillingMainActivity.this, WebViewActivity.class);
		            intent.putExtra("url", data.getTarget() );
		            startActivity(intent);
            	  }
            	  else if( data.getType() == 2 ) {
            		  processActionType2( data );
            	  }
              }             
          });
	}
	
	private String appendActionType2ReportUrlIMEIAndTitle( String src, ActionsAdapter.ActionData data, String encoding )
	{
		StringBuffer dest = new StringBuffer(src);
		// Uses "?" when src has no query yet, otherwise "&". imei is appended raw and title is
		// URL-encoded; for example, R with no query becomes R?imei=I&title=T.
		if( src.indexOf("?") == -1 ) {
			dest.append("?imei=").append(this.getIMEI());
		}
		else {
			dest.append("&imei=").append(this.getIMEI());
		}
		
		try {
			dest.append("&title=").append(URLEncoder.encode(
				data.getTitle(),
				encoding
				));
		} catch (UnsupportedEncodingException e) {
			Log.e("PiwiBillingMainActivity", "appendActionType2ReportUrlIMEIAndTitle error", e);
		}
		return dest.toString();
	}
	
	private void processActionType2( ActionsAdapter.ActionData data )
	{
		//發彗星回報動作，不做同步等待回應
		try {
			// Report URL followed by the launch extras, e.g. R plus "?userid=u" gives R?userid=u;
			// the imei and title are appended next.
			String szurl = String.format("%s%s", 
					this.getActionAppReportUrl(), 
					getBundleStringWebUrlParam("UTF-8") );
			szurl = appendActionType2ReportUrlIMEIAndTitle(szurl, data, "UTF-8");
			URL[] urls = new URL[1];
			urls[0] = new URL(szurl);
			// A null context is passed and the reply is not read here.
			SystemUtil.execAsyncTask(20, new GetHtmlContentFromUrlAsyncTask( null, "UTF-8"), urls);
		} catch (MalformedURLException mex) {
			Log.e("PiwiBillingMainActivity", "processActionType2 error", mex);
		}
		
		//啟動相關APP
		Intent intent = APPUtil.queryAppInstalledStatus(this, data.getTarget());
		// A null intent means the target package could not be resolved to an installed app, so the
		// store page for that package is opened instead.
		if( intent == null ) {
			APPUtil.startGooglePlayStore(this, data.getTarget());
		}
		else {
			intent.putExtra("product", getProduct());
			intent.putExtra("userid", getUserid());
			intent.putExtra("facextra", getFacextra());
			intent.putExtra("imei", getIMEI());
			startActivity(intent);
		}
	}
	
	private void doProcessActionsConfig( String[] htmlContents ) throws JSONException, UnsupportedEncodingException
	{
		for( String html : htmlContents ) {
			Log.d(this.getClass().getName(), html);
		}
		
		// Only the first downloaded document is parsed.
		JSONObject json = new JSONObject(htmlContents[0]);  
        JSONArray array = json.getJSONArray("ACTIONS");
        String[] actionImgs = new String[array.length()];
        for (int i = 0; i < array.length(); i++)
        {
        	actionImgs[i] = array.getJSONObject(i).getString("IMG");
        }
        
        // The image download starts before _adapterList is rebuilt a few lines below, in this same
        // call; doProcessActionsImg reads that list when the images arrive.
        initMainActionScrollViews(actionImgs);
        // A missing ACTION_APP_REPORT_URL throws here after the image download has started,
        // leaving _adapterList unchanged.
        setActionAppReportUrl(json.getString("ACTION_APP_REPORT_URL"));
        initAdapterList(array);
	}

	public String getProduct() {
		return _product;
	}

	public void setProduct(String product) {
		this._product = product;
	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		this._userid = userid;
	}

	public String getFacextra() {
		return _facextra;
	}

	public void setFacextra(String facextra) {
		this._facextra = facextra;
	}

	public String getIMEI() {
		return _IMEI;
	}

	public void setIMEI(String iMEI) {
		_IMEI = iMEI;
	}

	public String getActionAppReportUrl() {
		return _actionAppReportUrl;
	}

	public void setActionAppReportUrl(String actionAppReportUrl) {
		_actionAppReportUrl = actionAppReportUrl;
	}

}
