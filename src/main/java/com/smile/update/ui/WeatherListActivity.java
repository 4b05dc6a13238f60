/*
 * Lists a fixed set of city names and opens WeatherDetails for the one tapped. onCreate wires the
 * skeleton layout and the CommonsSmile registration, then fills cityNames through initVariables.
 * It then attaches WeatherListViewBaseAdapter and a click listener that passes the chosen name as
 * "pinSearch", with "pinBoolean" set to true.
 */
package com.smile.update.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smile.db.DbHelper;
import com.smile.framework.utils.CommonsSmile;
import com.smile.update.adapters.WeatherListViewBaseAdapter;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;

public class WeatherListActivity extends SkeltonActivity{
	ListView listView;
	/**
	 * Constructed during field initialization, before onCreate runs, with this activity as its
	 * context.
	 */
	DbHelper myDbHelper= new DbHelper(this);
	/**
	 * Filled once per activity instance, in initVariables. Calling initVariables a second time
	 * would add every name again, and the list would then hold duplicates.
	 */
	ArrayList<String> cityNames=new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.weather_list, (ViewGroup) findViewById(R.id.skeltonLayout));
		
		mCommons= CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, WeatherListActivity.class.getSimpleName());
		super.setHeaderName(getString(R.string.TAG_CITIES));
		
		initVariables();
		// initVariables must run first. It assigns listView and fills cityNames, and the adapter
		// is built from that list.
		listView.setAdapter(new WeatherListViewBaseAdapter(this, cityNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent(WeatherListActivity.this, WeatherDetails.class);
					// The row position indexes cityNames, so list order and adapter order must
					// stay the same. The chosen name is sent as the area to look up.
					intent.putExtra("pinSearch", cityNames.get(position).toString());
					// WeatherDetails reads this flag with false as its default, so true marks a
					// launch from this list.
					intent.putExtra("pinBoolean", true);
					startActivity(intent);
			}
		});
	}
	private void initVariables(){
		listView=(ListView)findViewById(R.id.listView1);	
		
			// Names are shown and indexed in the order they are added here. WeatherDetails later
			// encodes the spaces in each one, so "Sefwi Bekwai" is looked up as "Sefwi%20Bekwai".
			cityNames.add("Accra");
			cityNames.add("Ada");
			cityNames.add("Akatsi");
			cityNames.add("Akim Oda");
			cityNames.add("Akuse");
			cityNames.add("Axim");
			cityNames.add("Bole");
			cityNames.add("Kete-Krachi");
			cityNames.add("Koforidua");
			cityNames.add("Kumasi");
			cityNames.add("Navrongo");
			cityNames.add("Saltpond");
			cityNames.add("Sefwi Bekwai");
			cityNames.add("Sunyani");
			cityNames.add("Takoradi");
			cityNames.add("Tamale");
			cityNames.add("Tema");
			cityNames.add("Wenchi");
			cityNames.add("Yendi");	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
	}
	
}
