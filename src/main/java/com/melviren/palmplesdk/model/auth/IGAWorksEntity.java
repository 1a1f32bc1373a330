/*
 * Request entity of six lower-case string fields: app key, puid, version, activity ID, vendor and
 * signed value. Unlike the other entities it overrides toString, listing every field.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class IGAWorksEntity extends BaseEntity {
	private String appkey;
	private String puid;
	private String version;
	private String activityid;
	private String vendor;
	/**
	 * Like the other five fields it starts null, and it is included in toString output.
	 */
	private String signedvalue;
	
	public String getAppkey() {
		return appkey;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getPuid() {
		return puid;
	}
	public void setPuid(String puid) {
		this.puid = puid;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getSignedvalue() {
		return signedvalue;
	}
	public void setSignedvalue(String signedvalue) {
		this.signedvalue = signedvalue;
	}
	
	/**
	 * Builds the text by string concatenation, so null fields print as "null". For example, with
	 * only appkey set to "k" the text starts "IGAWorksEntity [appkey=k, puid=null".
	 */
	@Override
	public String toString() {
		return "IGAWorksEntity [appkey=" + appkey + ", puid=" + puid
				+ ", version=" + version + ", activityid=" + activityid
				+ ", vendor=" + vendor + ", signedvalue=" + signedvalue + "]";
	}

}
