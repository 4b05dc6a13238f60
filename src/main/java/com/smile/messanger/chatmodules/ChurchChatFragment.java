/*
 * Shows a grid of six church chat room images and, on a tap, opens a join pop-up for the matching
 * room. Each grid position indexes both the drawable array and roomIds, so the two arrays must
 * keep the same length and order. A tap creates a JoinChatRoomFragment, gives it category id 1 and
 * the room id, and stores it in the inherited joinFragment field. It then adds the pop-up over
 * R.id.RelativeLayout on the back stack.
 */
package com.smile.messanger.chatmodules;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.smile.messenger.adapter.ChatHomeGridAdapter;
import com.selbera.resource.FragmentExtra;
import com.selbera.resource.R;

public class ChurchChatFragment extends FragmentExtra{
	/**
	 * Church Category Id  = 1
	 *  */
	private final int CHURCH_CAT_ID = 1;
	GridView gView;
	ChatHomeGridAdapter gridAdapter;
	View mainView;
	Activity thisActivity;
	/**
	 * Image i of this array opens room roomIds[i]; for example, tapping the third image (position
	 * 2) opens room "3".
	 */
	Integer[] church = { 
			R.drawable.gh_chatrooms11,R.drawable.gh_chatrooms12,
			R.drawable.gh_chatrooms6,R.drawable.gh_chatrooms7,
			R.drawable.gh_chatrooms9,R.drawable.gh_chatrooms10
			  };
	String [] roomIds = { "1","2","3","4","5","6"};
	
	public static ChurchChatFragment newInstance(String content) {
        ChurchChatFragment fragment = new ChurchChatFragment();

        return fragment;
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// The activity is captured once here and later passed to the grid adapter.
		thisActivity = getActivity();
    }
	
	
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		 System.out.println("Church chat--- "+joinFragment);
		 if(joinFragment!=null){
			 System.out.println("joinFragment.isAdded()-  "+((Fragment)joinFragment).isAdded());
		 }
		 
		 
		 mainView  = inflater.inflate(R.layout.chat_home_layout, container, false);

		 
		 gView = (GridView)mainView.findViewById(R.id.ChatgridView1);
		 gridAdapter = new ChatHomeGridAdapter(thisActivity, church,null);
		 gView.setAdapter(gridAdapter);
		 gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 @Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
				 
				 joinFragment = new JoinChatRoomFragment();
				 // The new fragment is handed a reference to itself, which its join, cancel and
				 // touch handlers use to remove it.
				 joinFragment.setChatRoomData(CHURCH_CAT_ID,roomIds[position],(JoinChatRoomFragment)joinFragment);
				 System.out.println("CHURCH_CAT_ID RoomId --   "+position);
				 FragmentTransaction ft = getFragmentManager().beginTransaction();
				 
				 // add places the pop-up on top of the grid rather than replacing it, and
				 // addToBackStack lets the back key undo the addition.
				 ft.add(R.id.RelativeLayout,(Fragment)joinFragment);
				 ft.addToBackStack(null);
				 ft.commit();
				 
			}
		});
		    
		 return mainView;
	 }

}
