/*
 * Lets a room picker pass a join pop-up its category, room id and own reference.
 */
package com.smile.messanger.chatmodules;

public interface JoinChatInterface {
	
	void setChatRoomData(int categoeiryId,String roomId,JoinChatRoomFragment joinChatFragment);

}
