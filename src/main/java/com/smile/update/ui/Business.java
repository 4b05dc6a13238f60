/*
 * Shows business news as a tappable list. onCreate inflates the news layout into the skeleton
 * container, registers the screen with the shared CommonsSmile instance, binds the views and, only
 * when a connection is reported, starts BusinessAsyncTask with businessHandler. Messages on that
 * handler whose arg1 equals GET_BUSINESS_DATA carry an RSSFeed in obj; a feed with items fills the
 * list, and anything else shows a server-error toast. Tapping a row copies that item's title,
 * description, link, date and media into a Bundle and opens ShowDetails.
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
import com.smile.update.asynctasks.BusinessAsyncTask;
import com.smile.update.data.RSSFeed;
import com.smile.update.data.RSSItem;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class Business extends SkeltonActivity  {

    ListView listView;
    String rssResult = "";
    TextView feedTitle, feedDescription, feedLink, feedPubdate,feedMedia;


    /**
     * Built by the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper and handleMessage may update views directly.
     */
    Handler businessHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages with any other arg1 are ignored.
            if(msg.arg1 == SmileUtils.GET_BUSINESS_DATA){

                RSSFeed xmlData = (RSSFeed) msg.obj;

                if(xmlData!=null){

                    Log.d("xmldata", xmlData.getList() + "" + xmlData.getList().size() +
                        xmlData.getTitle() + xmlData.getDescription());

                    // Only a feed whose list is non-null and non-empty reaches setAdapter; an
                    // empty list gets the server-error toast instead of an empty screen.
                    if (xmlData!=null && xmlData.getList() != null && xmlData.getList().size() > 0) {
                        setAdapter(xmlData);
                    }
                    else{
                        Toast.makeText(Business.this, getString(R.string.TOAST_ERROR_CONNECTING_SERVER), Toast.LENGTH_SHORT).show();

                    }
                }
                else{
                    Toast.makeText(Business.this, getString(R.string.TOAST_ERROR_CONNECTING_SERVER), Toast.LENGTH_SHORT).show();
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
        super.setContextForCurrent(this, Business.class.getSimpleName());
        super.setHeaderName(getString(R.string.TAG_BUSINESS));


        // Must run after the inflate above, since findViewById only finds list01 and the feed
        // views once the news layout is attached.
        initVariables();


        // Without a connection no task starts, the list stays empty and only the check-internet
        // toast appears.
        if(SmileUtils.chkConnectionStatus(getApplicationContext())){
            new BusinessAsyncTask(this,businessHandler).execute();
        }
        else{
            Toast.makeText(this, getString(R.string.TOAST_ERROR_CHECK_INTERNET), Toast.LENGTH_SHORT).show();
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

    /**
     * ArrayAdapter uses the feed's list itself and renders each RSSItem with toString in a news_tv
     * row, so list positions match indexes into xmlData.
     */
    private void setAdapter(final RSSFeed xmlData) {

        Log.d("BusinessData", "feed===" + xmlData.getTitle() + xmlData.getDescription() + xmlData.getLink() + xmlData.getPubdate() + xmlData.getMedia());

        ArrayAdapter<RSSItem> adapter = new ArrayAdapter<RSSItem>(this, R.layout.news_tv, xmlData.getList());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("***ONCLICK***", "run");
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // position indexes the same list the adapter shows; the five values go to
                // ShowDetails under the keys keyTitle through keyMedia.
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
