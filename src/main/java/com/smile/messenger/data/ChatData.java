/*
 * Mutable holder with no logic. Every field starts at its Java default (null, 0 or false) until
 * its setter runs, and each getter returns exactly what was last set. Nothing validates values or
 * links fields, so setting roomId never changes myGroup or msgType.
 */
package com.smile.messenger.data;

/**
 * State of one chat screen: who is chatting in which room, and what is about to be sent.
 */
public class ChatData {

	private String userId;
	private String userName;
	/**
	 * An int here, while MyGroupChatData keeps its groupId as a String; callers convert between
	 * the two.
	 */
	private int roomId;
	private boolean myGroup;
	/**
	 * An int here, whereas MessageData keeps its msgType as a String, so values cannot be copied
	 * across without conversion.
	 */
	private int msgType;
	private String path;
	private String contactName;
	private String contactNumber;
	private String contact;
	private String address;
	private int no_of_frds;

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

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public boolean isMyGroup() {
		return myGroup;
	}

	public void setMyGroup(boolean myGroup) {
		this.myGroup = myGroup;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setNo_of_frds(int no_of_frds) {
		this.no_of_frds = no_of_frds;
	}
}
