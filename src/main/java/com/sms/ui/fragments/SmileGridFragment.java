/*
 * Shows one page of emoticons in a grid and, when a cell is tapped, sends the matching styled text
 * to a Handler held by the host screen. newInstance stores the Handler it is given, and onCreate
 * falls back to the host's handler when none is set. onCreateView builds the grid from the
 * SMILE_DIALOG_ONE set in SmsUtils. The click listener turns the tapped key into a Spannable
 * through that same set and posts it as Message.obj.
 */
package com.sms.ui.fragments;

import static com.smile.sms.utils.SMSConstants.SMILE_DIALOG_ONE;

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

public class SmileGridFragment  extends Fragment{
	
	private static final String KEY_CONTENT = "SmileGridFragment";
	 SmileGridAdapter adapter;
	 GridView gView;
	 View mainParent;
	 Activity thisActivity;
	 /**
	  * Static, so every instance of this class shares it; it holds position+1 from the latest
	  * newInstance call, e.g. position 0 gives 1.
	  */
	 static int SmilePosition ;
	 Handler createSmsHandler;
	 
	/**
	 * The Handler is assigned straight to the new object rather than to fragment arguments, so a
	 * page rebuilt by the system does not get it back and relies on the lookup in onCreate.
	 */
	public static SmileGridFragment newInstance(String Contentstr, HashMap<String,Integer> emoticons, ArrayList<String> emoticonKeys, 
			Handler handler, int position) {
		SmileGridFragment fragment = new SmileGridFragment();
		fragment.createSmsHandler=handler;
		SmilePosition = position+1;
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
	    // The adapter receives the emoticon map and key list of SMILE_DIALOG_ONE, and the click
	    // handler below resolves tapped items against that same set.
	    adapter = new SmileGridAdapter(thisActivity.getApplicationContext(),SmsUtils.fillEmoticons(SMILE_DIALOG_ONE), SmsUtils.getEmojiKeys(SMILE_DIALOG_ONE), 10);
	    gView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	         public void onItemClick(AdapterView<?> arg0, View arg1, int position,
	                  long arg3) {
	        	String value = adapter.getItem(position).toString();
	        	Spannable spannable=SmsUtils.getSmiledText(SMILE_DIALOG_ONE,getActivity(), value);
 	        	System.out.println("1 spannable    in smile Fragment - "+spannable);
	        	Message msg= new Message();
				msg.obj= spannable;
				// Only obj is filled and what stays 0; createSmsHandler must be non-null by now,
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
