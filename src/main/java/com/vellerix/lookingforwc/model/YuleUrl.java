/*
 * Holds four package-private String fields (yuleID, yuleName, yuleUrl, yulePic) with plain getters
 * and setters; with no constructor declared, an instance starts with all four null.
 */
package com.vellerix.lookingforwc.model;

public class YuleUrl {

	
	String yuleID;
	String yuleName;
	String yuleUrl;
	String yulePic;
	
	public String getYuleID() {
		return yuleID;
	}
	public void setYuleID(String yuleID) {
		this.yuleID = yuleID;
	}
	public String getYuleName() {
		return yuleName;
	}
	public void setYuleName(String yuleName) {
		this.yuleName = yuleName;
	}
	public String getYuleUrl() {
		return yuleUrl;
	}
	public void setYuleUrl(String yuleUrl) {
		this.yuleUrl = yuleUrl;
	}
	public String getYulePic() {
		return yulePic;
	}
	public void setYulePic(String yulePic) {
		this.yulePic = yulePic;
	}
	
	
}
