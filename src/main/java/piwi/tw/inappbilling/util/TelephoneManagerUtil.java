/*
 * Reads three identifiers of the current device: the telephony device id, the Wi-Fi MAC address
 * and the Wi-Fi IPv4 address, logging each. For the first two, an empty string is returned in
 * place of null.
 */
package piwi.tw.inappbilling.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class TelephoneManagerUtil {

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.i("TelephoneManagerUtil", "getIMEI" + imei);
		return (imei == null) ? "" : imei;
	}

	public static String getMacAddr(Context context) {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			Log.i("TelephoneManagerUtil", "getMacAddr"
					+ wifiInfo.getMacAddress());
			return (wifiInfo.getMacAddress() == null) ? "" : wifiInfo
					.getMacAddress();
		}

	public static String getIPAddr(Context context) {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			String ip = String.format("%d.%d.%d.%d", (wifiInfo.getIpAddress() & 0xff),
					(wifiInfo.getIpAddress() >> 8 & 0xff),
					(wifiInfo.getIpAddress() >> 16 & 0xff), 
					(wifiInfo.getIpAddress() >> 24 & 0xff));
			Log.i("TelephoneManagerUtil", "getMacAddr"
					+ ip);
			return ip;
	}

}
