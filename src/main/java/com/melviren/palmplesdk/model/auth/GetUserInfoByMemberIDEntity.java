/*
 * Lookup request entity for member IDs, carrying the caller's member number and session ticket, a
 * list of IDs, an account type and a game ID.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

import java.util.ArrayList;

public class GetUserInfoByMemberIDEntity extends BaseEntity {
	/**
	 * Member number and account type start at -1; the ticket, the ID list and the game ID start
	 * null.
	 */
	private long MemberNo = -1L;
	private String SessionTicket = null;

	private ArrayList<String> MemberIDList = null;
	private int AccountType = -1;
	private String GameID = null;


	public ArrayList<String> getMemberIDList() {
		return this.MemberIDList;
	}

	/**
	 * Stores the caller's list without copying, so adding to that list afterwards changes what
	 * this entity holds.
	 */
	public void setMemberIDList(ArrayList<String> memberIDList) {
		this.MemberIDList = memberIDList;
	}

	public int getAccountType() {
		return this.AccountType;
	}

	public void setAccountType(int accountType) {
		this.AccountType = accountType;
	}

	public long getMemberNo() {
		return this.MemberNo;
	}

	public void setMemberNo(long memberNo) {
		this.MemberNo = memberNo;
	}

	public String getSessionTicket() {
		return this.SessionTicket;
	}

	public void setSessionTicket(String sessionTicket) {
		this.SessionTicket = sessionTicket;
	}

	public String getGameID() {
		return this.GameID;
	}

	public void setGameID(String gameID) {
		this.GameID = gameID;
	}
}
