/*
 * Detail-info result pairing one MyDetailInfo object with a list of MyGame entries, on top of the
 * inherited code and message.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

import java.util.List;

public class GetUserDetailInfoResult extends BaseResult {
	/**
	 * The field shares its type's name; in type positions such as the getter's return type the
	 * name still resolves to the type.
	 */
	private MyDetailInfo MyDetailInfo;
	/**
	 * Null until set; the setter stores the given list itself, so later changes to that list are
	 * visible here.
	 */
	private List<MyGame> MyGameList;

	public MyDetailInfo getMyDetailInfo() {
		return this.MyDetailInfo;
	}

	public void setMyDetailInfo(MyDetailInfo myDetailInfo) {
		this.MyDetailInfo = myDetailInfo;
	}

	public List<MyGame> getMyGameList() {
		return this.MyGameList;
	}

	public void setMyGameList(List<MyGame> myGameList) {
		this.MyGameList = myGameList;
	}
}
