/*
 * Appends the stored product, user, extra and account-source parameters to a URL. Each value is
 * read from the app's private preferences, falling back to the Setting defaults.
 */
package piwi.tw.inappbilling.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WebUtil {

	public static String getAppBillingParamString(Context context, String urlsrc) {
		StringBuilder buf = new StringBuilder(urlsrc);

		SharedPreferences sp = context.getSharedPreferences(Setting.APPNAME, Context.MODE_PRIVATE);
		// Uses & when the URL already has a query and otherwise starts one with ?; e.g. a?x=1
		// becomes a?x=1&product=..., while a becomes a?product=....
		if (buf.toString().indexOf("?") != -1) {
			buf.append("&product=").append(sp.getString("product", Setting.PRODUCTDEFAULT));
		} else {
			buf.append("?product=").append(sp.getString("product", Setting.PRODUCTDEFAULT));
		}

		buf.append("&userid=").append(sp.getString("userid", Setting.USERIDDEFAULT));
		buf.append("&facextra=").append(sp.getString("facextra", Setting.FACEXTRADEFFAULT));
		buf.append("&acctSrc=").append(sp.getString("acctsrc", Setting.ACCTSRCDEFAULT));

		return buf.toString();
	}
}
