/*
 * Carries one contact's id, username and phone number, together with an added flag and the label
 * text for its add or invite action. All values are stored as given and start as null or false.
 */
package com.smile.utils;

public class ContactChatAddBean {

	private String id, username, phoneNo, labelAddInvite;
	private boolean added;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public String getLabelAddInvite() {
		return labelAddInvite;
	}

	public void setLabelAddInvite(String labelAddInvite) {
		this.labelAddInvite = labelAddInvite;
	}
}
