/*
 * Reads a tracking ID from the ManageOperate.xml app asset by evaluating an XPath expression
 * against it.
 */
package piwi.tw.inappbilling.util.track;

import android.content.Context;

import java.io.InputStream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public class GetTrackParams {
	public static String getTrackId(Context ctx) throws Exception {
		return getParam(ctx, "/ROOT/TRACKID/text()");
	}

	private static String getParam(Context ctx, String xpathstr)
			throws Exception {
		InputStream in = ctx.getResources().getAssets().open("ManageOperate.xml");
		try {
			InputSource src = new InputSource(in);
			XPath xpath = XPathFactory.newInstance().newXPath();
			// The finally block closes the asset stream whether evaluation succeeds or throws;
			// exceptions still reach the caller.
			return xpath.evaluate(xpathstr, src);
		} finally {
			in.close();
		}
	}
}
