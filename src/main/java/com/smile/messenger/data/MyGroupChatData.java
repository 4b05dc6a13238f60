/*
 * Holds group fields as plain strings with no checks, all null until set. serialVersionUID is
 * pinned so that sender and receiver built from this class agree on the serialized form passed
 * through the Intent.
 */
package com.smile.messenger.data;

import java.io.Serializable;

/**
 * One of the user's own groups. Serializable because it travels as the Intent extra group_details.
 */
public class MyGroupChatData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	private String groupImage;
	private String date_created;
	private String owner_name;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public void setDate_created(String date_created) {
		this.date_created = date_created;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}
}
