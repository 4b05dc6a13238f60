/*
 * Entry screen listing four chat categories as a grid of images with names. Tapping a tile starts
 * ChatRoomListActivity with the tile's index as the string extra "id", which that screen reads to
 * pick its room set and header, so the order of these arrays must match the "0" to "3" cases
 * there.
 */
package com.smile.messenger.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.smile.framework.utils.CommonsSmile;
import com.smile.messenger.adapter.ChatHomeNameGridAdapter;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class MessangerEntry extends SkeltonActivity {

	GridView gridView = null;
	
	/**
	 * Runs parallel to ids: entry i of the grid shows names[i] with image ids[i].
	 */
	String[] names = {"Church Chat","School Chat", "Party Chat", "Radio Chat"};
	Integer[] ids = {R.drawable.church, R.drawable.school, R.drawable.party,  R.drawable.radio};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.chat_main,
				(ViewGroup) findViewById(R.id.skeltonLayout));

		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		
		
		super.setContextForCurrent(this, MessangerEntry.class.getSimpleName());
		super.setHeaderName(getString(R.string.TAG_CHAT_ROOMS));
		
		initVariables();
		getIntent();
	}

	/**
	 * initializes all the variables
	 */
	private void initVariables() {
		// Reuses the ChatgridView1 id inside the chat_main layout.
		gridView = (GridView) findViewById(R.id.ChatgridView1);

		gridView.setAdapter(new ChatHomeNameGridAdapter(this, ids, names));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(MessangerEntry.this, ChatRoomListActivity.class);
				// the grid position selects the chat category
				intent.putExtra("id", String.valueOf(position));
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
}
