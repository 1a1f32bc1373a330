/*
 * SetFlag builds a broadcast intent named after the package of NcrewPushActivity. When the Android
 * release is 3.1 or later, it adds the flag that includes stopped packages.
 */
package com.telvinex.devilmaker_and_TW_renamed_S1;

import android.content.Intent;
import android.os.Build;

public class CommonUtilities {
	/* internal function*/
	public static  void SetFlag(){
		Intent broadcastIntent = new Intent(NcrewPushActivity.class.getPackage().getName());
		if(higherVersion3dot1() == true){
			broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		
	}
	
	/**
	 * Parses the first three characters of long release strings, so "4.0.3" becomes 4.0 and gives
	 * true. Shorter strings are parsed whole, so "2.3" gives false. An empty or null string gives
	 * false, and non-numeric text throws NumberFormatException.
	 */
	public static  boolean higherVersion3dot1(){
		String ver = Build.VERSION.RELEASE;
		boolean higherVersion3dot1 = true;
		float fver = 0;
		
		if(ver !=null && ver.length() >= 5){
			fver = Float.parseFloat(ver.substring(0,3));
			if(fver >= 3.1f){
				higherVersion3dot1 = true;
			}else{
				higherVersion3dot1 = false;
			}
		}else if(ver !=null && ver.length() >= 1){
			fver = Float.parseFloat(ver.substring(0, ver.length()));
			if(fver >= 3.1f){
				higherVersion3dot1 = true;
			}else{
				higherVersion3dot1 = false;
			}
		}else{
			higherVersion3dot1 = false;
		}
		
		return higherVersion3dot1;
	}
}
