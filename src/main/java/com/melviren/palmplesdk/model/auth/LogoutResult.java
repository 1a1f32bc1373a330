/*
 * Result of a logout, extending BaseResult, carrying only a session ticket that is null until set.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class LogoutResult extends BaseResult {
	private String SessionTicket;
	
	public String getSessionTicket() {
		return SessionTicket;
	}
	public void setSessionTicket(String sessionTicket) {
		SessionTicket = sessionTicket;
	}
}
