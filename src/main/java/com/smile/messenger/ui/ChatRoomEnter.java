/*
 * Runs a chat-room screen: it joins a room, keeps a message list and a friend strip up to date,
 * sends text and attachments, tracks shared-file downloads and handles logout. onCreate reads the
 * room from the launching intent and starts JoinChatRoomAsyncTask, which reports to
 * friendsListHandler; the join result starts imAsync.MessageChatRoom with DataArrayList. After
 * that, "Message Timer Coming" broadcasts rebuild the message adapter whenever that list has
 * grown. Attachments go share popup → picker activity → onActivityResult → showdialog →
 * ShareFileButtonListener, with cdata holding the pending item between those steps. Download
 * progress arrives at MyReceiver, which updates the adapter behind the hidden download dialog
 * built by showListView.
 */
package com.smile.messenger.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.FetchImageTaskNew;
import com.smile.framework.utils.SmileUtils;
import com.smile.messanger.asynctask.GetMsgChatAsyncTask;
import com.smile.messanger.asynctask.JoinChatRoomAsyncTask;
import com.smile.messanger.asynctask.RefreshFriendsAsyncTask;
import com.smile.messanger.chatmodules.NetworkFragment;
import com.smile.messenger.adapter.FriendsListAdapter;
import com.smile.messenger.adapter.MessageListAdapter;
import com.smile.messenger.data.ChatData;
import com.smile.messenger.data.ChatFriendsData;
import com.smile.messenger.data.MessageData;
import com.smile.messenger.data.MyGroupChatData;
import com.smile.messenger.location.LaunchMap;
import com.smile.messenger.service.IMServiceAsync;
import com.smile.messenger.service.MessengerInterface;
import com.smile.popup.ActionItem;
import com.smile.popup.QuickAction;
import com.selbera.resource.BaseFragment;
import com.selbera.resource.R;
import com.sms.ui.fragments.ViewPagerFragmentChat;
import com.yyxu.download.services.TrafficCounterService;
import com.yyxu.download.utils.StorageUtils;
import com.yyxu.download.widgets.DownloadListAdapter;
import com.yyxu.download.widgets.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChatRoomEnter extends BaseFragment
{
	/**
	 * Alias for this screen, used where a listener body needs a Context (showdialog builds its
	 * Dialog from it).
	 */
	final Context context=this;
	ListView MessageListView;
	TextView textName;
	TextView sendText;
	Button back,Logout;
	Button sendMessage;
	ProgressBar progressBar1;
	ArrayList<HashMap<String, String>> messageArray;
	EditText sendEdit;
	TextView noText;
	ImageButton share;
	ListView modeList;
	Dialog dialog;
	Dialog dialog2;
	Bitmap bitmap=null;
	HorizontalListView FriendsList;
	FriendsListAdapter friendsAdapter;
	private ImageView themeImage;
	private ImageButton smileySend;
	JoinChatRoomAsyncTask joinChatRoom;
	RefreshFriendsAsyncTask friendsListAsync;
	ArrayList<ChatFriendsData> friendsListArray;
	public MessageReceiver messageReceiver;
	/**
	 * Message list handed to imAsync.MessageChatRoom in the 20005 branch of friendsListHandler.
	 * This class only reads it: its size drives the lastDataLength check, and its last element
	 * supplies CurrentMsgId.
	 */
	private ArrayList<MessageData> DataArrayList;
	GetMsgChatAsyncTask msgAsyncTask;
	MessengerInterface imAsync;
	QuickAction mQuickAction;
	/**
	 * Per-screen state: user id and name, room id, group flag, and the one pending attachment (msg
	 * type, path, contact, address). onActivityResult fills it and showdialog and
	 * ShareFileButtonListener read it, so each new pick overwrites the previous one.
	 */
	ChatData cdata;
	CommonsSmile mCommons;
	MessageListAdapter messageAdapter;
	Intent joinRoom;
	RelativeLayout smile_lay;
	private final int UPDATE_TIME_PERIOD = 5000; 
	public FriendsReceiver friendsReceiver=new FriendsReceiver();
	Intent trafficIntent;
	Intent downloadIntent;
	private DownloadListAdapter downloadListAdapter;
	
	ProgressDialog mProgressDialog;
	/**
	 * Static, so one smiley picker reference is shared by every instance of this screen and
	 * outlives any single one; the smiley button and onBackPressed both check that it is added and
	 * visible before removing it.
	 */
	public static ViewPagerFragmentChat fragmentAdd;
	/**
	 * Set from the "10 mins over no network" broadcast and cleared by the timer-logout OK button;
	 * while true, a back press finishes the screen without the logout dialog.
	 */
	boolean timerLogout;
	 Dialog logoutDialog ;
	NetworkFragment networkFragment;
	/**
	 * Holds the single pending 5-second timer that removes the network fragment; each connectivity
	 * broadcast cancels and replaces it.
	 */
	Timer network_timer;
	final String TAG="Dialog";
	MyGroupChatData mdchat;
	boolean onpause=false;
	/**
	 * CurrentMsgId is the id of the newest message in DataArrayList, forwarded to imAsync in
	 * setMsgAdapter; LastMessageId starts at "-1" and becomes "0" once the join succeeds with a
	 * friend list.
	 */
	String CurrentMsgId,LastMessageId;
	int DataarraySize=0;
	/**
	 * Scroll position recorded by the message list's scroll listener; it is printed in debug
	 * builds when the adapter is rebuilt.
	 */
	int firstVisibleItem=-1;
	int visibleItemCount;
	MyReceiver mReceiver;
	
	/**
	 * Order matters here. setContentView must come before initVariables, which looks views up.
	 * initVariables must come before setThemeImage, which reads cdata, mdchat and themeImage.
	 * initVariables also creates messageReceiver, which is registered at the end of this method.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		LastMessageId="-1";
		
		imAsync=new IMServiceAsync();
		imAsync.setContext(this);
		mCommons=CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.handleApplicationCrash();
		// Both storage checks only warn with a toast; folder creation and the rest of startup
		// still go ahead.
		if (!StorageUtils.isSDCardPresent()) {
            Toast.makeText(ChatRoomEnter.this, "No SD Card",
                    Toast.LENGTH_LONG).show();
        }

        if (!StorageUtils.isSdCardWrittenable()) {
            Toast.makeText(ChatRoomEnter.this,
                    "SD Card is not writable", Toast.LENGTH_LONG)
                    .show();
        }
        
        // create folder if necessary.
        try {
        	System.out.println("========================  Creating File folder =================");
            // A failure to create the folder is printed and ignored, so the screen opens even
            // without it.
            StorageUtils.mkdir();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
		initVariables();
		setThemeImage();
		
		 // The adapter must exist before showListView binds it to modeList; MyReceiver also calls
		 // addItem and removeItem on it directly.
		 this.downloadListAdapter = new DownloadListAdapter(this);
		// Builds the download dialog without showing it, so modeList exists before progress
		// broadcasts reach MyReceiver; handlerMessage shows it later when it gets arg1 10004.
		showListView(false);	
        // start traffic counter service.
        Intent trafficIntent = new Intent(this, TrafficCounterService.class);
         startService(trafficIntent);
               

        // setPackage makes this action-only intent resolve inside this app, which startService
        // requires for service intents on Android 5.0 and later; type 2 is passed through
        // unchanged to the download service.
        Intent downloadIntent = new Intent(
                "com.yyxu.download.services.IDownloadService");
        downloadIntent.setPackage(getPackageName());
        downloadIntent.putExtra("type", 2);
        startService(downloadIntent); 
        mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyxu.download.activities.DownloadListActivity");
		// Both receivers take broadcasts from this app only (the flag exists from API 26).
		if (Build.VERSION.SDK_INT >= 26)
			registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mReceiver, filter);
		// registered for the life of the screen, as polling goes on while a picker covers it
		filter = new IntentFilter();
		// These five actions are dispatched by the if/else chain in MessageReceiver.onReceive; its
		// "Friend List Updated" branch is never reached because that action is not in this filter.
		filter.addAction("Message Timer Coming");
		filter.addAction("10 mins over no network");
		filter.addAction("Message Sent");
		filter.addAction("log out");
		filter.addAction("check network connectivity");
		if (Build.VERSION.SDK_INT >= 26)
			registerReceiver(messageReceiver, filter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(messageReceiver, filter);
	}

	protected void onPause() 
	{
		onpause=true;
		
		super.onPause();
	}
	
	/**
	 * If imAsync reports that its timer ran out while the screen was in the background, the
	 * timer-logout dialog is queued through Timer_Logout_Handler. The background flag is then
	 * cleared so the next resume does not show the dialog again.
	 */
	protected void onResume()
	{
		super.onResume();
		
		if(imAsync!=null)
		{
			if (imAsync.isTimerOverInBackground()) 
			{
				Timer_Logout_Handler.sendEmptyMessage(2134);
				imAsync.setBooleanBackInBackground(false);
			}
		}
	}

	/**
	 * Public rooms pick a banner by room id, for example room 11 → gh_chatrooms5_new, and any
	 * unlisted id such as 42 falls to the same drawable as room 9. Group rooms load the group
	 * image when it is non-empty, otherwise the selector drawable. When mdchat is null the view is
	 * left unchanged.
	 */
	private void setThemeImage() 
	{
		Log.d("roomid","************"+cdata.getRoomId());
		if(!cdata.isMyGroup())
		{
			switch(cdata.getRoomId())
			{
			case 7:
				// Each branch clears the background first so only the chosen drawable is shown.
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms1));
				break;
			case 8:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms2));
				break;
			case 1:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms11));
				break;
			case 2:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms12));
				break;
			case 3:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms6));
				break;
			case 4:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms7));
				break;
			case 5:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms9));
				break;
			case 6:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms10));
				break;
			case 9:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms3));
				break;
			case 10:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms4));
				break;
			case 11:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms5_new));
				break;
			case 12:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms13));
				break;
			case 13:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms14));
				break;
			case 14:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms8));
				break;
			case 15:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms15));
				break;
			case 16:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms16));
				break;
			default:
				themeImage.setBackgroundDrawable(null);
				themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gh_chatrooms3));
				break;
			}
		}
		else
		{
			if(mdchat!=null)
			{
				if(mdchat.getGroupImage()!=null&&!mdchat.getGroupImage().equalsIgnoreCase(""))
				{
					loadProfileImage();
				}
				else
				{
					themeImage.setBackgroundDrawable(null);
					themeImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.group_chat_selector));
				}
			}
		}
	}

	/**
	 * Fetches the group image with FetchImageTaskNew; onPostExecute runs on the main thread and
	 * applies the bitmap only when it is non-null, so a failed fetch leaves the current image in
	 * place.
	 */
	private void loadProfileImage()
	{
		new FetchImageTaskNew(){

			@Override
			protected void onPostExecute(Bitmap result) 
			{
				if(SmileUtils.DEBUG)
					Toast.makeText(ChatRoomEnter.this, "Loading image "+result, Toast.LENGTH_LONG).show();
				if(result!=null)
					themeImage.setImageBitmap(result);
				
			}
			
		}.execute(mdchat.getGroupImage());
	}

	/**
	 * Binds views and listeners and builds cdata from the logged-in user details and the launching
	 * intent, then starts the room join.
	 */
	private void initVariables() 
	{
		FriendsList=(HorizontalListView)findViewById(R.id.frds_list);
		FriendsList.setOnItemClickListener(friendsItemClickLis);
		MessageListView=(ListView)findViewById(R.id.msg_list);
		textName=(TextView)findViewById(R.id.textName);
		
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				ChatRoomEnter.this.onBackPressed();
			}
		});
		MessageListView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
				
				ChatRoomEnter.this.firstVisibleItem=firstVisibleItem;
				ChatRoomEnter.this.visibleItemCount=visibleItemCount;
			}
		});
		
		sendMessage=(Button)findViewById(R.id.button2);
		share=(ImageButton)findViewById(R.id.share);
		Logout=(Button)findViewById(R.id.back);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		sendText=(TextView)findViewById(R.id.textView2);
		sendEdit = (EditText) findViewById(R.id.editText1);
		themeImage=(ImageView)findViewById(R.id.image_theme);
		noText=(TextView)findViewById(R.id.noText_2);
		noText.setVisibility(View.GONE);
		
		progressBar1.setVisibility(View.INVISIBLE);
		sendText.setText("");
		joinRoom=getIntent();
		cdata=new ChatData();
		mQuickAction=new QuickAction(this);
		cdata.setUserId(CommonsSmile.getUserDetailObject("user_id"));
		cdata.setUserName(CommonsSmile.getUserDetailObject("user_name"));
		if(SmileUtils.DEBUG)
		System.out.println("setting Cd Data room id-  "+Integer.parseInt(joinRoom.getStringExtra("position")));
		// The "position" extra must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException for a missing or non-numeric value, and onCreate would fail.
		cdata.setRoomId(Integer.parseInt(joinRoom.getStringExtra("position")));
		// group_details is optional; without it mdchat stays null and setThemeImage changes
		// nothing for a group room.
		if(joinRoom.hasExtra("group_details"))
		{
			mdchat=(MyGroupChatData)joinRoom.getSerializableExtra("group_details");
			textName.setText(mdchat.getGroupName());
		}
		cdata.setMyGroup(joinRoom.getBooleanExtra("isMyGroup", false));
		// The join result is delivered to friendsListHandler. That handler was created on the main
		// thread, so its messages are processed only after onCreate returns, by which point
		// DataArrayList and messageReceiver below already exist.
		joinChatRoom=new JoinChatRoomAsyncTask(this, 
				cdata.getUserId(), Integer.toString(cdata.getRoomId()),
				friendsListHandler);
		joinChatRoom.execute();
		DataArrayList = new ArrayList<MessageData>();
		messageReceiver = new MessageReceiver();
		
		sendMessage.setOnClickListener(SendButtonListener);
		
		share.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				mQuickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
				mQuickAction.show(v);
			}
		});
		// Must follow the creation of mQuickAction above, since it adds items and the click
		// listener to it.
		createShareIcons();
		smile_lay=(RelativeLayout)findViewById(R.id.addSmile);
		smile_lay.setVisibility(View.GONE);
		smileySend=(ImageButton)findViewById(R.id.smile_icon);
		// Toggles the smiley picker. If it is showing, it is removed and the container hidden.
		// Otherwise the container is shown and a new ViewPagerFragmentChat is added, wired to
		// smileHandler so that chosen smileys are inserted into sendEdit.
		smileySend.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				if(fragmentAdd != null &&fragmentAdd.isAdded() && fragmentAdd.isVisible())
				{
					getSupportFragmentManager().beginTransaction().remove(fragmentAdd).commit();
					smile_lay.setVisibility(View.GONE);
					return;
				}
				smile_lay.setVisibility(View.VISIBLE);
				fragmentAdd=new ViewPagerFragmentChat();
		 		fragmentAdd.setHandler(smileHandler);
		 		
		 		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.grow_from_top,R.anim.pump_top,android.R.anim.fade_in, android.R.anim.fade_out);
		 		ft.add(R.id.addSmile,fragmentAdd).commit();
			}
		});
		
	}
	
	/**
	 * Receives download broadcasts and switches on the "type" extra: 0 updates the row tagged with
	 * the url using speed and progress, 1 removes the url from the adapter, 6 adds it with its
	 * paused flag, and 9 and any other type change nothing.
	 */
	public class MyReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {

			Log.e("Testing Service" ,"Comming coming to my Receiver-----"+ intent.getAction());
			System.out.println("Comming coming to my Receiver-----" + intent.getAction());
			if (intent != null && intent.getAction().equals("com.yyxu.download.activities" + ".DownloadListActivity")) {
				int type = intent.getIntExtra("type", -1);
				Log.e("Testing Service","Comming coming to my Receiver-----/ type " + type);
				
				switch (type) {
				case 0:
					String url = intent.getStringExtra("url");
					// Rows are found by their url tag in the current modeList, which showListView
					// replaces each time it runs.
					View v = modeList.findViewWithTag(url);
					ViewHolder holder = new ViewHolder(v);
					holder.setData(url,
							intent.getStringExtra("process_speed"), intent
									.getStringExtra("process_progress"));
					break;
					case 1:
						String rmUrl = intent.getStringExtra("url");
						// Empty or missing urls are skipped so the adapter never gets a blank key.
						if (!TextUtils.isEmpty(rmUrl)) {
							downloadListAdapter.removeItem(rmUrl);
						}
						break;
					case 6:
						String addItemUrl = intent.getStringExtra("url");
						boolean isPaused = intent.getBooleanExtra("is_paused", false);
						if (!TextUtils.isEmpty(addItemUrl)) {
							downloadListAdapter.addItem(addItemUrl, isPaused);
						}
						break;
					case 9:
						intent.getStringExtra("url");
						break;
					default:
						break;
				}
			}
		}

		@SuppressWarnings({ "unused", "deprecation" })
		private void showAlert(String title, String msg) {
			AlertDialog alert = new AlertDialog.Builder(ChatRoomEnter.this).setTitle(title).setMessage(msg)
					.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			alert.show();
		}
	}
	/**
	 * Builds the five attachment entries. The click listener switches on the item position, not on
	 * the action id, so the order of the addActionItem calls must stay in step with cases 0–4; the
	 * ids 2–6 are not read.
	 */
	private void createShareIcons()
	{
			ActionItem galleryItem=new ActionItem(2,"Gallery", 
															getResources().getDrawable(R.drawable.gallery));
			ActionItem videoItem=new ActionItem(3, "Video",
														 getResources().getDrawable(R.drawable.video));
			ActionItem audioItem=new ActionItem(4, "Audio",
														 getResources().getDrawable(R.drawable.audio));
			ActionItem contactItem=new ActionItem(5, "Contact",
														 getResources().getDrawable(R.drawable.contact));
			ActionItem locationItem=new ActionItem(6, "Location", 
														getResources().getDrawable(R.drawable.locationmap));
			mQuickAction.addActionItem(galleryItem);
			mQuickAction.addActionItem(videoItem);
			mQuickAction.addActionItem(audioItem);
			mQuickAction.addActionItem(contactItem);
			mQuickAction.addActionItem(locationItem);
			
			mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
			{			
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) 
				{
					switch(pos)
					{
						case 0:
							openFileLocation(SmileUtils.MESSAGE_GALLERY);
							break;
							
						case 1:
							openFileLocation(SmileUtils.MESSAGE_VIDEO);
							break;
							
						case 2:
							openFileLocation(SmileUtils.MESSAGE_AUDIO);
							break;
							
						case 3:
							openFileLocation(SmileUtils.MESSAGE_CONTACT);
							break;	
							
						case 4:
							openFileLocation(SmileUtils.MESSAGE_LOCATION);
							break;	
					}
				}
			});
	}
	/**
	 * The code given here is both the activity request code and, later in onActivityResult, the
	 * message type stored in cdata. Media types open a GET_CONTENT chooser filtered by MIME type,
	 * contacts use ACTION_PICK on the contacts provider, and location opens LaunchMap with "point"
	 * set to "0". An unknown code starts nothing.
	 */
	private void openFileLocation(int req_code)
	{
		switch(req_code)
		{
			case SmileUtils.MESSAGE_GALLERY:
				Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            startActivityForResult(Intent.createChooser(intent,"Select file to upload "), req_code);
	            break;
	            
			case SmileUtils.MESSAGE_VIDEO:
				Intent videoIntent = new Intent();
	            videoIntent.setType("video/*");
	            videoIntent.setAction(Intent.ACTION_GET_CONTENT);
	            startActivityForResult(Intent.createChooser(videoIntent,"Select file to upload "), req_code);
	            break;
	            
			case SmileUtils.MESSAGE_AUDIO:
				Intent audioIntent = new Intent();
	            audioIntent.setType("audio/*");
	            audioIntent.setAction(Intent.ACTION_GET_CONTENT);
	            startActivityForResult(Intent.createChooser(audioIntent,"Select file to upload "), req_code);
	            break;
	            
			case SmileUtils.MESSAGE_CONTACT:
				Intent contact_intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(contact_intent, req_code);
				break;
				
			case SmileUtils.MESSAGE_LOCATION:
				Intent mapIntent=new Intent(ChatRoomEnter.this,LaunchMap.class); 
				mapIntent.putExtra("point", "0");
				startActivityForResult(mapIntent, req_code);
				break;
			}
	}
	
	/**
	 * Only RESULT_OK is handled, so a cancelled picker leaves cdata as it was. The message type is
	 * stored before the switch, so it changes even when the chosen file then turns out to be
	 * unreadable.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK) 
		{
			Uri selectedImageUri = data.getData();
			cdata.setMsgType(requestCode);
			String selectedPath;
			switch(requestCode)
			{
				case SmileUtils.MESSAGE_GALLERY:
					 selectedPath=getPath(selectedImageUri);
					 // getPath returns "" on any failure, so an empty path means the file could
					 // not be resolved; the dialog is skipped and cdata keeps its old path.
					 if(TextUtils.isEmpty(selectedPath))
					 {
						 Toast.makeText(ChatRoomEnter.this, "Unable to read the selected file", Toast.LENGTH_LONG).show();
						 break;
					 }
					 cdata.setPath(selectedPath);
					 // The decoded bitmap is kept only as the preview that showdialog shows for
					 // gallery picks.
					 bitmap=BitmapFactory.decodeFile(selectedPath);
					 if(SmileUtils.DEBUG)
					 	System.out.println("SELECT_\tIMAGE Path : " + selectedPath);
					 showdialog();
					 break;
					 
				case SmileUtils.MESSAGE_VIDEO:
					 selectedPath=getPath(selectedImageUri);
					 if(TextUtils.isEmpty(selectedPath))
					 {
						 Toast.makeText(ChatRoomEnter.this, "Unable to read the selected file", Toast.LENGTH_LONG).show();
						 break;
					 }
					 cdata.setPath(selectedPath);
					 showdialog();
					 break;
				
				case SmileUtils.MESSAGE_AUDIO:
					 selectedPath=getPath(selectedImageUri);
					 
					 if(data!=null)
					 {
						 Uri songUri = data.getData();
						 System.out.println("songUri-- "+songUri);
						 // Resolves a file path through the media DATA column; when that fails
						 // (null), the raw Uri path is used instead.
						 String songPath = getRealPathFromURI(songUri);
						 if(songPath==null)
						 {
						     songPath = songUri.getPath();
						 }
						 else
						 {
							 Cursor mCursor = managedQuery(songUri, null,null, null, null);
							 mCursor.moveToFirst();
							 mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
						 }

						 cdata.setPath(songPath);
					 }
					 if(SmileUtils.DEBUG)
					 	System.out.println("SELECT_AUDIO Path : " + selectedPath);
					 showdialog();
					 break;
					 
				case SmileUtils.MESSAGE_CONTACT:
					 if (resultCode == RESULT_OK)
					 {
						 String name = "";
						 String phoneNumber = "";
						 // Walks the picked contact. For each row that has a phone number, every
						 // phone row is queried, so the last name and last number seen win. With
						 // name "A" and number "123", the shared text becomes "A(123)". The dialog
						 // still opens when no number was found, after the toast.
						 Cursor cursor = getContentResolver().query(selectedImageUri, null,null, null, null);
						 while (cursor.moveToNext()) 
						 {
						     name =cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						     if(SmileUtils.DEBUG)
						    	 System.out.println("name--->"+name);
						     String contactId =cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
						     if(SmileUtils.DEBUG)
						    	 System.out.println("contactId--->"+contactId);
						     String hasPhone =cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
						     if(SmileUtils.DEBUG)
						    	 System.out.println("hasPhone--->"+hasPhone);
						     if (Integer.parseInt(hasPhone) > 0) 
						     {
						         Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",new String[]{contactId}, null);
						         while (phones.moveToNext()) 
						         {
						            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						            if(SmileUtils.DEBUG)
						            	System.out.println("name-->"+name+"phoneNumber-->"+phoneNumber+"contactId-->"+contactId);
						         }
						         phones.close();
						     }
						 }
						 if(phoneNumber.length()<=0)
							 Toast.makeText(ChatRoomEnter.this, getString(R.string.TOAST_NO_NUMBER), Toast.LENGTH_LONG).show();
						 cdata.setContactName(name);
						 cdata.setContactNumber(phoneNumber);
						 cdata.setContact(name+"("+phoneNumber+")");
						 showdialog();
					 }
					 break;
					 
				case SmileUtils.MESSAGE_LOCATION:
						if(data!=null)
						{
							String address=data.getStringExtra("output");
							System.out.println("address sending - "+address);
							// Coordinates default to 0 when the map result lacks them; the dialog
							// opens only for a non-blank address.
							finalLat=data.getDoubleExtra("finalLat", 0);
							finalLong=data.getDoubleExtra("finalLong", 0);
							
							if(address!=null&&!address.trim().equalsIgnoreCase(""))
							{
								Log.d("Address", address);
								cdata.setAddress(address);
								showdialog();
							}
						}
						break;
			}
		}
	}
	/**
	 * Runs the CursorLoader query synchronously on the calling thread and reads the DATA column of
	 * the first row. Any exception, such as a missing column or a null cursor, is printed and
	 * gives null, which the audio branch replaces with Uri.getPath().
	 */
	private String getRealPathFromURI(Uri contentUri) 
	{
		 String res = null;
		    String[] proj = {MediaStore.Audio.Media.DATA};

		    try{
		        CursorLoader loader = new CursorLoader(ChatRoomEnter.this, contentUri, proj, null, null, null);
		        Cursor cursor = loader.loadInBackground();

		        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		        cursor.moveToFirst();

		        res = cursor.getString(column_index);
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }

		    return res;
	}

	/**
	 * Builds a new confirmation dialog for the pending attachment in cdata. Gallery shows the
	 * decoded bitmap, contact shows name and number, and location shows the address; video and
	 * audio show only the generic "file" prompt. The dialog is kept in a field so
	 * ShareFileButtonListener can dismiss it.
	 */
	private void showdialog() 
	{
			dialog = new Dialog(context);
			dialog.setContentView(R.layout.dialoglay);
			LinearLayout contact_layout = (LinearLayout) dialog.findViewById(R.id.contact_lay);
			TextView cnt_name = (TextView) dialog.findViewById(R.id.contact_name_tv);
			TextView cnt_phone= (TextView) dialog.findViewById(R.id.contact_number_tv);
			TextView text = (TextView) dialog.findViewById(R.id.tv_dlg);
			TextView location=(TextView) dialog.findViewById(R.id.address_tv);
			ImageView image=(ImageView) dialog.findViewById(R.id.img_dlg);
			Button shareButton = (Button) dialog.findViewById(R.id.btn1_dlg);
			Button cancelButton = (Button) dialog.findViewById(R.id.btn2_dlg);
			String file_type="file";
			contact_layout.setVisibility(View.GONE);
			switch (cdata.getMsgType()) 
			{
				case SmileUtils.MESSAGE_GALLERY:
					file_type="file";
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(bitmap);
					break;
				case SmileUtils.MESSAGE_CONTACT:
					
					contact_layout.setVisibility(View.VISIBLE);
					cnt_name.setText("Name: "+cdata.getContactName());
					cnt_phone.setText("Phone Number: "+cdata.getContactNumber());
					file_type="contact";
					break;
				case SmileUtils.MESSAGE_LOCATION:
					location.setVisibility(View.VISIBLE);
					location.setText(cdata.getAddress());
					file_type="location";
					
					break;
				
			}
			text.setText("Would you like to share this "+file_type+" ?");
			shareButton.setOnClickListener(ShareFileButtonListener);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			
	}


	/**
	 * Queries the DATA and SIZE columns and returns the path from the first row. The size is
	 * logged in its own try, so a missing size value does not stop the path lookup. Any other
	 * failure returns "", which callers test with TextUtils.isEmpty.
	 */
	public String getPath(Uri uri)	{
		try
		{
		    String[] projection = { MediaStore.Images.Media.DATA ,MediaStore.Images.Media.SIZE};
		    Cursor cursor = managedQuery(uri, projection, null, null, null);
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    int size_file =cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
		    cursor.moveToFirst();
		    try {
		    	
		    	Log.e("File Size in Chat Room Enter- ", cursor.getString(size_file)+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		    return cursor.getString(column_index);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Taps on friend entries have no effect.
	 */
	AdapterView.OnItemClickListener friendsItemClickLis=new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id)
		{
			
		}
	};
	
	/**
	 * For arg1 20004 (sent by the refresh task, see setMsgAdapter), msg.obj replaces the friend
	 * list, and a null list shows noText. For arg1 20005 (the join result), message loading with
	 * id "0" starts before the null check, so it runs even when no list came back. A null list
	 * then only adds the authentication toast.
	 */
	Handler friendsListHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1==20004)
			{
				friendsListArray=(ArrayList) msg.obj;
				if(friendsListArray!=null)
				{
					System.out.println("updating freinds List =--- "+friendsListArray.size());
					SetFriendsAdapter(friendsListArray);
				}
				else
				{
					noText.setVisibility(View.VISIBLE);
				}
			}
			if(msg.arg1==20005)
			{
				friendsListArray=(ArrayList) msg.obj;
				imAsync.setContext(ChatRoomEnter.this);
				imAsync.MessageChatRoom(cdata.getUserId(), Integer.toString(cdata.getRoomId()), "0",DataArrayList);
				if(friendsListArray!=null)
				{
					SetFriendsAdapter(friendsListArray);
					if(SmileUtils.DEBUG)
					{
						System.out.println("Starting TimerLogout timer from Chat Room Enter  ");
					}
					LastMessageId="0";
					
				}
				else
				{
					Toast.makeText(ChatRoomEnter.this, getString(R.string.TOAST_AUTHENTICATION_FAILED), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	};
	
	/**
	 * Handed to every MessageListAdapter built in setMessageAdapter. For arg1 10002, msg.obj is a
	 * file name appended to the upload base path and passed to the download service with type 6.
	 * For arg1 10004, the download dialog is shown.
	 */
	Handler handlerMessage=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
				// download request for a shared file
				if(msg.arg1==10002)
				{
					if(SmileUtils.DEBUG)
					Log.e("Testing IDownloadService Service -- ",
							"Starting Service --handler --   ");
					Intent downloadIntent = new Intent(
			                "com.yyxu.download.services.IDownloadService");
					downloadIntent.setPackage(getPackageName());
					downloadIntent.putExtra("type", 6);
			        downloadIntent.putExtra("url","http://files.example/uploaded_files/"+(String) msg.obj);
			        startService(downloadIntent);
				}
				if(msg.arg1==10004)
				{
					showListView(true);
				}
			}
	};

	/**
	 * Replaces the current selection in sendEdit with the smiley spannable, or inserts it at the
	 * cursor when start equals end. min/max keep the range ordered when the selection was made
	 * backwards, so a selection from 5 to 2 replaces characters 2..5.
	 */
	public Handler smileHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Spannable spannable =(Spannable) msg.obj;
			System.out.println("spannable--  "+spannable);
			int start=sendEdit.getSelectionStart();
			int end=sendEdit.getSelectionEnd();
			sendEdit.getText().replace(Math.min(start, end),Math.max(start, end),spannable,0,spannable.length());
		}
	};
	
	/**
	 * Size of DataArrayList at the last adapter rebuild; a rebuild happens only when the list has
	 * grown since then. With 12 stored and 15 now, the adapter is rebuilt and 15 is stored; a
	 * later tick with 15 does nothing.
	 */
	int lastDataLength=0;
	/**
	 * Handles the screen's broadcast actions: message timer ticks, the no-network timeout, send
	 * results, logout results and connectivity checks.
	 */
	public class MessageReceiver extends BroadcastReceiver
	{
		public MessageReceiver()
		{
		}
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.i("Broadcast receiver " , "received a message");
			Bundle extra=intent.getExtras();
			if(intent!=null)
			{
				String action=intent.getAction();
				if(action.equals("Message Timer Coming"))
				{
					// Nothing happens on a tick until at least one message has arrived; a network
					// fragment still on screen is removed before the growth check.
					if (DataArrayList!=null&& DataArrayList.size()>0)
					{
						if (networkFragment != null
								&& networkFragment
										.isAdded()
								&& !networkFragment
										.isDetached())
						{

							getSupportFragmentManager()
									.beginTransaction()
									.remove(
											networkFragment)
									.commit();
						}
						Log.e("MessageReceiver action-- ", lastDataLength+" / > "+DataArrayList.size());
						// refreshFriends defaults to -1; only 1 makes setMsgAdapter reload the
						// friend strip, and only on ticks where the list grew.
						int refreshFriends=intent.getIntExtra("refreshFriends",-1);
						if(lastDataLength<DataArrayList.size())
						{
							
							setMsgAdapter(refreshFriends);
							lastDataLength=DataArrayList.size();
						}
					}
				}
				else if(action.equals("Friend List Updated"))
				{
					// friend list updates need no handling here
				}
				else if(action.equals("10 mins over no network"))
				{
					// The "time_over" flag is read from the broadcast extras; the dialog is shown
					// however it reads, and the toast appends its value.
					timerLogout=extra.getBoolean("time_over");
					Timer_Logout_Handler.sendEmptyMessage(2134);
					if(SmileUtils.DEBUG)
					{
						System.out.println("MessageReceiver timerLogout- - - "+timerLogout);
					}
					Toast.makeText(ChatRoomEnter.this, context.getString(R.string.TOAST_TIMER_LOGOUT)+timerLogout, Toast.LENGTH_SHORT).show();
				}
				else if(action.equals("Message Sent"))
				{
					String result=intent.getStringExtra("msg_sent_result");
					if(result!=null)
					{
						// Only "inserted" (trimmed, any case) counts as success and clears the
						// input; any other result shows "Not Sent" and keeps the text for a retry.
						// A null result means no reply came and gets the network toast.
						if(result.trim().equalsIgnoreCase("inserted"))
						{
							sendEdit.setText("");
							sendText.setText("Sent");
							progressBar1.setVisibility(View.INVISIBLE);
						}
						else
						{
							progressBar1.setVisibility(View.INVISIBLE);
							sendText.setText("Not Sent");
							sendText.setTextColor(Color.BLACK);
						}
					}
					else
					{
						Toast.makeText(ChatRoomEnter.this, context.getString(R.string.TOAST_CHECK_NETWORK), Toast.LENGTH_SHORT).show();
						sendText.setText("Not Sent");
						progressBar1.setVisibility(View.INVISIBLE);
					}
				}
				else if(action.equals("log out"))
				{
					// "chatloggedout" and "no" both close the progress dialog and finish, with
					// "no" adding a toast. Any other non-null reply closes the progress but keeps
					// the screen open. A null reply finishes at once with the network toast.
					String result=intent.getStringExtra("logout_msg");
					if(result!=null)
					{
						CloseProgressDialog();
						if(SmileUtils.DEBUG)
							System.out.println("Logout response- "+result);
						if(result!=null)
						{
							if(result.trim().equalsIgnoreCase("chatloggedout"))
							{
								if(logoutDialog!=null&&logoutDialog.isShowing())
									logoutDialog.dismiss();
								finish();
							}
							else if(result.trim().equalsIgnoreCase("no"))
							{
								if(logoutDialog!=null&&logoutDialog.isShowing())
									logoutDialog.dismiss();
								Toast.makeText(ChatRoomEnter.this, context.getString(R.string.TOAST_UNABLE_TO_LOGOUT), Toast.LENGTH_LONG).show();
								finish();
							}
						}
					}
					else
					{
						Toast.makeText(ChatRoomEnter.this, context.getString(R.string.TOAST_CHECK_NETWORK), Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				else if(action.equals("check network connectivity"))
				{
					// Replaces any shown network fragment with a new one on the back stack and
					// restarts the timer, so only the latest notice is on screen and it is removed
					// about 5000 ms later.
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					if (networkFragment != null
							&& networkFragment.isAdded()
							&& !networkFragment.isDetached()) 
					{

						getSupportFragmentManager()
								.beginTransaction()
								.remove(networkFragment)
								.commit();
					}
					if (network_timer != null) 
					{
						network_timer.cancel();
						network_timer.purge();
						network_timer = null;
					}
					networkFragment = new NetworkFragment();
					transaction.add(R.id.relativeLayout2, networkFragment );
					transaction.addToBackStack(null);
					transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_in_left, android.R.anim.fade_in, android.R.anim.fade_out);
					transaction.commit();
					network_timer = new Timer();
					network_timer.schedule(new TimerTask() 
					{

						@Override
						public void run()
						{
							if(networkFragment!=null&&networkFragment.isAdded()&&!networkFragment.isDetached())
							{
								// commitAllowingStateLoss lets the removal go through even after
								// the activity state was saved, where a plain commit would throw
								// IllegalStateException.
								getSupportFragmentManager().beginTransaction().remove(networkFragment).commitAllowingStateLoss();
							}

						}
					}, 5000);
				}
				
			}
		}
		
	}

	/**
	 * A non-empty list stores the friend count in cdata and shows the horizontal list with a new
	 * adapter; a null or empty list hides it and shows noText.
	 */
	private void SetFriendsAdapter(ArrayList<ChatFriendsData> friends) 
	{
		if(friends!=null&&friends.size()>0)
		{
			System.out.println("resultArray2- friends list-- "+friends.size());
			cdata.setNo_of_frds(friends.size());
			FriendsList.setVisibility(View.VISIBLE);
			noText.setVisibility(View.GONE);
			friendsAdapter=new FriendsListAdapter(this, friends, null);
			FriendsList.setAdapter(friendsAdapter);
		}
		else if(friends==null||friends.size()==0)
		{
			System.out.println("resultArray2- friends null - > "+friends);
			FriendsList.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
		}
		else
		{
			System.out.println("resultArray2- friends null - > "+friends);
			FriendsList.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rebuilds the adapter from scratch on every refresh, passing handlerMessage for file taps and
	 * the user name. It then sets the selection to DataArrayList.size(), the position after the
	 * last row, to land at the bottom.
	 */
	public void setMessageAdapter(ArrayList<MessageData> DataArrayList)
	{
		messageAdapter=new MessageListAdapter(this, DataArrayList,handlerMessage,cdata.getUserName());
		MessageListView.setAdapter(messageAdapter);
		if(SmileUtils.DEBUG)
			System.out.println("ChatRoomEnter.firstVisibleItem-  "+firstVisibleItem+" / "+visibleItemCount);
		MessageListView.setSelection(DataArrayList.size());
		
	}
	
	
	/**
	 * Message what 2134 shows the timer-logout dialog; it is sent from onResume and from the "10
	 * mins over no network" broadcast.
	 */
	Handler Timer_Logout_Handler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			
			if(msg.what==2134)
			{
				if(SmileUtils.DEBUG)
				System.out.println("handleMessage  Timer_Logout_Handler- - - ");
				showTimerLogoutDialog(true);
			}
		}
		
	};
	/**
	 * FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
	 * requestWindowFeature must run before setContentView, or Android throws. OK clears
	 * timerLogout and closes the screen.
	 */
	public void showTimerLogoutDialog(boolean timerLogout2) 
	{
		final Dialog timerLogoutDialog = new Dialog(this);
		timerLogoutDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        timerLogoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.timer_logout_dialog, null);
        timerLogoutDialog.setContentView(dialogView);
        timerLogoutDialog.show();
        Button ok=(Button) dialogView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if (timerLogoutDialog != null)
				{
					timerLogout =false;
					timerLogoutDialog.dismiss();
					finish();
				}
			}
		});
	}
	
	/**
	 * Reads the action when extras are present and takes no further step.
	 */
	public class FriendsReceiver extends BroadcastReceiver
	{
		public FriendsReceiver()
		{	
		}
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Log.i("Broadcast receiver " , "received a message");
			Bundle extra=intent.getExtras();
			if(extra!=null)
			{
				intent.getAction();
			}
		}
	}
	
	/**
	 * Cancel only dismisses. OK shows a non-cancelable progress dialog, cancels any running friend
	 * refresh, and either asks imAsync to log out of the room or, when offline, finishes at once.
	 * After the online request, the "log out" branch of MessageReceiver closes the progress dialog
	 * and finishes.
	 */
	private void showLogoutDialog() 
	{
		
		logoutDialog = new Dialog(this);
		logoutDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.logout_dialog, null);
        logoutDialog.setContentView(dialogView);
        logoutDialog.show();
        Button ok=(Button) dialogView.findViewById(R.id.ok);
        Button cancel=(Button) dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if (logoutDialog != null)
				{
					logoutDialog.dismiss();
				}
			}
		});
        ok.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				ShowProgressDialog("Please wait logging out..");
				if(friendsListAsync!=null&&!friendsListAsync.isCancelled())
				{
					friendsListAsync.cancel(true);
				}
				
				if(imAsync.isNetworkConnected())
				{
					if(imAsync!=null)
						imAsync.ChatLogOut(cdata.getUserId(), Integer.toString(cdata.getRoomId()));
					else if(imAsync==null)
						finish();
				}
				else
					ChatRoomEnter.this.finish();
			}
		});
	}
		
		/**
		 * Back first closes the smiley picker if shown. After a network timeout it simply
		 * finishes. Otherwise it asks for logout confirmation when connected and finishes directly
		 * when offline.
		 */
		@Override
	public void onBackPressed()
		{
			if(fragmentAdd != null &&fragmentAdd.isAdded() && fragmentAdd.isVisible())
			{
				getSupportFragmentManager().beginTransaction().remove(fragmentAdd).commit();
				return;
			}
			
			if(timerLogout)
			{
				timerLogout=false;
				finish();
			}
			else
			{
				if(SmileUtils.chkConnectionStatus(this))
				{
					showLogoutDialog();
				}
				else
				{
					finish();
				}
			}
			
		}
		
	/**
	 * Forwards the newest message id to imAsync, optionally reloads the friend strip, then
	 * rebuilds the message adapter. refreshFriendList is passed to imAsync before the
	 * refreshFriends check below updates it. When refreshFriends is 1, one RefreshFriendsAsyncTask
	 * runs, reports to friendsListHandler, and the flag goes back to false.
	 */
	public void setMsgAdapter(int refreshFriends) 
	{
		if(imAsync!=null)
		{
			if(DataArrayList!=null && DataArrayList.size()>0)
			{
				CurrentMsgId=DataArrayList.get(DataArrayList.size()-1).getMsgId();
				if(SmileUtils.DEBUG)
					System.out.println("Setting message Chat Id in ChatRoomEnter--- "+CurrentMsgId);
				imAsync.setMessageChatId(CurrentMsgId,refreshFriendList);
			}
		}
		if(refreshFriends==1)
		{
			refreshFriendList=true;
		}
		if(refreshFriendList)
		{
			friendsListAsync=new RefreshFriendsAsyncTask(ChatRoomEnter.this,
					cdata.getUserId(), Integer.toString(cdata.getRoomId()), friendsListHandler);
			friendsListAsync.execute();
			refreshFriendList=false;
		}
		
		Log.e("Message Adapter-- ", DataArrayList.size()+"");
		setMessageAdapter(DataArrayList);
	}
	
	/**
	 * Set only for the span of a single setMsgAdapter call; it is reset right after the refresh
	 * task starts.
	 */
	boolean refreshFriendList=false;
	/**
	 * Shows the progress spinner and sends the current text as a normal message; the field is
	 * cleared only when the "Message Sent" broadcast reports "inserted".
	 */
	View.OnClickListener SendButtonListener=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			progressBar1.setVisibility(View.VISIBLE);
			sendText.setText("Submitting..");
			imAsync.sendMessage(cdata.getUserId(), Integer.toString(cdata.getRoomId()), sendEdit.getText().toString(), String.valueOf(SmileUtils.MESSAGE_NORMAL));
		}
	};

	/**
	 * Coordinates taken from the map result in onActivityResult, 0 when absent.
	 */
	Double finalLat=0.0d;
	Double finalLong=0.0d;
	
	/**
	 * Dismisses the confirmation dialog and sends the pending attachment by cdata's message type.
	 * Gallery, video and audio upload the file at cdata's path with empty text. Contact and
	 * location go as text messages carrying the type code, sending the "name(number)" string or
	 * the address.
	 */
	View.OnClickListener ShareFileButtonListener=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			progressBar1.setVisibility(View.VISIBLE);
			sendText.setText("Submitting..");
			switch(cdata.getMsgType())
			{
				case SmileUtils.MESSAGE_GALLERY:
					imAsync.doFileUpload(cdata.getUserId(), Integer.toString(cdata.getRoomId()), "", String.valueOf(cdata.getMsgType()), cdata.getPath());
					break;
				case SmileUtils.MESSAGE_VIDEO:
					imAsync.doFileUpload(cdata.getUserId(), Integer.toString(cdata.getRoomId()), "", String.valueOf(cdata.getMsgType()), cdata.getPath());
					break;
				case SmileUtils.MESSAGE_AUDIO:
					imAsync.doFileUpload(cdata.getUserId(), Integer.toString(cdata.getRoomId()), "", String.valueOf(cdata.getMsgType()), cdata.getPath());
					break;
				case SmileUtils.MESSAGE_CONTACT:
					Log.d("msg contact type",String.valueOf(cdata.getMsgType()));
					imAsync.sendMessage(cdata.getUserId(), Integer.toString(cdata.getRoomId()), cdata.getContact(), String.valueOf(cdata.getMsgType()));
					Log.d("msg contact type",String.valueOf(cdata.getMsgType()));
					break;
				case SmileUtils.MESSAGE_LOCATION:
					imAsync.sendMessage(cdata.getUserId(), Integer.toString(cdata.getRoomId()), cdata.getAddress(), String.valueOf(cdata.getMsgType()));
					break;
			}
		}
	};

	/**
	 * Non-cancelable, so the user cannot dismiss it while logout is pending; each call replaces
	 * the field with a new dialog.
	 */
	public void ShowProgressDialog(String msg){
		
		 
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		
 }

	/**
	 * Acts only on a dialog that is currently showing, so calling it with none open does nothing.
	 */
	public void CloseProgressDialog(){

		if(mProgressDialog != null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.cancel();
				mProgressDialog.dismiss();
			}
		}
	}
	/**
	 * Builds a fresh ListView on the shared downloadListAdapter inside a new AlertDialog.
	 * MyReceiver looks rows up in whichever modeList was built last, so calling this again moves
	 * those lookups to the new list.
	 */
	public void showListView(boolean show)
	{
		dialog2=new Dialog(this);
		
		modeList = new ListView(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(" Downloading Item[s] ");
	
		modeList.setAdapter(downloadListAdapter);
		builder.setView(modeList);
		dialog2 = builder.create();
		if(show) {
		 dialog2.show();
		}
	}
	/**
	 * Unregisters both receivers registered in onCreate, since unregistering one that is not
	 * registered throws IllegalArgumentException. It then asks imAsync to cancel its timer so
	 * polling does not continue after the screen is gone.
	 */
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(mReceiver);
		unregisterReceiver(messageReceiver);
		if(imAsync!=null)
		{
			imAsync.CancelTimer();
		}
		super.onDestroy();
	}
}
