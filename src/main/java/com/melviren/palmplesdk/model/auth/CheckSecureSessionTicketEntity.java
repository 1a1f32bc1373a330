/*
 * Holds a member number and secure session ticket. It does not extend BaseEntity, so it carries no
 * APIVersion.
 */
package com.melviren.palmplesdk.model.auth;

public class CheckSecureSessionTicketEntity {

	private long MemberNo;
	private String SecureSessionTicket;

	public long getMemberNo() {
		return this.MemberNo;
	}

	public void setMemberNo(long memberNo) {
		this.MemberNo = memberNo;
	}

	public String getSecureSessionTicket() {
		return this.SecureSessionTicket;
	}

	public void setSecureSessionTicket(String secureSessionTicket) {
		// No this. is needed here because the parameter name differs from the field in case.
		SecureSessionTicket = secureSessionTicket;
	}
}
