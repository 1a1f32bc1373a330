/*
 * Request data for a login, extending BaseEntity: credentials, login type, member number,
 * auto-login ticket, device details, session ticket and device ID. Accessors copy values in and
 * out with no checks, so which fields a given login type needs is left to the caller.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class LoginEntity extends BaseEntity {
	private String MarketGameID;
	private String MemberID;
	private String Password;
	/**
	 * Has no initializer, so it reads 0 until setLoginType is called.
	 */
	private int LoginType;
	/**
	 * Starts at -1 instead of Java's default 0, so a member number that was never set can be told
	 * apart from zero.
	 */
	private long MemberNo = -1;
	private String AutoLoginTicket;
	private DeviceInfo DeviceInfo;
	private String SessionTicket;
	private String DeviceID;
	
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
	public int getLoginType() {
		return LoginType;
	}
	public void setLoginType(int loginType) {
		LoginType = loginType;
	}
	public long getMemberNo() {
		return MemberNo;
	}
	public void setMemberNo(long memberNo) {
		MemberNo = memberNo;
	}
	public String getAutoLoginTicket() {
		return AutoLoginTicket;
	}
	public void setAutoLoginTicket(String autoLoginTicket) {
		AutoLoginTicket = autoLoginTicket;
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
	public String getDeviceID() {
		return DeviceID;
	}
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	
}
