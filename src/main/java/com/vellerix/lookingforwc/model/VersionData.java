/*
 * Plain holder for update information: a version string, its description and a download URL. Its
 * toString prints all three, which is useful for logging.
 */
package com.vellerix.lookingforwc.model;

public class VersionData {

	private String version;
	private String version_des;
	private String version_url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion_des() {
		return version_des;
	}

	public void setVersion_des(String version_des) {
		this.version_des = version_des;
	}

	public String getVersion_url() {
		return version_url;
	}

	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}

	@Override
	public String toString() {
		return "VersionData [version=" + version + ", version_des=" + version_des
				+ ", version_url=" + version_url + "]";
	}
}
