/*
 * Result of a join request, extending BaseResult. It carries the member's info and the session
 * ticket used for auto login, and both stay null until set.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class JoinResult extends BaseResult {
	//auto login data
	private MyInfo MyInfo;
	private String SessionTicket;
	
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
	

	
}
