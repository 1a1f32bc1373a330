/*
 * Base for the SDK's asynchronous calls. doInBackground runs the subclass's onTask on the worker
 * thread, but only when a listener is set. A subclass signals failure with loadFail, which stores
 * a code and message. onPostExecute then calls onLoadFail on the main thread if a message was
 * stored, and onLoadSuccess with the returned value otherwise. A progress spinner is added to the
 * WindowManager in onPreExecute when showProgressBar is set, and is removed on completion or
 * cancellation.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import com.melviren.palmplesdk.model.BaseResult;

public abstract class LoadTask<T> extends AsyncTask<Void, Void, T> {

	/** 작업 결과를 전달받는 listener */
	protected OnLoadListener<T> mLoadListener = null;

	/** progress bar */
	private ProgressBar mProgress = null;

	/**
	 * add ProgressBar to WindowManager
	 */
	private WindowManager mWindowManager = null;

	/**
	 * LayoutParams for ProgressBar
	 */
	private LayoutParams lp = null;

	/** fail message */
	private String mErrorString = null;

	/** progress bar를 표현할것인가? */
	private boolean showProgressBar = false;

	/** context */
	protected Context mContext;

	public int mErrorType = 0;

	public LoadTask(Context context) {
		mContext = context;

		/**
		 * ProgressBar 생성하지 않음
		 */
		mProgress = null;
	}

	public LoadTask(Context context, OnLoadListener<T> listener) {
		this(context);

		setOnLoadListener(listener);
	}

	public LoadTask(Context context, OnLoadListener<T> listener, boolean isProgressBar) {
		this(context, listener);

		showProgressBar = isProgressBar;
		showProgressBar = false;
	}

	public Context getContext() {
		return mContext;
	}

	
	/**
	 * Builds the spinner only once. The host app must ship a drawable named progress, because
	 * getIdentifier returns 0 for a missing name and getDrawable then throws. The view is a
	 * translucent window that takes neither focus nor touches, so the screen beneath keeps
	 * working.
	 */
	protected void createProgressBar() {
		if (mProgress == null) {
			mProgress = new ProgressBar(mContext);

			mProgress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					mContext.getResources().getIdentifier(
									"progress", "drawable",
									mContext.getPackageName())));

			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);

			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
					LayoutParams.FLAG_NOT_FOCUSABLE
							| LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);

			mWindowManager.addView(mProgress, lp);
		}
	}

	/**
	 * Does nothing when there is no spinner. removeView errors are swallowed, and mProgress is
	 * cleared only after a successful removal.
	 */
	protected void destroyProgressBar() {
		if (mProgress != null) {
			try {
				mWindowManager.removeView(mProgress);
				mProgress = null;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * LoadTask의 작업 결과 listener를 등록한다.
	 * 
	 * @param listener
	 */
	public void setOnLoadListener(OnLoadListener<T> listener) {
		mLoadListener = listener;
	}

	/**
	 * Only records the failure. onPostExecute later picks the failure path because mErrorString is
	 * set, so a null strError would leave the task on the success path.
	 */
	protected void loadFail(int errorCode, String strError) {
		mErrorType = errorCode;
		mErrorString = strError;
	}

	/* 백그라운드 작업 수행전에 실행되는 부분. */
	@Override
	protected void onPreExecute() {
		if (showProgressBar) {
			createProgressBar();
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after a cancel, so the spinner has to be
		// removed here as well.
		destroyProgressBar();

		super.onCancelled();
	}

	/* 백그라운드 작업 수행시켜야할 부분. */
	@Override
	protected T doInBackground(Void... params) {
		// With no listener, onTask is skipped and null is returned, since nobody would receive the
		// outcome.
		return (mLoadListener == null ? null : onTask());
	}

	/* 작업 수행 완료후 실행되어야할 부분. */
	@Override
	protected void onPostExecute(T result) {
		if (isCancelled()) {
			destroyProgressBar();
		} else {
			// A stored error message wins even if onTask also returned a value; that value is then
			// dropped.
			if (mErrorString != null) {
				destroyProgressBar();

				if (mLoadListener != null) {
					if (this.isCancelled()) {
						mLoadListener.onLoadFail(BaseResult.RETURN_CODE_LOAD_TASK_CANCELLED,
								mErrorString);
					} else {
						mLoadListener.onLoadFail(mErrorType, mErrorString);
					}
				}
			} else {
				// result may be null if onTask returned null without calling loadFail; the
				// listener still receives it as a success.
				if (mLoadListener != null) {
					mLoadListener.onLoadSuccess(result);
				}
				destroyProgressBar();
			}
		}
	}

	/**
	 * Activity의 작업을 수행하는 Thread부분
	 */
	public abstract T onTask();

	@Override
	protected void finalize() throws Throwable {

		try {
			free();

		} finally {
			super.finalize();
		}
	}

	private void free() {
		mContext = null;
		mLoadListener = null;
		mErrorString = null;
		mProgress = null;
	}
}
