/*
 * Write-only holder of an email and account ID; this class offers no getters.
 */
package com.melviren.palmplesdk.model.auth;

public class UserInfo {
	private String Email;
	private String AccountID;

	public void setEmail(String email) {
		Email = email;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
}
