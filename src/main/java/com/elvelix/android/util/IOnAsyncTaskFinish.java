/*
 * Single-method callback that receives the finishing task's class and its untyped result.
 */
package com.elvelix.android.util;

public interface IOnAsyncTaskFinish {
	public void onFinish(Class<?> sender, Object result);
	
}
