/*
 * Initialize request entity: market game ID, game ID, game version, member number, auto-login
 * ticket, a DeviceInfo object and a push ID. It can be filled either through the six-argument
 * constructor or through the setters.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class InitializeEntity extends BaseEntity {

	private String MarketGameID;
	private String GameID;
	private String GameVersion;
	/**
	 * Starts at -1; the no-argument constructor keeps that and leaves every other field null.
	 */
	private long MemberNo = -1L;
	private String AutoLoginTicket;
	/**
	 * The field shares its type's name, so DeviceInfo in type positions still refers to the type.
	 */
	private DeviceInfo DeviceInfo;
	private String PushID;

	public InitializeEntity() {
	}

	/**
	 * Sets six of the seven fields; PushID stays null until setPushID is called.
	 */
	public InitializeEntity(String marketGameID, String gameID,
			String gameVersion, long memberNo, String autoLoginTicket,
			DeviceInfo deviceInfo) {
		this.MarketGameID = marketGameID;
		this.GameID = gameID;
		this.GameVersion = gameVersion;
		this.MemberNo = memberNo;
		this.AutoLoginTicket = autoLoginTicket;
		this.DeviceInfo = deviceInfo;
	}

	public String getMarketGameID() {
		return this.MarketGameID;
	}

	public void setMarketGameID(String marketGameID) {
		this.MarketGameID = marketGameID;
	}

	public String getGameID() {
		return this.GameID;
	}

	public void setGameID(String gameID) {
		this.GameID = gameID;
	}

	public String getGameVersion() {
		return this.GameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.GameVersion = gameVersion;
	}

	public long getMemberNo() {
		return this.MemberNo;
	}

	public void setMemberNo(long memberNo) {
		this.MemberNo = memberNo;
	}

	public String getAutoLoginTicket() {
		return this.AutoLoginTicket;
	}

	public void setAutoLoginTicket(String autoLoginTicket) {
		this.AutoLoginTicket = autoLoginTicket;
	}

	public DeviceInfo getDeviceInfo() {
		return this.DeviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.DeviceInfo = deviceInfo;
	}

	public String getPushID() {
		return PushID;
	}

	public void setPushID(String pushID) {
		// Assigns without this. because the parameter name differs from the field in case.
		PushID = pushID;
	}
}
