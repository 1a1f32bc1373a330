/*
 * User-info request entity whose InfoType selects which info to fetch, sent along with the member
 * number and session ticket.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class GetUserInfoEntity extends BaseEntity {
	/**
	 * The four values 1, 2, 16 and 32 are distinct single bits, so any OR of them decodes
	 * uniquely; for example INFO_TYPE_MY_BASE | INFO_TYPE_FRIENDS_BASE is 17.
	 */
	public static final int INFO_TYPE_MY_BASE = 1;
	public static final int INFO_TYPE_MY_DETAIL = 2;
	public static final int INFO_TYPE_FRIENDS_BASE = 16;
	public static final int INFO_TYPE_FRIENDS_DETAIL = 32;

	/**
	 * Defaults to 0, which matches none of the INFO_TYPE constants.
	 */
	private int InfoType;
	private long MemberNo;
	private String SessionTicket;

	public int getInfoType() {
		return this.InfoType;
	}

	public void setInfoType(int infoType) {
		this.InfoType = infoType;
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
