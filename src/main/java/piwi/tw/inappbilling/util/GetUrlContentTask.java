/*
 * Fetches the body of a URL with an HTTP GET on a background thread, then hands the text to an
 * ITaskDelegate on the UI thread. The first execute argument is the URL. A failure goes to
 * InAppBillingException.process, and the delegate then receives null.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import piwi.tw.inappbilling.util.exception.InAppBillingException;

public class GetUrlContentTask extends AsyncTask<String, Void, String> {
	private Activity _caller;
	private String _content;
	private ITaskDelegate _delegate;
	
	public GetUrlContentTask(Activity context,ITaskDelegate delegate) {
		this._caller = context;
		this._delegate = delegate;
	}

	public String getContent()
	{
		return this._content;
	}
	
	public String loadContent(String url) throws ParseException, IOException {

		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			// The entity is read into a string before the finally block shuts the connection
			// manager down, because its stream cannot be read after that.
			return EntityUtils.toString(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		try
		{
			this._content = loadContent(params[0]);
			Log.d(this.getClass().getSimpleName(),this._content);
		}
		catch(Exception e)
		{
			InAppBillingException.process(_caller, "setProductDetail", e.getLocalizedMessage());
		}
		return this._content;
	}
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Passes the stored field, which holds the same value as result because doInBackground
        // returns it.
        _delegate.taskCompletionResult(this._content);
    }
}
