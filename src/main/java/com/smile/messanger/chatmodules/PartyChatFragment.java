/*
 * Shows the party category's chat rooms as a grid of images and, on a tap, stacks a
 * JoinChatRoomFragment for the chosen room over the grid. The Party drawables and roomIds are
 * parallel arrays, so a tile's grid position picks both its picture and its room id. The join
 * fragment made on a tap is kept in the inherited joinFragment field, which onCreateView only
 * logs.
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

public class PartyChatFragment extends FragmentExtra{

	private final int PARTY_CAT_ID=3;
	View mainView;
	GridView gView;
	ChatHomeGridAdapter gridAdapter;
	Integer[] Party={R.drawable.gh_chatrooms13,R.drawable.gh_chatrooms14,R.drawable.gh_chatrooms8};
	Activity thisActivity;
	
	/**
	 * Room ids by grid position: tapping the second tile (position 1) opens room "13" in category
	 * 3. The array must be at least as long as Party, or a tap indexes past its end.
	 */
	String[] roomIds={"12","13","14"};

	public static PartyChatFragment newInstance(String content) {
		PartyChatFragment fragment = new PartyChatFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		// Cached here because onCreateView passes it to the grid adapter as its context.
		thisActivity =  getActivity();
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		mainView = inflater.inflate(R.layout.chat_home_layout_2, container, false);
		
		System.out.println("Party chat--- "+joinFragment);
		if(joinFragment!=null)
		{
			System.out.println("joinFragment.isAdded()-  " +((Fragment) joinFragment).isAdded());
		}
		gView=(GridView) mainView.findViewById(R.id.ChatgridView1);
		gridAdapter=new ChatHomeGridAdapter(thisActivity,Party,null);
		gView.setAdapter(gridAdapter);
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				 joinFragment= new JoinChatRoomFragment();
				 joinFragment.setChatRoomData(PARTY_CAT_ID, roomIds[position],(JoinChatRoomFragment)joinFragment);
                   FragmentTransaction transaction = getFragmentManager()
				        .beginTransaction();
				        // The join fragment is added into RelativeLayout2, not swapped in, and put
				        // on the back stack, so Back removes it and shows the grid again.
				        transaction.add(R.id.RelativeLayout2,(Fragment) joinFragment);
				        transaction.addToBackStack(null);
                   transaction.commit();
                   
			}
		});
		return mainView;
	}

}
