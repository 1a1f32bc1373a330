/*
 * Holds account type, ID and ticket strings behind getters only; this class itself never assigns
 * them.
 */
package com.melviren.palmplesdk.model.auth;

public class AccountInfo {
	private String AccountType;
	private String AccountID;
	private String AccountTicket;

	public String getAccountType() {
		return AccountType;
	}
	public String getAccountID() {
		return AccountID;
	}
	public String getAccountTicket() {
		return AccountTicket;
	}
}
