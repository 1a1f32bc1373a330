/*
 * Small value holder for a member number, nickname and profile image URL, filled at construction
 * and changeable through setters.
 */
package com.melviren.palmplesdk.model.auth;

public class LoginUserInfo {
	/**
	 * The -1 initializer is always overwritten, because the only constructor assigns all three
	 * fields.
	 */
	private long m_MemberNo = -1;
	private String m_NickName;
	private String m_ProfileImgUrl;
	
	public LoginUserInfo(long MemberNo, String NickName, String ProfileImgUrl){
		m_MemberNo = MemberNo;
		m_NickName = NickName;
		m_ProfileImgUrl = ProfileImgUrl;
	}
	
	public long getMemberNo() {
		return m_MemberNo;
	}
	public void setMemberNo(long memberNo) {
		m_MemberNo = memberNo;
	}
	public String getNickName() {
		return m_NickName;
	}
	public void setNickName(String nickName) {
		m_NickName = nickName;
	}
	public String getProfileImgUrl() {
		return m_ProfileImgUrl;
	}
	public void setProfileImgUrl(String profileImgUrl) {
		m_ProfileImgUrl = profileImgUrl;
	}

	@Override
	public String toString() {
		// Null fields print as the text null.
		return "LoginUserInfo [m_MemberNo=" + m_MemberNo + ", m_NickName=" + m_NickName + ", m_ProfileImgUrl=" + m_ProfileImgUrl + "]";
	}	
}
