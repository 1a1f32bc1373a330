/*
 * Callback through which GetUrlContentTask hands its fetched text back on the UI thread;
 * NoticeText implements it.
 */
package piwi.tw.inappbilling.util;

public interface ITaskDelegate {
	//回傳AsyncTask中result String
	void taskCompletionResult(String result);
}
