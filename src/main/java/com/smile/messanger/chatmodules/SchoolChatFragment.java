/*
 * Lists the school category's five chat rooms as image tiles and opens the tapped room by stacking
 * a JoinChatRoomFragment on the grid. It follows the same pattern as the party and radio grids,
 * with category 2, the chat_home_layout_1 layout and RelativeLayout1 as the container. It logs the
 * inherited joinFragment before inflating its layout.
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

public class SchoolChatFragment extends FragmentExtra{

	private final int SCHOOL_CAT_ID=2;
	View mainView;
	GridView gView;
	ChatHomeGridAdapter gridAdapter;
	Integer[] School={R.drawable.gh_chatrooms1,R.drawable.gh_chatrooms2,R.drawable.gh_chatrooms3,R.drawable.gh_chatrooms4,R.drawable.gh_chatrooms5_new};
	Activity thisActivity;
	
	/**
	 * Parallel to School: position 4, the gh_chatrooms5_new tile, opens room "11". Both arrays
	 * need the same length so every tile has a room.
	 */
	String[] roomIds={"7","8","9","10","11"};

	public static SchoolChatFragment newInstance(String content) {
		SchoolChatFragment fragment = new SchoolChatFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		thisActivity =  getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		System.out.println("School chat--- "+joinFragment);
		if(joinFragment!=null)
		{
		
			System.out.println("joinFragment.isAdded()-  " +((Fragment) joinFragment).isAdded());
			
		}
		mainView = inflater.inflate(R.layout.chat_home_layout_1, container, false);

		gView=(GridView) mainView.findViewById(R.id.ChatgridView1);
		gridAdapter=new ChatHomeGridAdapter(thisActivity,School,null);
		gView.setAdapter(gridAdapter);
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				 // A fresh join fragment is built on each tap and replaces the reference in
				 // joinFragment; an earlier instance stays on the back stack until popped.
				 joinFragment= new JoinChatRoomFragment();
				 
				 joinFragment.setChatRoomData(SCHOOL_CAT_ID, roomIds[position],(JoinChatRoomFragment)joinFragment);
                   FragmentTransaction transaction = getFragmentManager()
				        .beginTransaction();
                   
                   // Added rather than replaced, so the grid remains underneath and Back pops back
                   // to it.
                   transaction.add(R.id.RelativeLayout1,(Fragment) joinFragment);
                   transaction.addToBackStack(null);
                   transaction.commit();
                   
			}
		});

		return mainView;
	}

}
