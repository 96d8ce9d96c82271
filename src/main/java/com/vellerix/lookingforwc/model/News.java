/*
 * Holds one news item as six package-private String fields, set through one of three constructors
 * or through getters and setters; nothing is checked or converted, so the read count and date stay
 * as the text given.
 */
package com.vellerix.lookingforwc.model;

/**
 * 
 * 
 * @Description:需要用到的新闻的实体类
 */
public class News {
	
	String newsID;
	String newsImg;
	String newsTitle;
	String newsAuthor;
	String newsReadTimes;
	String newsDate;
	
	
	public News() {
		super();
	}
	
	/**
	 * Sets only the title; the other five fields stay null until their setters run.
	 */
	public News(String newsTitle) {
		super();
		this.newsTitle = newsTitle;
	}



	/**
	 * Parameters follow field order: ID, image, title, author, read count, date.
	 */
	public News(String newsID, String newsImg, String newsTitle,
			String newsAuthor, String newsReadTimes, String newsDate) {
		super();
		this.newsID = newsID;
		this.newsImg = newsImg;
		this.newsTitle = newsTitle;
		this.newsAuthor = newsAuthor;
		this.newsReadTimes = newsReadTimes;
		this.newsDate = newsDate;
	}

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getNewsImg() {
		return newsImg;
	}

	public void setNewsImg(String newsImg) {
		this.newsImg = newsImg;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsAuthor() {
		return newsAuthor;
	}

	public void setNewsAuthor(String newsAuthor) {
		this.newsAuthor = newsAuthor;
	}

	public String getNewsReadTimes() {
		return newsReadTimes;
	}

	public void setNewsReadTimes(String newsReadTimes) {
		this.newsReadTimes = newsReadTimes;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}
	
	
}
