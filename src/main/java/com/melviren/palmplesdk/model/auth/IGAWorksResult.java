/*
 * Result type that adds nothing to BaseResult except a toString showing its return code and
 * message.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class IGAWorksResult extends BaseResult {

	@Override
	public String toString() {
		return "IGAWorksResult [ReturnCode=" + getReturnCode()
				+ ", ReturnMessage=" + getReturnMessage() + "]";
	}
}
