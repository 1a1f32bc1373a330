/*
 * Result of a registration, extending BaseResult. It holds a String-to-String map of games, the
 * member number, an auto-login ticket, a session ticket, and a flag for a registration that came
 * from a guest account.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

import java.util.Map;

public class RegisterResult extends BaseResult {
	private Map<String, String> GameList;
	/**
	 * Has no -1 initializer here, so an unset member number reads 0.
	 */
	private long MemberNo;
	private String AutoLoginTicket;
	private String SessionTicket;
	private boolean isFromGuest = false;

	public Map<String, String> getGameList() {
		return GameList;
	}

	public void setGameList(Map<String, String> gameList) {
		GameList = gameList;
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

	public String getSessionTicket() {
		return SessionTicket;
	}

	public void setSessionTicket(String sessionTicket) {
		SessionTicket = sessionTicket;
	}
	
	/**
	 * The getter is named getFromGuest rather than isFromGuest, and the flag defaults to false.
	 */
	public boolean getFromGuest(){
		return isFromGuest;
	}
	
	public void setFromGuest(boolean fromGuest){
		isFromGuest = fromGuest;
	}
}
