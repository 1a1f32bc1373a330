/*
 * Decodes one bitmap per given URL on a background thread and stores each at the URL's index in an
 * array. When the task completes, the whole array goes to the optional callback on the UI thread.
 * A URL whose read throws IOException leaves a null slot, so the array length always matches the
 * URL count.
 */
package com.elvelix.android.util.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elvelix.android.util.IOnAsyncTaskFinish;

import java.io.IOException;
import java.net.URL;

public class DownloadImgFromUrlAsyncTask extends AsyncTask<URL, Integer, Void> {
	private Bitmap[] _downBitmaps = null;
	private IOnAsyncTaskFinish _onFinished = null;

	public DownloadImgFromUrlAsyncTask(IOnAsyncTaskFinish onfinish) {
		_onFinished = onfinish;
	}

	@Override
	protected Void doInBackground(URL... urls) {
		int count = urls.length;
		_downBitmaps = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			try {
				// Progress is reported after each successful decode from the index before the
				// increment: with four URLs it reports 0, 25, 50 and 75.
				_downBitmaps[i] = ImageUtil.getBitmapFromStream(urls[i].openStream());
				// report total progress
				publishProgress((int) ((i / (float) count) * 100));
			} catch (IOException e) {
				_downBitmaps[i] = null;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (_onFinished != null)
			_onFinished.onFinish(this.getClass(), _downBitmaps);
	}

}
