/*
 * Result carrying a single MyInfo object next to the inherited code and message.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class GetUserInfoResult extends BaseResult {
	private MyInfo MyInfo;

	public MyInfo getMyInfo() {
		return this.MyInfo;
	}

	public void setMyInfo(MyInfo myInfo) {
		this.MyInfo = myInfo;
	}
}
