/*
 * Serializable holder for one toilet as the server describes it. It is filled by the JSON parser
 * and passed between screens as an intent extra. The same type serves both list and detail
 * replies, so any field a reply does not carry keeps its default of 0 or null.
 */
package com.vellerix.lookingforwc.model;

import java.io.Serializable;

/** 厕所; jl 为距离(km), daoxiang 为导向, wnum/mnum 为女/男厕位数, num 为签到次数 */
public class Wc implements Serializable {

	private long id;
	private String type;
	private String address;
	private double lat;
	private double lng;
	private String name;
	private double jl;
	/**
	 * The short address shown in lists and details, with daoxiang appended after a dot; it is
	 * separate from address.
	 */
	private String addre;
	private String daoxiang;
	private int wnum;
	private int mnum;
	/**
	 * The average score, shown on a rating bar after narrowing to float.
	 */
	private double score;
	/**
	 * Facility names joined with '|'; the detail screen swaps the bars for spaces.
	 */
	private String content;
	/**
	 * "1" means this user has already rated; any other value, including null, means not yet.
	 * signstatus works the same way for check-in.
	 */
	private String commentstatus;
	private String signstatus;
	private int num;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getJl() {
		return jl;
	}

	public void setJl(double jl) {
		this.jl = jl;
	}

	public String getAddre() {
		return addre;
	}

	public void setAddre(String addre) {
		this.addre = addre;
	}

	public String getDaoxiang() {
		return daoxiang;
	}

	public void setDaoxiang(String daoxiang) {
		this.daoxiang = daoxiang;
	}

	public int getWnum() {
		return wnum;
	}

	public void setWnum(int wnum) {
		this.wnum = wnum;
	}

	public int getMnum() {
		return mnum;
	}

	public void setMnum(int mnum) {
		this.mnum = mnum;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentstatus() {
		return commentstatus;
	}

	public void setCommentstatus(String commentstatus) {
		this.commentstatus = commentstatus;
	}

	public String getSignstatus() {
		return signstatus;
	}

	public void setSignstatus(String signstatus) {
		this.signstatus = signstatus;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
