/*
 * Serializable holder of seven private String fields, each with a plain getter and setter; with no
 * constructor declared, every field starts null and is filled only through the setters.
 */
package com.vellerix.lookingforwc.model;

import java.io.Serializable;

public class SOSer implements Serializable {
	/**
	 * The trailing comments on these fields show sample values; nothing here checks that stored
	 * text follows those shapes.
	 */
	private String soserTimeStr;//14:45 今天 求助
	private String soserAlert;//你有一个救世帅哥申请想当你的卫兵
	private String soserPhoneNum;
	private String soserAddress;
	private String soserGoods;//神器123123123
	private String soserGender;//男
	/**
	 * soserID is kept as text, so no numeric check or conversion happens here.
	 */
	private String soserID;//112
	
	
	public String getSoserTimeStr() {
		return soserTimeStr;
	}
	public void setSoserTimeStr(String soserTimeStr) {
		this.soserTimeStr = soserTimeStr;
	}
	public String getSoserAlert() {
		return soserAlert;
	}
	public void setSoserAlert(String soserAlert) {
		this.soserAlert = soserAlert;
	}
	public String getSoserPhoneNum() {
		return soserPhoneNum;
	}
	public void setSoserPhoneNum(String soserPhoneNum) {
		this.soserPhoneNum = soserPhoneNum;
	}
	public String getSoserAddress() {
		return soserAddress;
	}
	public void setSoserAddress(String soserAddress) {
		this.soserAddress = soserAddress;
	}
	public String getSoserGoods() {
		return soserGoods;
	}
	public void setSoserGoods(String soserGoods) {
		this.soserGoods = soserGoods;
	}
	public String getSoserGender() {
		return soserGender;
	}
	public void setSoserGender(String soserGender) {
		this.soserGender = soserGender;
	}
	public String getSoserID() {
		return soserID;
	}
	public void setSoserID(String soserID) {
		this.soserID = soserID;
	}
	
	
	
}
