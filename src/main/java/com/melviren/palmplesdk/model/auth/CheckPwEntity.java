/*
 * Password-check request entity: password, member number and session ticket, plus the inherited
 * APIVersion.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class CheckPwEntity extends BaseEntity {

	private String Password;
	private long MemberNo;
	private String SessionTicket;

	public String getPassword() {
		return this.Password;
	}

	public long getMemberNo() {
		return MemberNo;
	}

	public String getSessionTicket() {
		return this.SessionTicket;
	}

	/**
	 * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
	 * field.
	 */
	public void setPassword(String Password) {
		this.Password = Password;
	}

	public void setMemberNo(long MemberNo) {
		this.MemberNo = MemberNo;
	}

	public void setSessionTicket(String SessionTicket) {
		this.SessionTicket = SessionTicket;
	}
}
