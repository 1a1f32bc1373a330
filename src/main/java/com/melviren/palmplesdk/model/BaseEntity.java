/*
 * Base for request entities, holding only an APIVersion string that starts null until set.
 */
package com.melviren.palmplesdk.model;

public class BaseEntity {

	private String APIVersion;

	public BaseEntity() {
	}

	public String getAPIVersion() {
		return this.APIVersion;
	}

	public void setAPIVersion(String aPIVersion) {
		this.APIVersion = aPIVersion;
	}
}
