/*
 * Holds a member's detailed profile: nickname, profile image URL, email, status message and a list
 * of AccountInfo entries.
 */
package com.melviren.palmplesdk.model.auth;

import java.util.List;

public class MyDetailInfo {
	private String NickName;
	private String ProfileImgUrl;
	private String Email;
	private String StatusMessage;
	private List<AccountInfo> AccountInfo;
	
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getProfileImgUrl() {
		return ProfileImgUrl;
	}
	public void setProfileImgUrl(String profileImgUrl) {
		ProfileImgUrl = profileImgUrl;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getStatusMessage() {
		return StatusMessage;
	}
	public void setStatusMessage(String statusMessage) {
		StatusMessage = statusMessage;
	}
	public List<AccountInfo> getAccountInfo() {
		return AccountInfo;
	}
	/**
	 * Stores the list reference as given, without copying it, so later changes to the caller's
	 * list show through getAccountInfo, and a null list stays null.
	 */
	public void setAccountInfo(List<AccountInfo> accountInfo) {
		AccountInfo = accountInfo;
	}
}
