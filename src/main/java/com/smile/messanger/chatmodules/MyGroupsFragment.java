/*
 * Lists the user's own chat groups in a grid, read from the local my_groups_new table, and
 * refreshes them from the server. On view creation it shows the stored groups at once and starts
 * GetMyGroupsAsyncTask. When handlerGroup gets what 4300, the grid is rebuilt from the table and
 * the progress bar is hidden. Tapping a group opens ChatRoomEnter with its id and data, a context
 * menu can delete a group row, and onResume reloads after a group was created. myChatRooms and
 * gridAdapter are replaced together on each reload, so grid positions index into myChatRooms.
 */
package com.smile.messanger.chatmodules;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.smile.asynctask.GetMyGroupsAsyncTask;
import com.smile.db.DbHelper;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.messenger.adapter.MyChatRoomsGridAdapter;
import com.smile.messenger.data.MyGroupChatData;
import com.smile.messenger.ui.ChatRoomEnter;
import com.smile.mobilenumber.details.CreateNewGroup;
import com.selbera.resource.FragmentExtra;
import com.selbera.resource.R;

import java.util.ArrayList;

public class MyGroupsFragment extends FragmentExtra {

	GridView gView;
	MyChatRoomsGridAdapter gridAdapter;
	View mainView;
	Activity thisActivity;
	Button refresh;
	ProgressBar progressBar1;
	DbHelper myDbHelper;
	GetMyGroupsAsyncTask getMyGroupsAsyncTask;
	Button createChat;
	ArrayList<MyGroupChatData> myChatRooms;
	Integer[] church = {R.drawable.add_chat};

	public static MyGroupsFragment newInstance(String content) {
		MyGroupsFragment fragment = new MyGroupsFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thisActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.my_chat_rooms, container, false);

		gView = (GridView) mainView.findViewById(R.id.ChatgridView1);
		// Registering the grid lets a long press open the menu built in onCreateContextMenu.
		registerForContextMenu(gView);
		progressBar1 = (ProgressBar) mainView.findViewById(R.id.progressBar1);

		refresh = (Button) mainView.findViewById(R.id.button1);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// After the first run in onCreateView the field is non-null, so each press
				// replaces it with a fresh task and shows the progress bar. A cancelled task
				// leaves the button inert, since the else branch starts a task only when the field
				// is null.
				if (getMyGroupsAsyncTask != null
						&& !getMyGroupsAsyncTask.isCancelled()) {
					getMyGroupsAsyncTask = new GetMyGroupsAsyncTask(
							thisActivity,
							CommonsSmile.getUserDetailObject("user_id"),
							handlerGroup);
					progressBar1.setVisibility(View.VISIBLE);
					getMyGroupsAsyncTask.execute();
				} else {
					if (getMyGroupsAsyncTask == null) {
						getMyGroupsAsyncTask = new GetMyGroupsAsyncTask(
								thisActivity,
								CommonsSmile.getUserDetailObject("user_id"),
								handlerGroup);
						getMyGroupsAsyncTask.execute();
					}
				}

			}
		});

		createChat = (Button) mainView.findViewById(R.id.button2);
		createChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent createG = new Intent(thisActivity, CreateNewGroup.class);
				startActivity(createG);
			}
		});

		myDbHelper = new DbHelper(thisActivity);
		// Stored groups are shown before the network refresh, so the grid has content while the
		// task runs.
		getGroupsFromTable();

		/** OnItem click of a group */
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position is valid for myChatRooms because that list and the adapter are set
				// together in getGroupsFromTable.
				Intent jounChat = new Intent(thisActivity, ChatRoomEnter.class);
				jounChat.putExtra("position",
						myChatRooms.get(position).getGroupId());
				jounChat.putExtra("isMyGroup", true);
				// The whole MyGroupChatData goes into the Intent, so that type must be
				// Serializable or Parcelable.
				jounChat.putExtra("group_details",myChatRooms.get(position));
				startActivity(jounChat);
			}
		});

		// A refresh starts on each view creation, and its completion reloads the grid through
		// handlerGroup.
		getMyGroupsAsyncTask = new GetMyGroupsAsyncTask(thisActivity,
				CommonsSmile.getUserDetailObject("user_id"), handlerGroup);
		getMyGroupsAsyncTask.execute();

		return mainView;
	}

	Handler handlerGroup = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only what 4300 is acted on; any other message is ignored.
			if (msg.what == 4300) {
				getGroupsFromTable();
				progressBar1.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		// Both items share the grid's view id, so onContextItemSelected tells them apart only by
		// title.
		menu.add(0, v.getId(), 0, "Delete Group");
		menu.add(0, v.getId(), 0, "Email Conversation");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean handled = false;
		
		// Only Delete Group is handled here; Email Conversation returns false.
		if (item.getTitle() == "Delete Group")
		{
			try {
				handled = true;
				myDbHelper.openDataBase();
				// info.position is the long-pressed grid position, used to find the g_id of the
				// row to delete, after which the grid is reloaded. An exception here is swallowed
				// and handled stays true.
				myDbHelper.deleteMsg("my_groups_new", myChatRooms.get(info.position).getGroupId(),"g_id");
				myDbHelper.close();
				getGroupsFromTable();
				
			} catch (Exception e) {
			}
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after the reload so the next resume does not reload again.
		if (CommonsSmile.isGroupCreated()) {
			getGroupsFromTable();
			CommonsSmile.setGroupCreated(false);
		}

	}

	public void getGroupsFromTable() {
		try {
			myDbHelper.openDataBase();
			// Reads every row with no selection or order. Only g_id, g_name, date_created,
			// g_image_url and owner_name are copied into each MyGroupChatData.
			Cursor c = myDbHelper.fetchData("my_groups_new", new String[] {
					"rowid", "g_id", "g_name", "g_image_url", "g_member_list",
					"g_member_ids", "owner_name", "date_created", "owner_id" },
					null, null, null, null, null);
			if (SmileUtils.DEBUG) {
				System.out
						.println("CheckDatabase ccccccccccccccccccccccccccc--- "
								+ c.getCount());
			}

			myChatRooms = new ArrayList<MyGroupChatData>();
			/** MyGroup Chatrooms from database */
			if (c.moveToFirst()) {
				do {
					// A row that fails to read is skipped, and the remaining rows are still added.
					try {
						MyGroupChatData mcd = new MyGroupChatData();
						mcd.setGroupId(c.getString(c.getColumnIndex("g_id")));
						mcd.setGroupName(c.getString(c
								.getColumnIndex("g_name")));
						mcd.setDate_created(c.getString(c
								.getColumnIndex("date_created")));
						mcd.setGroupImage(c.getString(c
								.getColumnIndex("g_image_url")));
						mcd.setOwner_name(c.getString(c
								.getColumnIndex("owner_name")));
						myChatRooms.add(mcd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (c.moveToNext());
			}
			
			// A new adapter is set on every reload, so the grid shows the latest list, even an
			// empty one.
			gridAdapter = new MyChatRoomsGridAdapter(thisActivity, myChatRooms);
			gView.setAdapter(gridAdapter);
			c.close();
			myDbHelper.close();
		} catch (SQLException mSQLException) {
			myDbHelper.close();
			mSQLException.printStackTrace();
		} catch (Exception e) {
			myDbHelper.close();
			e.printStackTrace();
		}

	}

}
