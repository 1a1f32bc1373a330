/*
 * Request data for logging out, extending BaseEntity: market game ID, member number and session
 * ticket.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class LogoutEntity extends BaseEntity {
	private String MarketGameID;
	/**
	 * Defaults to -1 rather than 0 until setMemberNo is called.
	 */
	private long MemberNo = -1;
	private String SessionTicket;
	
	public String getMarketGameID() {
		return MarketGameID;
	}
	public void setMarketGameID(String marketGameID) {
		MarketGameID = marketGameID;
	}
	public long getMemberNo() {
		return MemberNo;
	}
	public void setMemberNo(long memberNo) {
		MemberNo = memberNo;
	}
	public String getSessionTicket() {
		return SessionTicket;
	}
	public void setSessionTicket(String sessionTicket) {
		SessionTicket = sessionTicket;
	}
	
	
}
