/*
 * Plain holder of three strings, all null until set; without equals or hashCode, two entries with
 * the same friendId are still distinct objects in lists and sets.
 */
package com.smile.messenger.data;

/**
 * One member present in a chat room.
 */
public class ChatFriendsData {

	private String friendId;
	private String friendName;
	private String profileImageUrl;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}
}
