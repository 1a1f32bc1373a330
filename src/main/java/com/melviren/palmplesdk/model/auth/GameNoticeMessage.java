/*
 * Notice message data: code, sequence number, text, count and term, each read and written through
 * plain accessors.
 */
package com.melviren.palmplesdk.model.auth;

public class GameNoticeMessage {

	/**
	 * Starts at -1, so a notice whose code was never set reads -1 rather than 0.
	 */
	private int NoticeCode = -1;
	private int NoticeSeqNo;
	private String NoticeMessage;
	/**
	 * Count and term start at 0; NoticeSeqNo also defaults to 0 as a primitive, while
	 * NoticeMessage starts null.
	 */
	private int NoticeCount = 0;
	private int NoticeTerm = 0;

	public int getNoticeCode() {
		return this.NoticeCode;
	}

	public void setNoticeCode(int noticeCode) {
		this.NoticeCode = noticeCode;
	}

	public int getNoticeSeqNo() {
		return this.NoticeSeqNo;
	}

	public void setNoticeSeqNo(int noticeSeqNo) {
		this.NoticeSeqNo = noticeSeqNo;
	}

	public String getNoticeMessage() {
		return this.NoticeMessage;
	}

	public void setNoticeMessage(String noticeMessage) {
		this.NoticeMessage = noticeMessage;
	}

	public int getNoticeCount() {
		return this.NoticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		this.NoticeCount = noticeCount;
	}

	public int getNoticeTerm() {
		return this.NoticeTerm;
	}

	public void setNoticeTerm(int noticeTerm) {
		this.NoticeTerm = noticeTerm;
	}
}
