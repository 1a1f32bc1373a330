/*
 * Request data for updating one piece of user detail, given as an int code and a message string,
 * together with a game ID, member number and session ticket.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class SetUserDetailInfoEntity extends BaseEntity {
	private int UserInfoCode;
	private String UserInfoMessage;
	private String GameID;
	/**
	 * Unlike the other entities, MemberNo has no -1 default and reads 0 until set. The game is
	 * named by GameID rather than MarketGameID.
	 */
	private long MemberNo;
	private String SessionTicket;
	public int getUserInfoCode() {
		return UserInfoCode;
	}
	public void setUserInfoCode(int userInfoCode) {
		UserInfoCode = userInfoCode;
	}
	public String getUserInfoMessage() {
		return UserInfoMessage;
	}
	public void setUserInfoMessage(String userInfoMessage) {
		UserInfoMessage = userInfoMessage;
	}
	public String getGameID() {
		return GameID;
	}
	public void setGameID(String gameID) {
		GameID = gameID;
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
