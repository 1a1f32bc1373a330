/*
 * Holds constants and adjustable static values shared across the billing code: handler message
 * codes, defaults for the query parameters WebUtil builds, end-page markers matched against loaded
 * URLs, the page timeout, server endpoints and a debug flag. Most fields are non-final statics, so
 * any code can change them at run time.
 */
package piwi.tw.inappbilling.util;

/**
 * 各種setting config 常數、字串等設定
 *
 */
public final class Setting {

	/**
	 * Handler message, should always start from 256
	 *
	 */
	public static final class UIHandlerMessage {
		/**
		 * UIHandler.handleMessage dispatches on exactly these three codes: 257, 258 and 259.
		 */
		public final static int SHOW_ALERT = 256 + 1;
		public final static int SHOW_TOAST = 256 + 2;
		public final static int ACTIVITY_BACK = 256 + 3;
	}
	
	public static final int SUCCESS = 1;
	
	public static final String APPNAME = "PiwiInAppBilling";
	public static String USERIDDEFAULT = "testuser";
	public static String PRODUCTDEFAULT = "17app8";
	public static String FACEXTRADEFFAULT = "temp";
	public static String ACCTSRCDEFAULT = "piwi";
	// mycard 點數設定 的 計費成功網頁
	public static String BILLINGCP_ENDTEMP = "AppBillingResult";
	// mycard 道具購買 的 計費成功網頁
	public static String INGAME_ENDTEMP = "AppInGameResult";
	
	public static int LOAD_PAGE_TIMEOUT_SEC = 60 ;
	/**
	 * The product name is appended directly after the trailing product= in these endpoints.
	 */
	public static String GET_SETTING_URL = "http://www.billing-host.example/appbilling/GetSettingsSv?product=";
	public static String GET_ACTIONS_URL = "http://www.billing-host.example/appbilling/GetActionsSv?product=";
	// mycard serverside or webside 的設定flagid
	public static int MYCARD_INGAME_SERVERSIDE = 1;
	public static int MYCARD_INGAME_WEBSIDE = 2;
	
	public static boolean IS_DEBUG_MODE = false;
	
	public static boolean getIS_DEBUG_MODE() {
		return IS_DEBUG_MODE;
	}

	public static void setIS_DEBUG_MODE(boolean iS_DEBUG_MODE) {
		IS_DEBUG_MODE = iS_DEBUG_MODE;
	}
}
