/*
 * Heartbeat result holding a session ticket and an optional GameNoticeMessage.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class HeartbeatResult extends BaseResult {

	private String SessionTicket;
	/**
	 * Null unless set; when present, its NoticeCode is -1 if the notice's own setter was never
	 * called.
	 */
	private GameNoticeMessage GameNoticeMessage;

	public String getSessionTicket() {
		return this.SessionTicket;
	}

	public void setSessionTicket(String sessionTicket) {
		this.SessionTicket = sessionTicket;
	}

	public GameNoticeMessage getGameNoticeMessage() {
		return this.GameNoticeMessage;
	}

	public void setGameNoticeMessage(GameNoticeMessage gameNoticeMessage) {
		this.GameNoticeMessage = gameNoticeMessage;
	}
}
