/*
 * Describes an app update prompt: an update code, package name, target version as a String, update
 * URL and notice URL.
 */
package com.melviren.palmplesdk.model.auth;

public class UpdateMessage {
	/**
	 * Starts at -1 rather than 0, so an UpdateMessage built without a code reads -1. The other
	 * fields stay null until set.
	 */
	private int UpdateCode = -1;
	private String PackageName;
	private String UpdateVersion;
	private String UpdateUrl;
	private String NoticeUrl;
	
	public int getUpdateCode() {
		return UpdateCode;
	}
	public void setUpdateCode(int updateCode) {
		UpdateCode = updateCode;
	}
	public String getPackageName() {
		return PackageName;
	}
	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
	public String getUpdateVersion() {
		return UpdateVersion;
	}
	public void setUpdateVersion(String updateVersion) {
		UpdateVersion = updateVersion;
	}
	public String getUpdateUrl() {
		return UpdateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		UpdateUrl = updateUrl;
	}
	public String getNoticeUrl() {
		return NoticeUrl;
	}
	public void setNoticeUrl(String noticeUrl) {
		NoticeUrl = noticeUrl;
	}
	
	
}
