/*
 * Lists sent messages, with tap-to-view, a long-press menu and a delete-all option that act on the
 * "sent_msg_smile" table. SmsListAsyncTask posts UPDATE_SMS_LIST and FINISH_UPDATE_SMS_LIST
 * messages to smsListHandler. The handler builds a new InboxListAdapter and points inboxUpdateData
 * at the list it received. Row clicks and menu actions then use that list by position. Every
 * delete ends in refreshDatabase, so a new task reloads the list. The screen mirrors SmsEntry,
 * which starts its task with true where this one passes false.
 */
package com.smile.sms.ui;

import static com.smile.sms.utils.SMSConstants.FINISH_UPDATE_SMS_LIST;
import static com.smile.sms.utils.SMSConstants.UPDATE_SMS_LIST;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.smile.sms.adapter.InboxListAdapter;
import com.smile.sms.asynctask.SmsListAsyncTask;
import com.smile.sms.utils.SmsUtils;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SentSms extends SkeltonActivity {
	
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
	 * Static, so the typed array obtained in onCreate is shared by the class and replaced each
	 * time an instance is created.
	 */
	public static TypedArray colors;
	TextView title;
	

	SmsListAsyncTask smsListAsync;	
	DbHelper myDbHelper;
	/**
	 * Static emoticon map, rebuilt from SmsUtils.createEmoticons in every onCreate and passed to
	 * each adapter built here.
	 */
	public static HashMap<String, Integer> smilyRegexMap;
	
	/**
	 * Starts empty so setSmsAdapter can show an empty list before the first load. Each handler
	 * message then replaces it.
	 */
	ArrayList<HashMap<String, String>> inboxUpdateData = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Receives the SMS list loaded by SmsListAsyncTask.
	 */
	Handler smsListHandler = new Handler() {
		// Built as a field during activity construction, so the handler uses the main looper and
		// may touch views directly.
		@Override
		public void handleMessage(Message msg) {
			// UPDATE_SMS_LIST replaces the list only while the task is not cancelled, so updates stop
			// once back is pressed. It leaves the progress bar unchanged.
			if (msg.arg1 == UPDATE_SMS_LIST) {
				inboxUpdateData = (ArrayList<HashMap<String, String>>) msg.obj;
				
				if (inboxUpdateData != null && !(smsListAsync.isCancelled())) {
					synchronized (msg.obj) {
						
						adapter = new InboxListAdapter(SentSms.this,inboxUpdateData, null, SentSms.smilyRegexMap);
						inboxList.setAdapter(adapter);
						
					}
				}
			}
			
			// FINISH_UPDATE_SMS_LIST always hides the progress bar shown by refreshDatabase. An empty list
			// still gets a fresh adapter, so rows from the previous load disappear.
			if (msg.arg1 == FINISH_UPDATE_SMS_LIST) {
				inboxUpdateData = (ArrayList<HashMap<String, String>>) msg.obj;
				
				skeltonProgressBar.setVisibility(View.GONE);
				
				if (inboxUpdateData != null && inboxUpdateData.size() > 0) {
					noText1.setVisibility(View.GONE);
					adapter=  new InboxListAdapter(SentSms.this,  inboxUpdateData, null, SentSms.smilyRegexMap);
					inboxList.setAdapter(adapter);
				} else if (inboxUpdateData != null && inboxUpdateData.size() == 0) {
					noText1.setVisibility(View.VISIBLE);
					
					adapter = new InboxListAdapter(SentSms.this, inboxUpdateData, null, SentSms.smilyRegexMap);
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
		// The screen layout must be inflated into the base container before initVariables looks up
		// its views by id.
		inflater.inflate(R.layout.sms_layout, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(SentSms.this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(SentSms.this, SentSms.class.getSimpleName());

		super.setHeaderName("SENT SMS");
		

		// Set before initVariables because setSmsAdapter passes smilyRegexMap to the first
		// adapter.
		colors = res.obtainTypedArray(R.array.color_array);
		smilyRegexMap = SmsUtils.createEmoticons();
		
		
		initVariables();
		// Must follow initVariables, which assigns inboxList. Long-pressing a row then opens the
		// menu built in onCreateContextMenu.
		registerForContextMenu(inboxList);
		
	}
	
	private void initVariables()
	{
		
		
		sentMessage=(Button)findViewById(R.id.sentMessage);
		
		// Hidden on this screen. SmsEntry uses the same button to open SentSms.
		sentMessage.setVisibility(View.GONE);
		
		
		newMessage=(Button)findViewById(R.id.newMessage);
		newMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(SentSms.this, CreateSMS.class);
				startActivity(i);
				
			}
		});
		
		noText1=(TextView)findViewById(R.id.noText1);
		inboxList=(ListView)findViewById(R.id.listView1);
		
		inboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int posi,
					long arg3) {
		
					Intent fulSms= new Intent(SentSms.this, FullSmsView.class);
					// posi indexes inboxUpdateData, the list the handler last received, and the
					// whole row map goes to FullSmsView under "sms_details".
					fulSms.putExtra("sms_details", inboxUpdateData.get(posi));
					startActivity(fulSms);
				
			}
		});

		
		// Created before refreshDatabase and reused by both delete actions, which open and close
		// it around a single call.
		myDbHelper=new DbHelper(SentSms.this);
		// Shows the still-empty list at once, and refreshDatabase then fills it asynchronously.
		setSmsAdapter(inboxUpdateData);
		refreshDatabase();
	}
	
	private void refreshDatabase() {
		// Stays visible until a FINISH_UPDATE_SMS_LIST message hides it.
		skeltonProgressBar.setVisibility(View.VISIBLE);
		
		// Each call creates a new task and replaces smsListAsync. The cancel in onBackPressed and
		// the handler's isCancelled check therefore see only the latest task.
		smsListAsync = new SmsListAsyncTask(SentSms.this, smsListHandler, false);
		smsListAsync.execute();
	}
	
	public void setSmsAdapter(ArrayList<HashMap<String, String>> inboxSMSData) {
		// A null list leaves the current adapter in place. This adapter gets the application
		// context, while the handler passes the activity.
		if (inboxSMSData != null ) {
			adapter = new InboxListAdapter(SentSms.this.getApplicationContext(),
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
			Intent i=new Intent(SentSms.this,CreateSMS.class);
			i.putExtra("phone", phno);
			startActivity(i);
				      
		} 
		else if(item.getTitle() == "Call") {
			
			phno=inboxUpdateData.get(info.position).get("ph_no").toString();
			// Shows the number first. ACTION_CALL then dials "tel:" plus the number directly,
			// which needs the CALL_PHONE permission.
			Toast.makeText(SentSms.this, "PH NO- "+phno, Toast.LENGTH_SHORT).show();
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
				myDbHelper.deleteMsg("sent_msg_smile", inboxUpdateData.get(info.position).get("rowid") , "rowid");
				myDbHelper.close();
				}catch(Exception e)
				{
					Toast.makeText(SentSms.this, "Unable to delete the message", Toast.LENGTH_SHORT).show();
				}
			refreshDatabase();
		}
		else if(item.getTitle() == "Forward")
		{
			Intent i=new Intent(SentSms.this,CreateSMS.class);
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
		// Cancelling makes the handler ignore further UPDATE_SMS_LIST updates.
		if (smsListAsync != null){
			if (!(smsListAsync.isCancelled()))
				smsListAsync.cancel(true);
		}
		super.onBackPressed();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.sms_entry_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Delete all empties "sent_msg_smile". Any exception is caught without a message, and the
		// list is reloaded either way. The method returns false even when it handles the item.
		if (item.getItemId() == R.id.menu_deleteall) {
			
			try{
				myDbHelper.openDataBase();
					myDbHelper.deleteAllMsg("sent_msg_smile");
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
