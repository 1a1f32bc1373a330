package com.melviren.palmplesdk.loader;

/**
 * Called on the UI thread by LoadTask.onPostExecute. Exactly one of these runs for each finished,
 * uncancelled task.
 */
public interface OnLoadListener<T> {

	/** 작업 성공시 호출 */
	public void onLoadSuccess(T data);

	/** 작업 실패시 호출 */
	public void onLoadFail(int nErrorType, String strError);
}
