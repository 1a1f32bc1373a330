/*
 * Result extending BaseResult that carries one profile image URL, read and written through
 * getimgUrl and setimgUrl.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class UserProfilePhotoResult extends BaseResult {
	private String imgUrl;

	public String getimgUrl() {
		return imgUrl;
	}

	public void setimgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
