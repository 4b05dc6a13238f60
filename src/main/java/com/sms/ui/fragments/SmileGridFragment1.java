/*
 * Shows the second page of emoticons in a grid and, when a cell is tapped, sends the matching
 * styled text to a Handler held by the host screen. newInstance stores the Handler it is given,
 * and onCreate falls back to the host's handler when none is set. onCreateView builds the grid
 * from the SMILE_DIALOG_TWO set in SmsUtils. A tap converts the key to a Spannable through that
 * set and posts it as Message.obj.
 */
package com.sms.ui.fragments;

import static com.smile.sms.utils.SMSConstants.SMILE_DIALOG_TWO;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.smile.sms.adapter.SmileGridAdapter;
import com.smile.messenger.ui.ChatRoomEnter;
import com.smile.sms.ui.CreateSMS;
import com.smile.sms.utils.SmsUtils;
import com.selbera.resource.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SmileGridFragment1  extends Fragment{
	
	private static final String KEY_CONTENT = "SmileGridFragment";
	 SmileGridAdapter adapter;
	 GridView gView;
	 View mainParent;
	 Activity thisActivity;
	 /**
	  * Static and shared by all instances of this class; it holds position+1 from the latest
	  * newInstance call, e.g. position 1 gives 2.
	  */
	 static int SmilePosition ;
	 Handler createSmsHandler;
	 /**
	  * Set from the newInstance argument; the grid itself is filled from SMILE_DIALOG_TWO in
	  * onCreateView.
	  */
	 HashMap<String,Integer> emoticons;
	 ArrayList<String> emojiKeys;
	 
	/**
	 * The Handler goes straight onto the new object rather than into arguments, so a
	 * system-rebuilt page must take it from the host in onCreate.
	 */
	public static SmileGridFragment1 newInstance(String Contentstr, HashMap<String,Integer> emoticons, ArrayList<String> emoticonKeys, 
			Handler handler, int position) {
		SmileGridFragment1 fragment = new SmileGridFragment1();
		fragment.createSmsHandler=handler;
		SmilePosition = position+1;
		fragment.emoticons= emoticons;
		System.out.println("SmilePosition --  "+SmilePosition);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    thisActivity = getActivity();
	    // A page the system recreated (rotation, restore) has no handler; its host CreateSMS or
	    // ChatRoomEnter hands over its own.
	    if (createSmsHandler == null && thisActivity instanceof CreateSMS)
	    	createSmsHandler = ((CreateSMS) thisActivity).handlerCreateSMS;
	    else if (createSmsHandler == null && thisActivity instanceof ChatRoomEnter)
	    	createSmsHandler = ((ChatRoomEnter) thisActivity).smileHandler;
	}

	@Override
	public View onCreateView(
	        LayoutInflater inflater,  ViewGroup container,
	        Bundle savedInstanceState) {
	    mainParent = inflater.inflate(R.layout.grid_item_row, container, false);
	    gView = (GridView)mainParent.findViewById(R.id.gridView1);
	    // The map and key list both come from SMILE_DIALOG_TWO, the same set the click handler
	    // uses to resolve the tapped key.
	    adapter = new SmileGridAdapter(thisActivity.getApplicationContext(),SmsUtils.fillEmoticons(SMILE_DIALOG_TWO), SmsUtils.getEmojiKeys(SMILE_DIALOG_TWO), 10);
	    gView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	         public void onItemClick(AdapterView<?> arg0, View arg1, int position,
	                  long arg3) {
	        	String value = adapter.getItem(position).toString();
	        	Spannable spannable=SmsUtils.getSmiledText(SMILE_DIALOG_TWO,getActivity(), value);
 	        	System.out.println("spannable    in smile Fragment 1- "+spannable);
	        	Message msg= new Message();
				msg.obj= spannable;
				// Only obj carries data and what stays 0; createSmsHandler must be non-null here,
				// which holds when the pager passed one or the host is CreateSMS or ChatRoomEnter.
				createSmsHandler.sendMessage(msg);
	         }
	        });
	    gView.setAdapter(adapter);
	    
	    return mainParent;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

}
