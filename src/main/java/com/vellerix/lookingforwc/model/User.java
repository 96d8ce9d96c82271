/*
 * Serializable holder for id, sessionid, reakname, avatar and sex, filled by JsonParse.getUser
 * from the keys userid, sessionid, realname, avatar and sex.
 */
package com.vellerix.lookingforwc.model;

import java.io.Serializable;

public class User implements Serializable {

	private long id;
	private String sessionid;
	private String reakname;
	private String avatar;
	private int sex;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getReakname() {
		return reakname;
	}
	public void setReakname(String reakname) {
		this.reakname = reakname;
	}
	/**
	 * Prints all five fields with avatar before reakname, e.g. User [id=7, sessionid=s, avatar=a,
	 * reakname=r, sex=1].
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", sessionid=" + sessionid + ", avatar="
				+ avatar + ", reakname=" + reakname + ", sex=" + sex + "]";
	}
	
	
}
