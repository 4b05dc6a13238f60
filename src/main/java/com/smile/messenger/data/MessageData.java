/*
 * Every value, including the date and the type, is kept as the exact text that was set, with no
 * parsing or checks.
 */
package com.smile.messenger.data;

import java.io.Serializable;

/**
 * One chat message. Serializable because lists of them travel in broadcast Intents.
 */
public class MessageData implements Serializable {

	/**
	 * Kept constant, so adding a field still lets older serialized forms load; changing a field's
	 * type does not.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String msgText;
	private String msgDatetime;
	private String msgId;
	/**
	 * A String here, while ChatData holds its msgType as an int.
	 */
	private String msgType;
	private String userImage;
	private String msgChatStatus;
	/**
	 * The only non-String field; as a primitive it starts false and can never be null, unlike the
	 * others.
	 */
	private boolean msgIsDownloadedStarted;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public String getMsgDatetime() {
		return msgDatetime;
	}

	public void setMsgDatetime(String msgDatetime) {
		this.msgDatetime = msgDatetime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getMsgChatStatus() {
		return msgChatStatus;
	}

	public void setMsgChatStatus(String msgChatStatus) {
		this.msgChatStatus = msgChatStatus;
	}

	public boolean isMsgIsDownloadedStarted() {
		return msgIsDownloadedStarted;
	}

	public void setMsgIsDownloadedStarted(boolean msgIsDownloadedStarted) {
		this.msgIsDownloadedStarted = msgIsDownloadedStarted;
	}
}
