/*
 * Core member record with a member number, nickname, profile image URL and auto-login ticket, and
 * plain accessors.
 */
package com.melviren.palmplesdk.model.auth;

public class MyInfo {
	private long MemberNo = -1;
	private String NickName;
	private String ProfileImgUrl;
	private String AutoLoginTicket;
	
	/**
	 * Leaves MemberNo at -1 and every string null.
	 */
	public MyInfo(){
		
	}
	
	/**
	 * Sets every field except ProfileImgUrl, which stays null until setProfileImgUrl is called.
	 */
	public MyInfo(long memberNo, String nickName, String autoLoginTicket){
		MemberNo = memberNo;
		NickName = nickName;
		AutoLoginTicket = autoLoginTicket;
	
	}
	public long getMemberNo() {
		return MemberNo;
	}
	public void setMemberNo(long memberNo) {
		MemberNo = memberNo;
	}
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
	public String getAutoLoginTicket() {
		return AutoLoginTicket;
	}
	public void setAutoLoginTicket(String autoLoginTicket) {
		AutoLoginTicket = autoLoginTicket;
	}
}
