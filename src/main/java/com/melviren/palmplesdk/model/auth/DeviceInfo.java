/*
 * Plain mutable holder for a device description: name, OS name and version, language, country,
 * device ID and a rooting value. Each field has a matching getter and setter with no checks, so
 * any value, including null, is stored exactly as given.
 */
package com.melviren.palmplesdk.model.auth;

public class DeviceInfo {
	private String DeviceName;
	private String OSName;
	private String Language;
	private String OSVersion;
	private String Country;
	private String DeviceID;
	/**
	 * Rooting is held as a String, not a boolean; this class sets no rule for its values.
	 */
	private String Rooting;

	public String getDeviceName() {
		return DeviceName;
	}
	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}
	public String getOSName() {
		return OSName;
	}
	public void setOSName(String oSName) {
		OSName = oSName;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getOSVersion() {
		return OSVersion;
	}
	public void setOSVersion(String oSVersion) {
		OSVersion = oSVersion;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getDeviceID() {
		return DeviceID;
	}
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	public String getRooting() {
		return Rooting;
	}
	public void setRooting(String rooting) {
		Rooting = rooting;
	}
}
