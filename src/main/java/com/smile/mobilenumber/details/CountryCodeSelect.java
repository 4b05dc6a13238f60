/*
 * Loads every row of the country_codes table into a list and returns the tapped row's name and
 * code to the caller. The adapter reports a tap through countryHandler. While the list scrolls, a
 * floating TextView added through the WindowManager shows the first letter of the top visible
 * country, and it hides 3 seconds after the last scroll. mReady gates that overlay: it is set when
 * the posted runnable adds the view and again in onResume, and cleared in onPause and onDestroy.
 * Back returns the literal string "null" for both extras, which PhoneNoEnter reads as no choice.
 */
package com.smile.mobilenumber.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.smile.adapters.CountryAdapter;
import com.smile.db.DbHelper;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.utils.CountryBean;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;

/**
 * This is for selecting country and after selection it will go back and set the country name and 
 * corresponding code to the previous screen
 *
 */
public class CountryCodeSelect extends SkeltonActivity implements AbsListView.OnScrollListener{
	
	CountryAdapter cAdapter;
	ListView countryList;
	DbHelper myDbHelper;
	private TextView mDialogText;
	/**
	 * Tracks whether the letter overlay is visible, so visibility is only switched when it
	 * actually changes.
	 */
	private boolean mShowing;
	private boolean mReady;
	private WindowManager mWindowManager;
    /**
     * A single Runnable instance lets removeCallbacks cancel the pending hide before a new one is
     * posted.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();
    ArrayList<CountryBean> countryListArray;
    Handler mHandler = new Handler();
    /**
     * Starts as '\0', so the first letter seen on the first scroll always differs and shows the
     * overlay.
     */
    private char mPrevLetter = '\0';
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		inflater.inflate(R.layout.country_select_layout, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, CountryCodeSelect.class.getSimpleName());
		super.setHeaderName("Country/Region");

        countryList = (ListView)findViewById(R.id.listView1);
        countryList.setOnScrollListener(this);
        // Left empty because a selection arrives through countryHandler, which the adapter
        // receives.
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
        myDbHelper = new DbHelper(this);
        createCountryData();
        
        mDialogText = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        // Adding the overlay window is deferred until the message queue runs after onCreate
        // returns, and only then is the overlay marked ready.
        mHandler.post(new Runnable() {
			public void run() {
				mReady = true;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
		                WindowManager.LayoutParams.WRAP_CONTENT,
		                WindowManager.LayoutParams.WRAP_CONTENT,
		                WindowManager.LayoutParams.TYPE_APPLICATION,
		                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		                PixelFormat.TRANSLUCENT);
		        mWindowManager.addView(mDialogText, lp);
			}
        });
	}
    
    
	Handler countryHandler = new Handler() {
		public void handleMessage(Message msg) {

			// arg1 is the tapped position and is used as an index into countryListArray, the same
			// list the adapter was built from, so positions line up.
			int position = msg.arg1;
			System.out.println("seleting position in country code select--- " + position);
			Intent intent = new Intent();
			intent.putExtra("country_name", countryListArray.get(position).getCountryName());
			intent.putExtra("country_code", countryListArray.get(position).getCountryId());
			setResult(RESULT_OK, intent);
			// Calls the superclass back handling directly, so the override cannot overwrite this
			// result with the "null" strings.
			removeCurrent();
		}
	};
	
    public void removeCurrent(){
		super.onBackPressed();
	}
    
    
    /**
     * Reads rowid, country_name and country_code for all rows. A failure on one row only skips
     * that row. A failure around the query closes the helper, and the list gets no adapter.
     */
    private void createCountryData(){
    	try {
			myDbHelper.openDataBase();
			Cursor c = myDbHelper.fetchData("country_codes", 
					new String[] { "rowid", "country_name", "country_code" }, null, null, null, null, null);
			if(SmileUtils.DEBUG)
			System.out.println("CheckDatabase ccccccccccccccccccccccccccc--- "+c.getCount());
			countryListArray = new ArrayList<CountryBean>();
			// moveToFirst is false for an empty table, so the adapter is still set but with an
			// empty list.
			if (c.moveToFirst()) {
				do {
					try{
						CountryBean cb = new CountryBean();						
						cb.setCountryId(c.getString(c.getColumnIndex("country_code")));
						cb.setCountryName(c.getString(c.getColumnIndex("country_name")));
						cb.setRowId(c.getString(c.getColumnIndex("rowid")));
						
						countryListArray.add(cb);
						}catch(Exception e){
							e.printStackTrace();
						}
				} while (c.moveToNext());
			}
			cAdapter = new CountryAdapter(this, countryListArray, countryHandler);
			countryList.setAdapter(cAdapter);
			c.close();
			myDbHelper.close();
		} catch (SQLException sqle) {
			myDbHelper.close();
			sqle.printStackTrace();
		}catch(Exception e){
			myDbHelper.close();
			e.printStackTrace();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears mReady, so it is set again here. The overlay view itself stays added
        // until onDestroy.
        mReady = true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the letter overlay so it does not stay visible while another screen is in front.
        removeWindow();
        mReady = false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addView in the runnable posted from onCreate.
        mWindowManager.removeView(mDialogText);
        mReady = false;
    }

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount - 1;
        if (mReady) {
			// The letter comes from the first visible row. For example, a top row of "Brazil"
			// shows "B".
			char firstLetter = countryListArray.get(firstVisibleItem).getCountryName().charAt(0);
			// The overlay only reappears on a letter change. If the timer has hidden it at "B",
			// scrolling within the B names keeps it hidden, and reaching a "C" name shows it
			// again.
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mDialogText.setVisibility(View.VISIBLE);
			}
			mDialogText.setText(((Character)firstLetter).toString());
			// Every scroll event restarts the 3000 ms timer, so the overlay hides 3 seconds after
			// the last scroll event.
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 3000);
			mPrevLetter = firstLetter;
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	private void removeWindow() {
        if (mShowing) {
            mShowing = false;
            mDialogText.setVisibility(View.INVISIBLE);
        }
    }
	
    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
	}
    
    @Override
    public void onBackPressed(){
    	Intent intent = new Intent();
		// Returns the string "null" rather than leaving the extras absent. PhoneNoEnter compares
		// against "null" case-insensitively and keeps its current code.
		intent.putExtra("country_name", "null");
		intent.putExtra("country_code", "null");
		setResult(RESULT_OK, intent);
    	super.onBackPressed();
    }

}
