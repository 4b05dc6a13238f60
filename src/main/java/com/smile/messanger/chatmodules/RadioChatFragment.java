/*
 * Presents the radio category's chat rooms as a two-tile image grid; tapping a tile pushes a
 * JoinChatRoomFragment for that room on top of the grid. Tile images and room ids are matched by
 * index. The join fragment created on a tap is kept in the inherited joinFragment field, so a
 * later onCreateView can log whether it is still added.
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
import android.widget.Button;
import android.widget.GridView;

import com.smile.messenger.adapter.ChatHomeGridAdapter;
import com.selbera.resource.FragmentExtra;
import com.selbera.resource.R;

public class RadioChatFragment extends FragmentExtra {

	private final int RADIO_CAT_ID=4;
	View mainView;
	GridView gView;
	ChatHomeGridAdapter gridAdapter;
	Integer[] Radio={R.drawable.gh_chatrooms15,R.drawable.gh_chatrooms16};
   Activity thisActivity;
	Button button1;
	/**
	 * Position 0 maps to room "15" and position 1 to "16", both under category 4; the array must
	 * cover every tile in Radio.
	 */
	String[] roomIds={"15","16"};

	public static RadioChatFragment newInstance(String content) {
		RadioChatFragment fragment = new RadioChatFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		thisActivity =  getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		mainView = inflater.inflate(R.layout.chat_home_layout_3, container, false);


		gView=(GridView) mainView.findViewById(R.id.ChatgridView1);
		button1=(Button)mainView.findViewById(R.id.button1);
		System.out.println("Radio chat--- "+joinFragment);
		if(joinFragment!=null)
		{
			System.out.println("joinFragment.isAdded()-  " +((Fragment) joinFragment).isAdded());
		}
		// Names are passed as null, so each tile shows only its image and the adapter never looks
		// up a text view.
		gridAdapter=new ChatHomeGridAdapter(thisActivity,Radio,null);
		gView.setAdapter(gridAdapter);

		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			
				joinFragment= new JoinChatRoomFragment();
				
				 joinFragment.setChatRoomData(RADIO_CAT_ID, roomIds[position],(JoinChatRoomFragment)joinFragment);
				 FragmentTransaction transaction = getFragmentManager()
				        .beginTransaction();
				        // Added into RelativeLayout3 with a back-stack entry, so Back pops the
				        // join screen and returns to this grid.
				        transaction.add(R.id.RelativeLayout3,(Fragment) joinFragment);
				        transaction.addToBackStack(null);
				 transaction.commit();
			}
		});
		return mainView;
	}

}
