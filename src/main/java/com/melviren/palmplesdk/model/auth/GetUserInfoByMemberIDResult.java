/*
 * Result of a lookup by member ID, holding a list of MelvirenFriendInfo entries.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

import java.util.ArrayList;

public class GetUserInfoByMemberIDResult extends BaseResult {
	/**
	 * Null until set; the setter keeps the passed list by reference.
	 */
	private ArrayList<MelvirenFriendInfo> UserInfoExList = null;

	public ArrayList<MelvirenFriendInfo> getUserInfoExList() {
		return UserInfoExList;
	}

	public void setUserInfoExList(ArrayList<MelvirenFriendInfo> userInfoExList) {
		UserInfoExList = userInfoExList;
	}
}
