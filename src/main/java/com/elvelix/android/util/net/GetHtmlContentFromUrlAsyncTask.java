/*
 * Fetches the text of each given URL in the background, using the stored encoding. Each text goes
 * to the URL's index in an array that is passed to the optional callback once the task finishes. A
 * URL whose fetch throws IOException leaves a null entry, so positions still match the input URLs.
 */
package com.elvelix.android.util.net;

import android.os.AsyncTask;

import com.elvelix.android.util.IOnAsyncTaskFinish;

import java.io.IOException;
import java.net.URL;

public class GetHtmlContentFromUrlAsyncTask extends AsyncTask<URL, Integer, Void> {
	private String[] _htmlContents = null;
	private IOnAsyncTaskFinish _onFinished = null;
	private String _encoding = null;

	public GetHtmlContentFromUrlAsyncTask(IOnAsyncTaskFinish onfinish, String encoding) {
		_onFinished = onfinish;
		_encoding = encoding;
	}

	@Override
	protected Void doInBackground(URL... urls) {
		int i = 0;
		int count = urls.length;
		_htmlContents = new String[count];
		for (i = 0; i < count; i++) {
			try {
				// Progress is computed from the index before the increment: two URLs report 0 and
				// then 50.
				_htmlContents[i] = GetHtmlContent.getHtmlContentFromUrl(urls[i], _encoding);
				// report total progress
				publishProgress((int) ((i / (float) count) * 100));
			} catch (IOException e) {
				_htmlContents[i] = null;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (_onFinished != null)
			_onFinished.onFinish(this.getClass(), _htmlContents);
	}

}
