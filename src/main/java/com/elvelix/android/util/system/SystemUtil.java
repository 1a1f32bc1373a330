package com.elvelix.android.util.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SystemUtil {
	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED;
	}

	@SuppressLint("NewApi")
    public static void execAsyncTask(int execTaskMaxCount, AsyncTask asyncTask, Object... params) {
		// A fresh pool is made per call, so execTaskMaxCount bounds only this one task; shutdown
		// after handing it over still lets the task finish.
		ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(execTaskMaxCount);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(LIMITED_TASK_EXECUTOR, params);
			LIMITED_TASK_EXECUTOR.shutdown();
		} else {
			// Below Honeycomb execTaskMaxCount is not used.
			asyncTask.execute(params);
		}
	}
}
