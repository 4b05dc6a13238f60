/*
 * Shows the chat rooms of one category, chosen by the "id" extra ("0" to "3"), as a grid of room
 * images. Tapping a tile turns its grid index into a global room index and opens a popup with the
 * user name and join and cancel buttons. Joining calls the messenger service on a background
 * thread, then returns to the UI thread to open ChatRoomEnter with the parsed reply. The click
 * listener, the popup and the join thread all share the category id, the user extras, the screen
 * width and density, the current popup `dw` and `imService`.
 */
package com.smile.messenger.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.messenger.adapter.ChatHomeGridAdapter;
import com.smile.messenger.service.MessengerInterface;
import com.smile.popup.BetterPopupWindow;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoomListActivity extends SkeltonActivity 

{
	String userNameSpf ,userIdSpf;
	 
	/**
	 * Filled by parseResult, which replaces the list on each call.
	 */
	ArrayList<HashMap<String, String>> DataArrayList;  
	GridView ChatgridView1;
	/**
	 * The popup opened by the latest grid tap; its cancel and join buttons dismiss it through this
	 * field.
	 */
	DemoPopupWindow dw;
	String id = null;
	int width;
	/**
	 * Display density, read on each tap and used to turn the popup offset from dp into pixels.
	 */
	float scale;
	
	ChatHomeGridAdapter GridAdapter;
	MessengerInterface imService;

	/**
	 * All 16 room images; an index into this array is the global room index used by positionsArr.
	 */
	Integer[] ids = { R.drawable.gh_chatrooms1, R.drawable.gh_chatrooms2,
			R.drawable.gh_chatrooms3, R.drawable.gh_chatrooms4, R.drawable.gh_chatrooms5,
			R.drawable.gh_chatrooms6, R.drawable.gh_chatrooms7, R.drawable.gh_chatrooms8,
			R.drawable.gh_chatrooms9, R.drawable.gh_chatrooms10, R.drawable.gh_chatrooms11,
			R.drawable.gh_chatrooms12, R.drawable.gh_chatrooms13, R.drawable.gh_chatrooms14,
			R.drawable.gh_chatrooms15, R.drawable.gh_chatrooms16 };
	
	/**
	 * Each category image array runs parallel to its position array below: entry i of the grid
	 * shows church[i] and maps to churchPosition[i], so both arrays need the same length (6 here).
	 */
	Integer[] church = { R.drawable.gh_chatrooms11, R.drawable.gh_chatrooms12,
			R.drawable.gh_chatrooms6, R.drawable.gh_chatrooms7, R.drawable.gh_chatrooms9,
			R.drawable.gh_chatrooms10};
	
	Integer[] School = { R.drawable.gh_chatrooms1, R.drawable.gh_chatrooms2,
			R.drawable.gh_chatrooms3, R.drawable.gh_chatrooms4,  R.drawable.gh_chatrooms5_new};
	
	Integer[] Party = { R.drawable.gh_chatrooms13, R.drawable.gh_chatrooms14,
			R.drawable.gh_chatrooms8};
	
	Integer[] Radio = { R.drawable.gh_chatrooms15, R.drawable.gh_chatrooms16
			};	
	
	
	/**
	 * Global room indices 0 to 15 as strings; a global index p is sent to the service as room id p
	 * + 1.
	 */
	String[] positionsArr = {"0", "1", "2", "3", "4", "5", "6", "7","8", "9","10", "11", "12", "13", "14", "15"};
	String[] churchPosition = {"10", "11", "4", "5", "8", "9"};
	String[] SchoolPosition = {"0", "1", "2", "3",  "6"};
	
	String[] PartyPosition = {"12", "13",  "7"};
	
	String[] RadioPosition = {"14", "15"};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Places this screen's layout inside the SkeltonActivity container, so findViewById below
		// can reach the grid.
		inflater.inflate(R.layout.chat_home_layout, (ViewGroup) findViewById(R.id.skeltonLayout));

		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		
		super.setContextForCurrent(this, ChatRoomListActivity.class.getSimpleName());
		super.setHeaderName(getString(R.string.TAG_CHAT_ROOMS));
		
		Intent mainInt = getIntent();
		userNameSpf = mainInt.getStringExtra("userNameSpf");
		userIdSpf = mainInt.getStringExtra("userIdSpf");
		
		id=mainInt.getStringExtra("id");
		
		ChatgridView1 = (GridView) findViewById(R.id.ChatgridView1);
		
		// The id extra picks the image set and overrides the header set above: "0" church, "1"
		// school, "2" party, "3" radio, matching the grid order in MessangerEntry.
		if(id.equals("0")){
			GridAdapter = new ChatHomeGridAdapter(this, church,null);
			super.setHeaderName("Church Chat");
		} else if(id.equals("1")){
			GridAdapter = new ChatHomeGridAdapter(this, School,null);
			super.setHeaderName("School Chat");
		} else if(id.equals("2")){
			GridAdapter = new ChatHomeGridAdapter(this, Party,null);
			super.setHeaderName("Party Chat");
		} else if(id.equals("3")){
			GridAdapter = new ChatHomeGridAdapter(this, Radio,null);
			super.setHeaderName("Radio Chat");
		} 
		
		ChatgridView1.setAdapter(GridAdapter);
		Display display = getWindowManager().getDefaultDisplay();
		// Screen width in pixels, kept for centring the popup on each tap.
		width = display.getWidth();
		display.getHeight();
		ChatgridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long rowId) {
				scale = getResources().getDisplayMetrics().density;
				
				// map the grid position of the category to the global room position
				if(id.equalsIgnoreCase("0")){
					// For example, the third church tile (position 2) reads churchPosition[2] =
					// "4", so the popup joins global room 4, which is room id "5" at the service.
					position = Integer.parseInt(churchPosition[position]);
				} else if(id.equalsIgnoreCase("1")){
					position = Integer.parseInt(SchoolPosition[position]);
				} else if(id.equalsIgnoreCase("2")){
					position = Integer.parseInt(PartyPosition[position]);
				} else if(id.equalsIgnoreCase("3")){
					position = Integer.parseInt(RadioPosition[position]);
				}
				
				dw = new DemoPopupWindow(parent, position);
				// The x offset moves the popup about 130 dp left of centre; with width 1080 and
				// density 3 it is 540 - (int)(390 + 0.5) = 540 - 390 = 150 px, the + 0.5f rounding
				// the dp value to the nearest pixel, and y is a fixed 160 px.
				dw.showLikeQuickAction(width / 2 - (int) (130 * scale + 0.5f), 160);

			}
		});
	}

	@Override
	protected void onPause() 
	{
		try
		{
			// unbindService throws IllegalArgumentException when this connection is not bound, so
			// the catch lets onPause finish either way.
			unbindService(mConnection);
		}
		catch (IllegalArgumentException e)
		{
			// the service was never bound
		}
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	/*
	 * Service Connection
	 */
	private ServiceConnection mConnection = new ServiceConnection() 
	{

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
		}

		@Override
		public void onServiceDisconnected(ComponentName className) 
		{
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			imService = null;
			// Tell the user about this.
			Toast.makeText(ChatRoomListActivity.this,ChatRoomListActivity.this.getString(R.string.TOAST_SERVICE_STOPPED),Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Loading of JSON string to Arraylist
	 * @param result JSON string
	 * @return ArrayList<HashMap<String, String>>
	 */
	private ArrayList<HashMap<String, String>> parseResult(String result)
	{

		// Expects an object with a "detail" array whose elements each carry "id", "username" and
		// "msg_type"; every value is trimmed before it is stored.
		DataArrayList = new ArrayList<HashMap<String, String>>();
		try 
		{
			
			JSONObject jArray = new JSONObject(result);
			JSONArray jsonArray = jArray.getJSONArray("detail");

			for (int i = 0; i < jsonArray.length(); i++) 
			{
				HashMap<String, String> tempHashMapData = new HashMap<String, String>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				tempHashMapData.put("id", jsonObject.getString("id").toString().trim());
				tempHashMapData.put("username", jsonObject.getString("username").toString().trim());
				tempHashMapData.put("msg_type", jsonObject.getString("msg_type").toString().trim());
				DataArrayList.add(tempHashMapData);
			}

		} 
		catch (Exception e)
		{
			// On any parse error the entries read before the failure stay in the returned list, so
			// a failure at element 3 returns elements 0 to 2.
			Toast.makeText(this,getString(R.string.TOAST_ERROR_CONNECTING_SERVER),Toast.LENGTH_LONG).show();
			Log.i("Catch in ChatRoomListActivity", "" + e);
		}

		return DataArrayList;
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	

	/**
	 * Popup for one room: holds the global room index chosen on tap and runs the join flow with a
	 * blocking progress dialog.
	 */
	private class DemoPopupWindow extends BetterPopupWindow 
	{
		ProgressDialog mProgressDialog;
		int position;
		public DemoPopupWindow(View anchor, int position) 
		{
			super(anchor);
			this.position = position;
		}

		@Override
		protected void onCreate()
		{
			// Uses the anchor grid's context, so the layout is inflated against this activity.
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflate the view from a predefined XML layout
			ViewGroup root = (ViewGroup) inflater.inflate(
					R.layout.popup_grid_layout, null);
			
			TextView user = (TextView) root.findViewById(R.id.user);
			// Shows the user name from this activity's launch extras.
			user.setText(userNameSpf);

			Button cancel = (Button) root.findViewById(R.id.signout);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dw.dismiss();
				}
			});

			Button join = (Button) root.findViewById(R.id.join);
			join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dw.dismiss();
					
					// Dismisses first so only the progress dialog from joinRoom stays on screen
					// while the service call runs.
					joinRoom(position);
				}
			});

			// set the inflated view as what we want to display
			setContentView(root);
		}

		public void ShowDialog(String data) 
		{
			mProgressDialog = new ProgressDialog(ChatRoomListActivity.this);
			mProgressDialog.setMessage("Please Wait Joining Chat Room...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the user stays on this screen until CloseDialog runs from the
			// join thread's result.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		public void CloseDialog()
		{
			// Guard for a call before ShowDialog has created the dialog.
			if (mProgressDialog != null) 
			{
				mProgressDialog.cancel();
				mProgressDialog.dismiss();
			}
		}
		
		protected void joinRoom(final int position) 
		{
			// Checks the service first, then the network, and only then shows the progress dialog
			// and starts the thread, so each early exit leaves no dialog open.
			if (imService == null) 
			{
				Toast.makeText(ChatRoomListActivity.this, ChatRoomListActivity.this.getString(R.string.TOAST_SERVICE_NOT_CREATED),Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				if (!SmileUtils.chkConnectionStatus(ChatRoomListActivity.this)) 
				{
					Toast.makeText(ChatRoomListActivity.this, ChatRoomListActivity.this.getString(R.string.TOAST_NO_NETWORK),Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					ShowDialog("");
					Thread loginThread = new Thread() {
						// Built as a field of the Thread subclass, so it is created when the
						// thread object is created on the UI thread and posts its Runnables back
						// to that thread, where the dialog and toasts can be touched.
						private Handler handler = new Handler();

						public void run() 
						{
							if (SmileUtils.DEBUG)
								System.out.println("joining a room with -room id-  "+ Integer.toString(position+1)+ " and user id- "+ userIdSpf);
							
		
							// Blocking service call kept off the UI thread; global index 0 is sent
							// as room id "1".
							final String result = imService.JoinChatRoom(userIdSpf,Integer.toString(position+1));

							if (SmileUtils.DEBUG)
								System.out.println("result--- " + result);
							
							// A null reply closes the dialog and shows the authentication-failed
							// toast.
							if (result == null) 
							{
								handler.post(new Runnable() 
								{
									public void run() 
									{
										CloseDialog();
										if (SmileUtils.DEBUG)
											System.out.println("checking-------------------------------");
										
										Toast.makeText(ChatRoomListActivity.this,ChatRoomListActivity.this.getString(R.string.TOAST_AUTHENTICATION_FAILED),Toast.LENGTH_SHORT).show();
									}
								});
							} 
							else 
							{
								handler.post(new Runnable() 
								{
									public void run() 
									{
										CloseDialog();
										// The reply is parsed on the UI thread; a null list gives
										// the server-error toast instead of opening the room.
										final ArrayList<HashMap<String, String>> ResultArray = imService.ParseFriendsList(result);
										if (ResultArray != null) 
										{
											Intent jounChat = new Intent(ChatRoomListActivity.this,ChatRoomEnter.class);
											// ChatRoomEnter gets the global room index (not the
											// room id), the parsed list and both user extras.
											jounChat.putExtra("position", position);
											jounChat.putExtra("ResultArray", ResultArray);
											jounChat.putExtra("userIdSpf", userIdSpf);
											jounChat.putExtra("userNameSpf", userNameSpf);
											startActivity(jounChat);
	
										} 
										else 
										{
											Toast.makeText(ChatRoomListActivity.this,ChatRoomListActivity.this.getString(R.string.TOAST_ERROR_CONNECTING_SERVER),Toast.LENGTH_LONG).show();
											Log.i("Catch in ChatRoomListActivity", "");
										}
									}
								});
							}
						}
					};

					loginThread.start();
				}
			}

		}

	}
}
