/*
 * Shows English Premier League news as a tappable list. onCreate inflates the news layout into the
 * skeleton container, registers the screen with the shared CommonsSmile instance, binds the views
 * and, when a connection is reported, starts EPLAsyncTask with eplHandler. A message on that
 * handler whose arg1 equals GET_EPL_DATA carries an RSSFeed in obj, which is kept in myRssFeed
 * and, if it has items, fills the list; otherwise a server-error toast is shown. Tapping a row
 * passes that item's fields to ShowDetails in a Bundle.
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
import com.smile.update.asynctasks.EPLAsyncTask;
import com.smile.update.data.RSSFeed;
import com.smile.update.data.RSSItem;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class EnglishPremierLeague extends SkeltonActivity {

    ListView listView;
    RSSFeed myRssFeed = null;
    String rssResult = "";
    TextView feedTitle, feedDescription, feedLink, feedPubdate,feedMedia;


    /**
     * Created with the no-argument constructor while the activity is built, so it is tied to the
     * main looper and may change views in handleMessage.
     */
    Handler eplHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.arg1 == SmileUtils.GET_EPL_DATA){


                RSSFeed xmlData = (RSSFeed) msg.obj;
                // Stored before the check, so myRssFeed is overwritten even by a null or empty
                // feed.
                myRssFeed = xmlData;
               if(xmlData!=null && xmlData.getList() != null && xmlData.getList().size() > 0){
                    setAdapter(xmlData);
               }
                else{
                   Toast.makeText(EnglishPremierLeague.this,
                       getString(R.string.TOAST_ERROR_CONNECTING_SERVER),
                       Toast.LENGTH_SHORT).show();
               }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate your view
        inflater.inflate(R.layout.news,
                (ViewGroup) findViewById(R.id.skeltonLayout));
        mCommons = CommonsSmile.getMyInstance();
        mCommons.setContext(this);
        mCommons.addActivity(this);
        mCommons.handleApplicationCrash();
        super.setContextForCurrent(this, EnglishPremierLeague.class.getSimpleName());
        super.setHeaderName(getString(R.string.TAG_ENG_PREM_LEAGUE));




        // Runs after the inflate so findViewById can reach list01 and the feed views.
        initVariables();


        // Without a connection no task starts and only the check-internet toast is shown.
        if(SmileUtils.chkConnectionStatus(getApplicationContext())){
            new EPLAsyncTask(this,eplHandler).execute();
        }
        else{
            Toast.makeText(EnglishPremierLeague.this, getString(R.string.TOAST_ERROR_CHECK_INTERNET), Toast.LENGTH_SHORT).show();
        }
    }

    private void initVariables() {

        listView = (ListView) findViewById(R.id.list01);
        feedTitle = (TextView) findViewById(R.id.feedtitle);
        feedDescription = (TextView) findViewById(R.id.feeddescribtion);
        feedLink = (TextView) findViewById(R.id.feedlink);
        feedPubdate = (TextView) findViewById(R.id.feedpubdate);
        feedMedia = (TextView) findViewById(R.id.feedmedia);

    }

    private void setAdapter(final RSSFeed xmlData) {

        // ArrayAdapter keeps the feed's list itself and shows each RSSItem via toString, so a
        // clicked position indexes the same items xmlData holds.
        ArrayAdapter<RSSItem> adapter = new ArrayAdapter<RSSItem>(this, R.layout.news_tv, xmlData.getList());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("***ONCLICK***", "run");
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // Each value goes under a fixed key, keyTitle through keyMedia, for ShowDetails to
                // read.
                b.putString("keyTitle", xmlData.getItem(position).getTitle());
                b.putString("keyDescription", xmlData.getItem(position).getDescription());
                b.putString("keyLink", xmlData.getItem(position).getLink());
                b.putString("keyPubdate", xmlData.getItem(position).getPubdate());
                b.putString("keyMedia", xmlData.getItem(position).getMedia());
                intent.putExtras(b);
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
