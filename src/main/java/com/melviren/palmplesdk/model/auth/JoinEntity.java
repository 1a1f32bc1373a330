/*
 * Holds the request data for joining, extending BaseEntity: market game ID, member ID, password,
 * nickname, join type, user and device details, and a session ticket. Callers fill it through
 * setters and nothing is validated or derived, so unset strings and objects stay null.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class JoinEntity extends BaseEntity {
	private String MarketGameID;
	private String MemberID;
	private String Password;
	private String NickName;
	/**
	 * Has no initializer, so it reads 0 until setJoinType is called.
	 */
	private int JoinType;
	private UserInfo UserInfo;
	private DeviceInfo DeviceInfo;
	private String SessionTicket;
	
	public String getMarketGameID() {
		return MarketGameID;
	}
	public void setMarketGameID(String marketGameID) {
		MarketGameID = marketGameID;
	}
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
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public int getJoinType() {
		return JoinType;
	}
	public void setJoinType(int joinType) {
		JoinType = joinType;
	}
	public UserInfo getUserInfo() {
		return UserInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}
	public DeviceInfo getDeviceInfo() {
		return DeviceInfo;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		DeviceInfo = deviceInfo;
	}
	public String getSessionTicket() {
		return SessionTicket;
	}
	public void setSessionTicket(String sessionTicket) {
		SessionTicket = sessionTicket;
	}
	
	
}
