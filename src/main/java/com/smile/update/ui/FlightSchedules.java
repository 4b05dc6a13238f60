/*
 * Sets up the flight schedule screen: onCreate inflates the flight_schedule layout into the
 * skeleton container, registers the screen with the shared CommonsSmile instance and sets the
 * header title. It starts no data fetch and binds no views, so what appears comes from the layout
 * alone.
 */
package com.smile.update.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class FlightSchedules extends SkeltonActivity {

    ListView listView;
    String rssResult = "";
    TextView feedTitle, feedDescription, feedLink, feedPubdate,feedMedia;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate your view
        inflater.inflate(R.layout.flight_schedule,
                (ViewGroup) findViewById(R.id.skeltonLayout));
        mCommons = CommonsSmile.getMyInstance();
        mCommons.setContext(this);
        mCommons.addActivity(this);
        mCommons.handleApplicationCrash();
        super.setContextForCurrent(this, FlightSchedules.class.getSimpleName());
        super.setHeaderName(getString(R.string.TAG_FLIGHTSCHEDULE));


    }
}
