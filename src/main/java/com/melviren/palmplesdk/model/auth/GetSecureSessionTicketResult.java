/*
 * Result carrying the secure session ticket alongside the inherited return code and message.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class GetSecureSessionTicketResult extends BaseResult {

	/**
	 * Stays null unless set, even when the return code is success.
	 */
	private String SecureSessionTicket;

	public String getSecureSessionTicket() {
		return this.SecureSessionTicket;
	}

	public void setSecureSessionTicket(String secureSessionTicket) {
		this.SecureSessionTicket = secureSessionTicket;
	}
}
