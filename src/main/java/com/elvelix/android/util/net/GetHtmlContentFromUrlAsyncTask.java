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
		int ActLoc = 0;
		int count = urls.length;
		_htmlContents = new String[count];
		for (ActLoc = 0; ActLoc < count; ActLoc++) {
			try {
				_htmlContents[ActLoc] = GetHtmlContent.getHtmlContentFromUrl(urls[ActLoc], _encoding);
				// report total progress
				publishProgress((int) ((ActLoc / (float) count) * 100));
			} catch (IOException e) {
				_htmlContents[ActLoc] = null;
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
