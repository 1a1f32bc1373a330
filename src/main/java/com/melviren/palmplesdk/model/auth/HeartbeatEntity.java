/*
 * Heartbeat request entity: member number, session ticket, country and market game ID, plus
 * APIVersion.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class HeartbeatEntity extends BaseEntity {
	/**
	 * Starts at -1 while the string fields start null.
	 */
	private long MemberNo = -1L;
	private String SessionTicket;
	private String Country;
	private String MarketGameID;

	public String getMarketGameID() {
		return this.MarketGameID;
	}

	public void setMarketGameID(String marketGameID) {
		this.MarketGameID = marketGameID;
	}

	public String getCountry() {
		return this.Country;
	}

	public void setCountry(String country) {
		this.Country = country;
	}

	public long getMemberNo() {
		return this.MemberNo;
	}

	public void setMemberNo(long memberNo) {
		this.MemberNo = memberNo;
	}

	public String getSessionTicket() {
		return this.SessionTicket;
	}

	public void setSessionTicket(String sessionTicket) {
		this.SessionTicket = sessionTicket;
	}
}
