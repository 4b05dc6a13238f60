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
	DbHelper myDbHelper= new DbHelper(this);
	ArrayList<String> locationIds=new ArrayList<String>();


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
		// initVariables must run first. It assigns listView and fills locationIds, and the adapter
		// is built from that list.
		listView.setAdapter(new WeatherListViewBaseAdapter(this, locationIds));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent intd=new Intent(WeatherListActivity.this, WeatherDetails.class);
					// The row position indexes locationIds, so list order and adapter order must
					// stay the same. The chosen name is sent as the area to look up.
					intd.putExtra("pinSearch", locationIds.get(arg2).toString());
					intd.putExtra("pinBoolean", true);
					startActivity(intd);
			}
		});
	}
	private void initVariables(){
		listView=(ListView)findViewById(R.id.listView1);	
		
			// These names are the whole city list, shown in this order. WeatherDetails sends each
			// one as the area to look up, with spaces encoded.
			locationIds.add("Accra");
			locationIds.add("Ada");
			locationIds.add("Akatsi");
			locationIds.add("Akim Oda");
			locationIds.add("Akuse");
			locationIds.add("Axim");
			locationIds.add("Bole");
			locationIds.add("Kete-Krachi");
			locationIds.add("Koforidua");
			locationIds.add("Kumasi");
			locationIds.add("Navrongo");
			locationIds.add("Saltpond");
			locationIds.add("Sefwi Bekwai");
			locationIds.add("Sunyani");
			locationIds.add("Takoradi");
			locationIds.add("Tamale");
			locationIds.add("Tema");
			locationIds.add("Wenchi");
			locationIds.add("Yendi");	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
	}
	
}
