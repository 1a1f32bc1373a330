/*
 * Groups a login type, which starts at -1, with a member record and a guest record.
 */
package com.melviren.palmplesdk.model.auth;

public class LoginFileInfo {

	private int LoginType = -1;
	/**
	 * Both records start as empty MyInfo objects, so the getters return non-null values until a
	 * setter stores null.
	 */
	private MyInfo LoginInfo = new MyInfo();
	private MyInfo GuestInfo = new MyInfo();
	
	public LoginFileInfo(){
		
	}
	
	public int getLoginType() {
		return LoginType;
	}
	public void setLoginType(int loginType) {
		LoginType = loginType;
	}
	public MyInfo getLoginInfo() {
		return LoginInfo;
	}
	public void setLoginInfo(MyInfo loginInfo) {
		LoginInfo = loginInfo;
	}
	public MyInfo getGuestInfo() {
		return GuestInfo;
	}
	public void setGuestInfo(MyInfo guestInfo) {
		GuestInfo = guestInfo;
	}
	
	
	
	
}
