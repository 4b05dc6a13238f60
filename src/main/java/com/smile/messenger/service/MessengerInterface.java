/*
 * Contract for the chat messaging backend: joining and polling rooms, sending text and files,
 * logout, friend lists and the timed-logout state. Implementations need setContext before any
 * network work.
 */
package com.smile.messenger.service;

import android.content.Context;
import android.os.Handler;

import com.smile.messenger.data.MessageData;

import java.util.ArrayList;
import java.util.HashMap;

public interface MessengerInterface {
	public String JoinChatRoom(String userId, String RoomId);
	public String sendMessage(String userId, String RoomId, String message, String type,Handler sendMessageHandler);
	public String sendMessage(String userId, String RoomId, String message, String type);
	public String MessageChatRoom(String userId, String RoomId, String MessageChatId);
	/**
	 * Polling variant whose list is handed on to every fetch task it starts.
	 */
	public String MessageChatRoom(String userId, String RoomId, String MessageChatId,ArrayList<MessageData> DataArrayList);
	public String doFileUpload(String userid, String groupid, String message, String msgType, String path);
	public void setMessageChatId(String id, boolean refreshFriendList);
	public void CancelTimer();
	public boolean isNetworkConnected();
	public String ChatLogOut(String userId, String RoomId);
	public void RefreshFriendsList(String userId, String RoomId);
	public String RefereshFriendsList(String userId, String RoomId);
	ArrayList<HashMap<String, String>> ParseFriendsList(String result);
	public void setContext(Context context);
	public boolean TimerLogout(String userId, String RoomId,String MessageChatId);
	public void downloadFile(Context context, String url, String fileName, int positionMessage);
	/**
	 * Together with setBooleanBackInBackground, reports whether the timed logout fired while the
	 * app was in the background.
	 */
	public  boolean isTimerOverInBackground();
	public  void setBooleanBackInBackground(boolean b);
	
}
