/*
 * Reads everything at a URL into one string, decoding with the given charset name in 4096-char
 * chunks until read returns -1.
 */
package com.elvelix.android.util.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class GetHtmlContent {

	public static String getHtmlContentFromUrl(URL url, String encoding) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), encoding));
		try {
			StringBuilder content = new StringBuilder();
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				content.append(buffer, 0, read);
			}
			return content.toString();
		} finally {
			// Closes the stream whether reading succeeds or throws.
			reader.close();
		}
	}
}
