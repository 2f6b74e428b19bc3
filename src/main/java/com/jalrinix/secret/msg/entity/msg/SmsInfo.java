/*
 * Plain holder for one message as the app reads it from the SMS store: id, sender number and name,
 * time, body, direction and read flag. Each field has a getter and a setter, and no value is
 * checked.
 */
package com.jalrinix.secret.msg.entity.msg;

/**
 * 一条短信
 */
public class SmsInfo {
	private int id;
	private String senderName;
	private long time;
	private String sender;
	private String content;
	private int type; // 1 收到, 2 发出
	private int read; // 0 未读

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
