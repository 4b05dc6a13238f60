/*
 * Shows an RSS feed as a tappable list and opens a detail screen for the chosen entry. onCreate
 * adds the layout to the skeleton container, registers with the shared CommonsSmile instance and
 * binds the views. Then, only when a connection is available, it starts SPNPLAsyncTask with
 * spnplHandler. The task hands back an RSSFeed through that handler. A non-empty item list is
 * bound by setAdapter, and anything else shows a server error toast.
 */
package com.smile.update.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.update.asynctasks.SPNPLAsyncTask;
import com.smile.update.data.RSSFeed;
import com.smile.update.data.RSSItem;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class SpanishPremierLeague extends SkeltonActivity{

	ListView listView;
	TextView feedTitle;
	TextView feedDescription;
	TextView feedLink;
	TextView feedPubdate;
	TextView feedMedia;
	/**
	 * Holds the last feed delivered to the handler, including a null or empty one.
	 */
	RSSFeed myRssFeed= null;
	String rssResult="";

	/**
	 *  Receives the parsed feed from SPNPLAsyncTask
	 */
	Handler spnplHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other arg1 are ignored, so msg.obj is cast to RSSFeed only for
			// this code.
			if(msg.arg1==SmileUtils.GET_SPNPL_DATA){
				RSSFeed xmlData = (RSSFeed) msg.obj;
				myRssFeed= xmlData;
				// These checks guard setAdapter, which hands getList() straight to ArrayAdapter. A
				// null feed, a null list or a zero-size list falls through to the error toast
				// instead.
				if(xmlData!=null && xmlData.getList()!=null && xmlData.getList().size()>0){
					setAdapter(xmlData);
				}else{
					Toast.makeText(SpanishPremierLeague.this, getString(R.string.TOAST_ERROR_CONNECTING_SERVER), Toast.LENGTH_SHORT).show();	
				}
			}
		}			
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen's layout is inflated as a child of the skeleton container rather than set as
		// the content view, so the header that setHeaderName fills stays on screen.
		inflater.inflate(R.layout.news, (ViewGroup) findViewById(R.id.skeltonLayout));
		
		mCommons= CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, SpanishPremierLeague.class.getSimpleName());
		super.setHeaderName(getString(R.string.TAG_SPN_PREM_LEAGUE));
		initVariables();	

		// With no connection no task is started, so the list stays empty and only the toast
		// appears.
		if(SmileUtils.chkConnectionStatus(getApplicationContext())){		
			new SPNPLAsyncTask(this, spnplHandler).execute();	
		}else{
			Toast.makeText(this,getString(R.string.TOAST_ERROR_CHECK_INTERNET), Toast.LENGTH_SHORT).show();
		}
	}

	/**initializing class variables **/
	private void  initVariables(){
		listView=(ListView)findViewById(R.id.list01);
		feedTitle=(TextView)findViewById(R.id.feedtitle);
		feedDescription=(TextView)findViewById(R.id.feeddescribtion);
		feedLink=(TextView)findViewById(R.id.feedlink);
		feedPubdate=(TextView)findViewById(R.id.feedpubdate);
		feedMedia=(TextView)findViewById(R.id.feedmedia);

	}

	/**setting the adapter for listview
	 * @param xmlData
	 */
	private void setAdapter(final RSSFeed xmlData){
		// ArrayAdapter renders each row by calling toString() on the RSSItem, so news_tv must be a
		// layout whose root is a TextView.
		ArrayAdapter<RSSItem> adapter = new ArrayAdapter<RSSItem>(this,
				R.layout.news_tv, xmlData.getList());  

		listView.setAdapter(adapter); 

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.d("***ONCLICK***","run");
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The row position is passed straight to xmlData.getItem, so getItem must index
				// the same list that was handed to the adapter. Each of the five fields is sent as
				// a string extra under its own key.
				bundle.putString("keyTitle", xmlData.getItem(position).getTitle());
				bundle.putString("keyDescription", xmlData.getItem(position).getDescription());
				bundle.putString("keyLink", xmlData.getItem(position).getLink());
				bundle.putString("keyPubdate", xmlData.getItem(position).getPubdate());
				bundle.putString("keyMedia", xmlData.getItem(position).getMedia());

				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), ShowDetails.class);					
				startActivity(intent);
			}
		});		

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
