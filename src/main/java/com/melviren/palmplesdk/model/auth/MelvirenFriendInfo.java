/*
 * Describes one friend entry with a member number, nickname, member ID and profile image URL, and
 * a toString that prints all four.
 */
package com.melviren.palmplesdk.model.auth;

public class MelvirenFriendInfo {
	/**
	 * MemberNo starts at -1. The explicit null initializers on the string fields match Java's
	 * defaults and change nothing.
	 */
	private long MemberNo = -1;
	private String NickName = null;
	private String MemberID = null;
	private String ProfileImgUrl = null;
	
	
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


	public String getMemberID() {
		return MemberID;
	}


	public void setMemberID(String memberID) {
		MemberID = memberID;
	}


	public String getProfileImgUrl() {
		return ProfileImgUrl;
	}


	public void setProfileImgUrl(String profileImgUrl) {
		ProfileImgUrl = profileImgUrl;
	}


	@Override
	public String toString() {
		return "MelvirenFriendInfo [MemberNo=" + MemberNo + ", NickName=" + NickName + ", MemberID=" + MemberID + ", ProfileImgUrl=" + ProfileImgUrl + "]";
	}
}
