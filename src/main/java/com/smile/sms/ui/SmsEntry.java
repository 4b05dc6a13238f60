/*
 * Lists messages loaded by SmsListAsyncTask, with the same tap, long-press and delete-all actions
 * as SentSms. Here the actions work on the "inbox_smile" table, and an extra button opens SentSms.
 * The task starts with true and posts its results to smsListHandler. The handler builds a new
 * InboxListAdapter and keeps inboxUpdateData as the list that row positions index. A broadcast
 * receiver, registered only between onResume and onPause, reloads the list on
 * ACTION_UPDATE_MESSAGE when "msg_received" is "1". The static addSmileySpans uses the shared
 * emoticon map to turn emoticon matches in a message into image spans.
 */
package com.smile.sms.ui;

import static com.smile.sms.utils.SMSConstants.FINISH_UPDATE_SMS_LIST;
import static com.smile.sms.utils.SMSConstants.UPDATE_SMS_LIST;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.db.DbHelper;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.sms.adapter.InboxListAdapter;
import com.smile.sms.asynctask.SmsListAsyncTask;
import com.smile.sms.utils.SmsUtils;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsEntry extends SkeltonActivity {
	
	ListView inboxList;
	
	private static final String[] CONTACT_PROJECTION = new String[] {
		"_id", // 0
		"display_name" // 1
	};
	Button newMessage;
	Button sentMessage;
	String[] colorArray = new String[] { "ff0000", "00ff00", "0000ff", "ffff00", "ff00ff", "00ffff", "912cee", "0000ee", "00bfff", "40e0d0", "00ee00", "800000", "ffffff", "000000" };
	TextView noText1;
	InboxListAdapter adapter;
	String phno;
	/**
	 * Static, so the typed array from onCreate is shared by the class and replaced on each
	 * creation.
	 */
	public static TypedArray colors;
	TextView title;
	/**
	 * Action the receiver is registered for in onResume. A broadcast must use exactly this string
	 * to trigger a reload.
	 */
	public static final String ACTION_UPDATE_MESSAGE = "com.selbera.receivesms";
	SmsListAsyncTask smsListAsync;	
	DbHelper myDbHelper;
	/**
	 * Static and shared with addSmileySpans, which builds the map itself if onCreate has not run
	 * yet.
	 */
	public static HashMap<String, Integer> smilyRegexMap;
	
	public BroadcastReceiver messageUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a "msg_received" extra equal to "1", ignoring case, triggers a reload. A
			// missing extra or any other value does nothing. setResultCode reports RESULT_OK back
			// to the sender of an ordered broadcast.
			String msgReceived = intent.getStringExtra("msg_received");
			if (msgReceived != null) {
				if (msgReceived.equalsIgnoreCase("1")) {
					SmsEntry.this.refreshDatabase();
					setResultCode(Activity.RESULT_OK);
				}
			}
		}
	};
	
	/**
	 * Starts empty so the first adapter can be set before the task delivers rows. Each handler
	 * message then replaces it.
	 */
	ArrayList<HashMap<String, String>> inboxUpdateData = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Receives the SMS list loaded by SmsListAsyncTask.
	 */
	Handler smsListHandler = new Handler() {
		// Built as a field during activity construction, so the handler runs on the main looper
		// and may update views.
		@Override
		public void handleMessage(Message msg) {
			// UPDATE_SMS_LIST replaces the list only while the task is not cancelled. It leaves the
			// progress bar unchanged.
			if (msg.arg1 == UPDATE_SMS_LIST) {
				inboxUpdateData = (ArrayList<HashMap<String, String>>) msg.obj;
				
				if (inboxUpdateData != null && !(smsListAsync.isCancelled())) {
					synchronized (msg.obj) {
						
						adapter = new InboxListAdapter(SmsEntry.this,inboxUpdateData, null, SmsEntry.smilyRegexMap);
						inboxList.setAdapter(adapter);
						
					}
				}
			}
			
			// FINISH_UPDATE_SMS_LIST always hides the progress bar. An empty list still gets a fresh adapter,
			// so old rows disappear.
			if (msg.arg1 == FINISH_UPDATE_SMS_LIST) {
				inboxUpdateData = (ArrayList<HashMap<String, String>>) msg.obj;
				
				skeltonProgressBar.setVisibility(View.GONE);
				
				if (inboxUpdateData != null && inboxUpdateData.size() > 0) {
					noText1.setVisibility(View.GONE);
					adapter=  new InboxListAdapter(SmsEntry.this,  inboxUpdateData, null, SmsEntry.smilyRegexMap);
					inboxList.setAdapter(adapter);
				} else if (inboxUpdateData != null && inboxUpdateData.size() == 0) {
					noText1.setVisibility(View.VISIBLE);
					
					adapter = new InboxListAdapter(SmsEntry.this, inboxUpdateData, null, SmsEntry.smilyRegexMap);
					inboxList.setAdapter(adapter);
					
				} else {
					noText1.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated into the base container before initVariables finds its views
		// by id.
		inflater.inflate(R.layout.sms_layout, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(SmsEntry.this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(SmsEntry.this, SmsEntry.class.getSimpleName());

		super.setHeaderName("GH SMS");
		

		// Set before initVariables because setSmsAdapter passes smilyRegexMap to the first
		// adapter.
		colors = res.obtainTypedArray(R.array.color_array);
		smilyRegexMap = SmsUtils.createEmoticons();
		
		
		initVariables();
		// Must follow initVariables, which assigns inboxList.
		registerForContextMenu(inboxList);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new filter is registered on every resume, so broadcasts reload the list only while
		// this screen is in the foreground.
		IntentFilter intf = new IntentFilter();
		intf.addAction(ACTION_UPDATE_MESSAGE);
		this.registerReceiver(messageUpdateReceiver, intf);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		this.unregisterReceiver(messageUpdateReceiver);
	}
	
	
	private void initVariables()
	{
		
		
		newMessage=(Button)findViewById(R.id.newMessage);
		newMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(SmsEntry.this, CreateSMS.class);
				startActivity(i);
				
			}
		});
		
		sentMessage=(Button)findViewById(R.id.sentMessage);
		
		// Opens the sent-messages screen. SentSms hides this same button.
		sentMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(SmsEntry.this, SentSms.class);
				startActivity(i);
				
			}
		});
		
		noText1=(TextView)findViewById(R.id.noText1);
		inboxList=(ListView)findViewById(R.id.listView1);
		
		inboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int posi,
					long arg3) {
		
					Intent fulSms= new Intent(SmsEntry.this, FullSmsView.class);
					// posi indexes inboxUpdateData, and the whole row map goes to FullSmsView
					// under "sms_details".
					fulSms.putExtra("sms_details", inboxUpdateData.get(posi));
					startActivity(fulSms);
				
			}
		});

		
		// Created before the first refreshDatabase and reused by both delete actions, which open
		// and close it around one call.
		myDbHelper=new DbHelper(SmsEntry.this);
		setSmsAdapter(inboxUpdateData);
		refreshDatabase();
	}
	
	private void refreshDatabase() {
		// Stays visible until a FINISH_UPDATE_SMS_LIST message hides it.
		skeltonProgressBar.setVisibility(View.VISIBLE);
		
		// Each call replaces smsListAsync, whether it comes from initVariables, a delete or the
		// receiver. Cancelling and the handler's isCancelled check therefore apply only to the
		// newest task. SentSms passes false here.
		smsListAsync = new SmsListAsyncTask(SmsEntry.this, smsListHandler, true);
		smsListAsync.execute();
	}
	
	/**
	 * Static, so callers need only a Context for resources and no activity instance. It works even
	 * before any SmsEntry has been created.
	 */
	public static CharSequence addSmileySpans(Context context, CharSequence recieved_message) {
			
		if (smilyRegexMap == null) {
			smilyRegexMap = SmsUtils.createEmoticons();
		}

		if (SmileUtils.DEBUG)
			System.out.println("==In Spannable Function.........." + recieved_message);
		// Spans are set on this copy while matching runs on the original text. Match offsets
		// therefore apply to the builder unchanged.
		SpannableStringBuilder builder = new SpannableStringBuilder(recieved_message);
		if (SmileUtils.DEBUG)
			System.out.println("==================Size of Smily  : " + smilyRegexMap.size());
		for (Iterator<Map.Entry<String, Integer>> iterator = smilyRegexMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Integer> pairs = iterator.next();
			// Each key is compiled as a case-insensitive regex, and each value is the drawable
			// resource id decoded below for every match.
			Pattern mPattern = Pattern.compile(pairs.getKey(), Pattern.CASE_INSENSITIVE);
			Matcher matcher = mPattern.matcher(recieved_message);

			while (matcher.find()) {
				if (SmileUtils.DEBUG)
					System.out.println("==================Found 1 match--  : " + smilyRegexMap.size());
				Bitmap smiley = BitmapFactory.decodeResource(context.getResources(), pairs.getValue());
				// getSpans finds any ImageSpan overlapping the match. For example, if one pattern
				// already spanned 4–6, a later match at 3–6 finds that span and is skipped.
				// Because HashMap iteration order is unspecified, the emoticon that wins an
				// overlap is not fixed.
				Object[] spans = builder.getSpans(matcher.start(), matcher.end(), ImageSpan.class);

				// Skip ranges that already carry a smiley
				if (spans == null) {
					// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match outside
					// the image span.
					builder.setSpan(new ImageSpan(smiley), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (spans.length == 0) {
					builder.setSpan(new ImageSpan(smiley), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}
		}

		// The text is unchanged; only the matched ranges carry image spans.
		return builder;

	}
	
	public void setSmsAdapter(ArrayList<HashMap<String, String>> inboxSMSData) {
		// A null list leaves the current adapter. This adapter uses the application context, while
		// the handler passes the activity.
		if (inboxSMSData != null ) {
			adapter = new InboxListAdapter(SmsEntry.this.getApplicationContext(),
					inboxSMSData, null, smilyRegexMap);
				
				inboxList.setAdapter(adapter);

		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        
				// All four items share group 0, the view id and order 0, so onContextItemSelected
				// tells them apart by title only.
				menu.add(0, v.getId(), 0, "Reply");
				menu.add(0, v.getId(), 0, "Forward");
				menu.add(0, v.getId(), 0, "Call");
				menu.add(0, v.getId(), 0, "Delete");
		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row and is used as an index into inboxUpdateData.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		

		if (item.getTitle() == "Reply") {
			
			// Reply opens CreateSMS with the row's "ph_no" value in the "phone" extra.
			phno=inboxUpdateData.get(info.position).get("ph_no").toString();
			Intent i=new Intent(SmsEntry.this,CreateSMS.class);
			i.putExtra("phone", phno);
			startActivity(i);
				      
		} 
		else if(item.getTitle() == "Call") {
			
			phno=inboxUpdateData.get(info.position).get("ph_no").toString();
			Toast.makeText(SmsEntry.this, "PH NO- "+phno, Toast.LENGTH_SHORT).show();
			// ACTION_CALL dials "tel:" plus the number directly after the toast, which needs the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+phno));
			startActivity(callIntent); 
		} 
		else if(item.getTitle() == "Delete")
		{
			try{
			myDbHelper.openDataBase();
				// The row is removed by its "rowid" value. The list is reloaded even if the delete
				// throws, after a toast saying so.
				myDbHelper.deleteMsg("inbox_smile", inboxUpdateData.get(info.position).get("rowid") , "rowid");
				myDbHelper.close();
				}catch(Exception e)
				{
					Toast.makeText(SmsEntry.this, "Unable to delete the message", Toast.LENGTH_SHORT).show();
				}
			refreshDatabase();
		}
		else if(item.getTitle() == "Forward")
		{
			Intent i=new Intent(SmsEntry.this,CreateSMS.class);
			// Forward passes the row's "full_data" value to CreateSMS.
			i.putExtra("full_data", inboxUpdateData.get(info.position).get("full_data"));
			startActivity(i);
			  
		}
		else {
			// Any title other than the four added in onCreateContextMenu is left unhandled.
			return false;
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		if (smsListAsync != null){
			// Cancelling makes the handler ignore further UPDATE_SMS_LIST updates.
			if (!(smsListAsync.isCancelled()))
				smsListAsync.cancel(true);
		}
		super.onBackPressed();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// With no list or an empty one, the menu is cleared, so delete all is not offered when
		// there is nothing to delete.
		if(inboxUpdateData==null) {
			menu.clear();
			
		}
		else if(inboxUpdateData!=null && inboxUpdateData.size()==0) {
			menu.clear();
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.sms_entry_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Delete all empties "inbox_smile". Any exception is caught without a message, and the
		// list is reloaded either way. The method returns false even after handling the item.
		if (item.getItemId() == R.id.menu_deleteall) {
			
			try{
				myDbHelper.openDataBase();
					myDbHelper.deleteAllMsg("inbox_smile");
					myDbHelper.close();
					}catch(Exception e)
					{
						
					}
			refreshDatabase();
			return false;
			}
		else
			return false;

	}
	

}
