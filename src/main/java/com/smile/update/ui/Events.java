/*
 * Shows events as a tappable list, with a separate message when the list comes back empty.
 * onCreate inflates the news layout into the skeleton container, registers the screen with the
 * shared CommonsSmile instance, binds the list and the no_rss text view and, when a connection is
 * reported, starts EventsAsyncTask with eventsHandler. A message whose arg1 equals GET_EVENT_DATA
 * carries an RSSFeed in obj and is sorted into three cases: items, an empty list, or no usable
 * feed. Tapping a row opens ShowDetails with that item's fields.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.update.asynctasks.EventsAsyncTask;
import com.smile.update.data.RSSFeed;
import com.smile.update.data.RSSItem;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class Events extends SkeltonActivity  {

    Button back;
    ListView listView;
    String rssResult = "";
    TextView noList;


    /**
     * Tied to the main looper by being built during activity construction, so handleMessage can
     * change view visibility directly.
     */
    Handler eventsHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.arg1 == SmileUtils.GET_EVENT_DATA){

                RSSFeed xmlData = (RSSFeed) msg.obj;

                // Logging is guarded so a null feed or list does not throw before the branches
                // below.
                if (xmlData != null && xmlData.getList() != null) {
                    Log.d("xmldata",xmlData.getList().size() + "" +
                            xmlData.getTitle() + xmlData.getDescription());
                }

                if (xmlData!=null && xmlData.getList() != null && xmlData.getList().size() > 0) {
                    setListAdapter(xmlData);
                }
                else if(xmlData != null && xmlData.getList() != null && xmlData.getList().size () == 0){
                    listView.setVisibility(View.GONE);
                    noList.setVisibility(View.VISIBLE);
                    noList.setText("No Events to show!");
                    Toast.makeText(Events.this,"No Events to show!", Toast.LENGTH_SHORT).show();
                }
                else {
                    // A null feed or null list falls here and gets the server-error toast, leaving
                    // the list as it was.
                    Toast.makeText(Events.this, getString(R.string.TOAST_ERROR_CONNECTING_SERVER), Toast.LENGTH_SHORT).show();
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
        super.setContextForCurrent(this, Events.class.getSimpleName());
        super.setHeaderName(getString(R.string.TAG_EVENTS));

        initVariables();

        // Without a connection no task starts, so noList stays as the layout defines it and a
        // check-internet toast is shown.
        if(SmileUtils.chkConnectionStatus(getApplicationContext())){
            new EventsAsyncTask(this,eventsHandler).execute();
        }
        else{
            Toast.makeText(Events.this, getString(R.string.TOAST_ERROR_CHECK_INTERNET), Toast.LENGTH_SHORT).show();
        }
    }

    private void initVariables() {
        listView = (ListView) findViewById(R.id.list01);
        noList = (TextView) findViewById(R.id.no_rss);
    }

    protected void setListAdapter(final RSSFeed xmlData) {

        Log.d("EventsData", "feed===" + xmlData.getTitle() + xmlData.getDescription() + xmlData.getLink() + xmlData.getPubdate() + xmlData.getMedia());

        // ArrayAdapter works on the feed's list directly and shows each RSSItem via toString, so a
        // click position indexes xmlData's items.
        ArrayAdapter<RSSItem> adapter = new ArrayAdapter<RSSItem>(this, R.layout.news_tv, xmlData.getList());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("***ONCLICK***", "run");
                Intent intent = new Intent();
                Bundle b = new Bundle();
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
