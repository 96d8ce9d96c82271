/*
 * Holds one parsed server reply: a numeric status (the activities treat 1 as success), a message
 * to show, and the payload kept as a raw string for further parsing.
 */
package com.vellerix.lookingforwc.model;

/** 服务器返回的 {"status","info","data"} */
public class DataBase {

	private String data;
	private String info;
	private int status;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
