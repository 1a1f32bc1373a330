/*
 * Carries the reply to an initialization call, extending BaseResult. It holds an optional notice,
 * an update prompt, the member data and session ticket used for automatic login, and an in-app
 * billing key. Every accessor reads or writes one field directly with no checks, so any of them
 * may be null.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class InitializeResult extends BaseResult {
	private NoticeMessage NoticeMessage;
	private UpdateMessage UpdateMessage;
	//auto login data
	private MyInfo MyInfo;
	private String SessionTicket;
	
	//google inapp billing
	private String InAppBillingKey;
	
	
	
	public NoticeMessage getNoticeMessage() {
		return NoticeMessage;
	}
	public void setNoticeMessage(NoticeMessage noticeMessage) {
		NoticeMessage = noticeMessage;
	}
	public UpdateMessage getUpdateMessage() {
		return UpdateMessage;
	}
	public void setUpdateMessage(UpdateMessage updateMessage) {
		UpdateMessage = updateMessage;
	}
	public MyInfo getMyInfo() {
		return MyInfo;
	}
	public void setMyInfo(MyInfo myInfo) {
		MyInfo = myInfo;
	}
	public String getSessionTicket() {
		return SessionTicket;
	}
	public void setSessionTicket(String sessionTicket) {
		SessionTicket = sessionTicket;
	}
	public String getInAppBillingKey() {
		return InAppBillingKey;
	}
	public void setInAppBillingKey(String inAppBillingKey) {
		InAppBillingKey = inAppBillingKey;
	}
}
