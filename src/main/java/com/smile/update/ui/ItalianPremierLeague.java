/*
 * Shows one league's feed as a list and opens a tapped entry in ShowDetails. onCreate attaches the
 * news layout to the base screen and finds the list. When SmileUtils reports a connection, it
 * starts an ITLPLAsyncTask given this activity and itlplHandler. The handler saves the RSSFeed it
 * receives in myRssFeed and either binds it to the list via setAdapter or, if it has no items,
 * shows a server error toast.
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
import com.smile.update.asynctasks.ITLPLAsyncTask;
import com.smile.update.data.RSSFeed;
import com.smile.update.data.RSSItem;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class ItalianPremierLeague extends SkeltonActivity {
	ListView listView;

	RSSFeed myRssFeed = null;

	TextView feedTitle, feedDescription, feedLink, feedPubdate, feedMedia;

	String rssResult = "";

	/**
	 * Made without a Looper during construction, so messages are handled on the thread that
	 * created the activity, where views may be updated. Only messages with arg1 equal to
	 * SmileUtils.GET_ITLPL_DATA are acted on.
	 */
	Handler itlplHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			if (msg.arg1 == SmileUtils.GET_ITLPL_DATA)
			{
				final RSSFeed xmlData = (RSSFeed) msg.obj;
				
				myRssFeed = xmlData;
				
				// A null feed, a null list and an empty list each end in the toast, so setAdapter
				// is reached only with items to show.
				if(xmlData!=null&&xmlData.getList()!=null&&xmlData.getList().size()>0){

		                //display RSS LIST items

				setAdapter(xmlData);

		            } else {
		            	Toast.makeText(ItalianPremierLeague.this,
		     				   getString(R.string.TOAST_ERROR_CONNECTING_SERVER), Toast.LENGTH_SHORT).show();
		            }
			}
		}
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initVariables: list01 and the feed views are part of the news layout and
        // findViewById cannot find them before it is attached to skeltonLayout.
        inflater.inflate(R.layout.news, (ViewGroup) findViewById(R.id.skeltonLayout));
		
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, ItalianPremierLeague.class.getSimpleName());
    	super.setHeaderName(this.getString(R.string.TAG_ITL_PREM_LEAGUE));
		
		initVariables();
		// No connection means no task, so the list remains empty and only the internet toast is
		// shown.
		if (SmileUtils.chkConnectionStatus(this.getApplicationContext())) {
			new ITLPLAsyncTask(ItalianPremierLeague.this, itlplHandler).execute();
		} else {
		  Toast.makeText(this, 
				   this.getString(R.string.TOAST_ERROR_CHECK_INTERNET), Toast.LENGTH_SHORT).show();	
		}
	} 
	
	private void initVariables()
	{
		listView= (ListView) findViewById(R.id.list01);
		
		feedTitle=(TextView)findViewById(R.id.feedtitle);

        feedDescription=(TextView)findViewById(R.id.feeddescribtion);

        feedLink=(TextView)findViewById(R.id.feedlink);

        feedPubdate=(TextView)findViewById(R.id.feedpubdate);

        feedMedia=(TextView)findViewById(R.id.feedmedia);
	}

	private void setAdapter(final RSSFeed xmlData) {
		
		// ArrayAdapter given only a layout id treats news_tv as a single TextView and writes each
		// RSSItem's toString() into it.
		ArrayAdapter<RSSItem> adapter = new ArrayAdapter<RSSItem>(this, R.layout.news_tv, xmlData.getList());

		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        int position, long id) {
		    	
		    	Log.d("***ONCLICK***", "run");
		    	
		    	Intent intent = new Intent();
		    	Bundle bundle = new Bundle();
		    			
		    	// The row position is also the index into the list the adapter was built from, so
		    	// these extras describe the tapped entry. ShowDetails reads keyTitle and keyLink
		    	// from them.
		    	bundle.putString("keyTitle", xmlData.getItem(position).getTitle());
		    	bundle.putString("keyDescription", xmlData.getItem(position).getDescription());
		    	bundle.putString("keyLink", xmlData.getItem(position).getLink());
		    	bundle.putString("keyPubdate", xmlData.getItem(position).getPubdate());
		    	bundle.putString("keyMedia", xmlData.getItem(position).getMedia());
		    	
		    	intent.putExtras(bundle);
		    	intent.setClass(getApplicationContext(), ShowDetails.class);
		    	ItalianPremierLeague.this.startActivity(intent);

		    }
		});
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
}
