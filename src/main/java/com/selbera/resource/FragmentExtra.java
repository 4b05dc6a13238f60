/*
 * Base fragment for screens that join chat rooms. It keeps its activity from onCreate and offers
 * joinRoom, which checks connectivity and then opens ChatRoomEnter.
 */
package com.selbera.resource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.messanger.chatmodules.JoinChatInterface;
import com.smile.messenger.ui.ChatRoomEnter;

public class FragmentExtra extends Fragment{
	protected JoinChatInterface joinFragment;
	protected Activity thisActivity;
	protected String roomPosition = "-1";
	protected int categoieryId=-1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set in onCreate, so it stays null until the fragment has been created.
		thisActivity = getActivity();

	}  

	/**
	 * Without a connection only a toast is shown; otherwise ChatRoomEnter starts with the position
	 * string as its "position" extra, e.g. "3".
	 */
	protected void joinRoom(Activity activity, String position, int categoieryId) {
		if(!SmileUtils.chkConnectionStatus(activity)){
			Toast.makeText(activity, activity.getString(R.string.TOAST_NO_NETWORK), Toast.LENGTH_SHORT).show();
		}else{

			CommonsSmile.startLoadingBar(activity, "Joining Room", "Please Wait..!", true);
			CommonsSmile.stopLoadingBar();
			Intent jounChat = new Intent(activity, ChatRoomEnter.class);
			jounChat.putExtra("position", position);
			startActivity(jounChat);

		}
	}
}
