/*
 * Describes one game in a member's list by name, last login date and icon URL. The date is kept as
 * a String and is never parsed here.
 */
package com.melviren.palmplesdk.model.auth;

public class MyGame {
	private String GameName;
	private String LastLoginDate;
	private String GameIconUrl;
	
	public String getGameName() {
		return GameName;
	}
	public void setGameName(String gameName) {
		GameName = gameName;
	}
	public String getLastLoginDate() {
		return LastLoginDate;
	}
	public void setLastLoginDate(String lastLoginDate) {
		LastLoginDate = lastLoginDate;
	}
	public String getGameIconUrl() {
		return GameIconUrl;
	}
	public void setGameIconUrl(String gameIconUrl) {
		GameIconUrl = gameIconUrl;
	}
	
}
