/*
 * Member number and session ticket pair with no BaseEntity parent, so it has no APIVersion.
 */
package com.melviren.palmplesdk.model.auth;

public class CheckSessionTicketEntity {

	private long MemberNo;
	private String SessionTicket;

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
