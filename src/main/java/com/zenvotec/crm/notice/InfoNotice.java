package com.zenvotec.crm.notice;

/**
 * One message notice from the notice query reply: its MessageID, title, text, validity times and
 * read state.
 */
public class InfoNotice {
	private int messageId;
	private String title;
	private String content;
	private String beginTime;
	private String endTime;
	private String state;

	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setState(String state) {
		this.state = state;
	}
}
