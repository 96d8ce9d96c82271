/*
 * Plain holder for one user message, its title and content text, with only getters and setters.
 */
package com.vellerix.lookingforwc.model;

public class UserMsg {

	private String msgTitle;
	private String msgContent;

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
}
