/*
 * Request data for registering a member, extending BaseEntity: market game ID, member ID,
 * password, join type, user info, member number and session ticket. Unlike JoinEntity, it carries
 * a member number and has no nickname or device info.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class RegisterEntity extends BaseEntity {
	private String MarketGameID;
	private String MemberID;
	private String Password;
	private int JoinType;
	private UserInfo UserInfo;
	/**
	 * Starts at -1 until set, while JoinType reads 0 until set.
	 */
	private long MemberNo = -1;
	private String SessionTicket;
	
	public String getMemberID() {
		return MemberID;
	}
	public void setMemberID(String memberID) {
		MemberID = memberID;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public int getJoinType() {
		return JoinType;
	}
	public void setJoinType(int joinType) {
		JoinType = joinType;
	}
	public String getMarketGameID() {
		return MarketGameID;
	}
	public void setMarketGameID(String marketGameID) {
		MarketGameID = marketGameID;
	}
	public UserInfo getUserInfo() {
		return UserInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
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
