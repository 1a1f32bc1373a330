package com.melviren.palmplesdk.loader;

public class LoadManager {

	/**
	 * LoadTask 작업을 시작한다.
	 * 
	 * @param task
	 */
	public static void startLoad(LoadTask<?> task) {
		task.execute();
	}
}
