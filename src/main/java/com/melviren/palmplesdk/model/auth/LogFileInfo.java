/*
 * Holds one flag, LogOn, defaulting to false; this class never changes it.
 */
package com.melviren.palmplesdk.model.auth;

public class LogFileInfo {

	private boolean LogOn = false;

	public boolean isLogOn() {
		return LogOn;
	}
}
