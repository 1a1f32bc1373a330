/*
 * Carries a notice for the user: a numeric code, a title, the message text and a URL.
 */
package com.melviren.palmplesdk.model.auth;

public class NoticeMessage {
	/**
	 * Has no initializer, so it reads 0 when no code was set.
	 */
	private int NoticeCode;
	private String NoticeTitle;
	/**
	 * Has the same name as the class. Inside the class, the bare name in an expression refers to
	 * this field.
	 */
	private String NoticeMessage;
	private String NoticeUrl;
	
	public int getNoticeCode() {
		return NoticeCode;
	}
	public void setNoticeCode(int noticeCode) {
		NoticeCode = noticeCode;
	}
	public String getNoticeTitle() {
		return NoticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		NoticeTitle = noticeTitle;
	}
	public String getNoticeMessage() {
		return NoticeMessage;
	}
	public void setNoticeMessage(String noticeMessage) {
		NoticeMessage = noticeMessage;
	}
	public String getNoticeUrl() {
		return NoticeUrl;
	}
	public void setNoticeUrl(String noticeUrl) {
		NoticeUrl = noticeUrl;
	}
}
