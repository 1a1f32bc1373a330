package com.elvelix.android.util.system;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TelephoneManagerUtil {
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.i("TelephoneManagerUtil", "getIMEI" + imei);
		// Null becomes an empty string so callers never get null.
		if (imei == null) {
			imei = "";
		}
		return imei;
	}

	public static String getMacAddr(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		Log.i("TelephoneManagerUtil", "getMacAddr" + wifiInfo.getMacAddress());
		if (wifiInfo.getMacAddress() == null) {
			return "";
		} else {
			return wifiInfo.getMacAddress();
		}
	}

	public static String getIPAddr(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ip = String.format("%d.%d.%d.%d",
				(wifiInfo.getIpAddress() & 0xff),
				(wifiInfo.getIpAddress() >> 8 & 0xff),
				(wifiInfo.getIpAddress() >> 16 & 0xff),
				(wifiInfo.getIpAddress() >> 24 & 0xff));
		Log.i("TelephoneManagerUtil", "getMacAddr" + ip);
		return ip;
	}

	/**
	 * Numbers are grouped by display name, so two contacts with the same name share one set; a
	 * repeated number is kept once and an empty one is skipped.
	 */
	private static void addContactNumber(Map<String, Set<String>> contacts, String contactName, String phoneNumber) {
		if (phoneNumber.length() == 0) {
			return;
		}
		Set<String> numbers = contacts.get(contactName);
		if (numbers == null) {
			// これは電話番号だけのリストなので順番はHashSetで
			numbers = new HashSet<String>();
		}
		numbers.add(phoneNumber);
		contacts.put(contactName, numbers);
	}

	public static Map<String, Set<String>> getContacts(Context context) {
		Map<String, Set<String>> retContacts = new HashMap<String, Set<String>>();
		ContentResolver contentResolver = context.getContentResolver();
		String contact_id = null;
		String name = null;
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		// An empty result skips the loop; the cursor is closed either way.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
				// Only contacts flagged with a phone number get the second query, one query per
				// such contact.
				if (hasPhoneNumber > 0) {
					Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
							new String[]{contact_id},
							null);
					while (phoneCursor.moveToNext()) {
						String phoneNumber = phoneCursor.getString(phoneCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						addContactNumber(retContacts, name, phoneNumber);
					}
					phoneCursor.close();
				}
			}
		}
		cursor.close();
		return retContacts;
	}
}
