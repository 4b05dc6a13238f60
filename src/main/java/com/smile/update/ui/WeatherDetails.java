/*
 * Fetches a forecast for an area name passed in the starting intent and shows the current
 * conditions plus three following days. onCreate binds the views, reads the "pinSearch" and
 * "pinBoolean" extras, encodes spaces and, when connected, starts WeatherAsyncTask with handler.
 * The task reports back through handler with a list of WeatherModel. Each model's period picks
 * which row of views it fills, and setWeatherImages maps its condition text to a drawable.
 * onDestroy cancels the task if one was started.
 */
package com.smile.update.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.update.asynctasks.WeatherAsyncTask;
import com.smile.update.data.WeatherModel;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class WeatherDetails extends SkeltonActivity{
	
	String areaName;
	private InputMethodManager imm;
	/**
	 * MaxMain, MinMain, weather and mainImg show period "1". max1 to max3, Min1 to Min3 and img1
	 * to img3 show periods "2" to "4", and date1 to date3 label those three rows.
	 */
	private TextView MaxMain ,MinMain,place,max1,max2,max3,Min1,Min2,Min3,date1,date2,date3,weather;
	private ImageView  mainImg, img1,img2,img3;
	/**
	 * Read from the intent, and set to false when the extra is absent.
	 */
	boolean pinBoolean;
	JSONObject json1, json2, json3;
	JSONObject json = null;
	JSONObject location = null,details;
	WeatherAsyncTask weatherTask;
	

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only messages with arg1 1023 are handled. Within those, arg2 1024 means msg.obj
			// holds a WeatherModel list, and any other arg2 shows the failure toast.
			if(msg.arg1==1023){
				System.out.println("sdjgmgkfjgkdfnbngngbfg");
				if(msg.arg2==1024){
				
					System.out.println("sdjgmgkfjgkdfnbngngbfg---------bhjbvh jk");
					// dates of the next three days
					@SuppressWarnings("unchecked")
					ArrayList<WeatherModel> weatherModels =(ArrayList<WeatherModel>) msg.obj;
					// 1000 * 60 * 60 * 24 is 86,400,000 ms. Int arithmetic is enough because the
					// largest product used, three days, is 259,200,000, which stays below
					// Integer.MAX_VALUE.
					int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"dd/MM/yyyy");
					// Each label adds whole days in milliseconds to the device clock and formats
					// the result as day/month/year. For example, day 10 of a month yields labels
					// for days 11, 12 and 13.
					String nextDate = dateFormat.format(date.getTime()
							+ (MILLIS_IN_DAY));
					String next2Date = dateFormat.format(date.getTime()
							+ (MILLIS_IN_DAY * 2));
					String next3Date = dateFormat.format(date.getTime()
							+ (MILLIS_IN_DAY * 3));
					System.out.println("Next date: " + nextDate + " / "
							+ next2Date + "/ " + next3Date);
					// The three date labels are set before the models are read, so they appear
					// even when the list lacks periods 2 to 4.
					date1.setText(nextDate);
					date2.setText(next2Date);
					date3.setText(next3Date);

				// Periods are matched as the exact strings "1" to "4", and any other period is
				// skipped. A later model with the same period overwrites the views filled by an
				// earlier one.
				for (int i = 0; i < weatherModels.size(); i++) {	
					WeatherModel weatherModel=weatherModels.get(i);
					if(weatherModel.getPeriod().equals("1")){
						// The low value is prefixed with "/ " so it reads after the high value.
						// For example, a high of 31 and a low of 24 show as "31" and "/ 24".
						MinMain.setText("/ "+weatherModel.getLowTmp());
						MaxMain.setText(weatherModel.getHighTmp());
						weather.setText(weatherModel.getwCondition());
						setWeatherImages(weatherModel.getwCondition(), mainImg);
						
				}else if(weatherModel.getPeriod().equals("2")){
					Min1.setText("/ "+weatherModel.getLowTmp());
					max1.setText(weatherModel.getHighTmp());
					
					setWeatherImages(weatherModel.getwCondition(),img1);
				}else if(weatherModel.getPeriod().equals("3")){
					Min2.setText("/ "+weatherModel.getLowTmp());
					max2.setText(weatherModel.getHighTmp());
					setWeatherImages(weatherModel.getwCondition(),img2);
				}else if(weatherModel.getPeriod().equals("4")){
					Min3.setText("/ "+weatherModel.getLowTmp());
					max3.setText(weatherModel.getHighTmp());
					setWeatherImages(weatherModel.getwCondition(),img3);
				}
			}
				
		}else{
			// Reached for arg1 1023 with any arg2 other than 1024.
			Toast.makeText(WeatherDetails.this, "Unable to fetch weather data for this location", Toast.LENGTH_LONG).show();
		}
		}
		}
       
    };
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.weather_details, (ViewGroup) findViewById(R.id.skeltonLayout));
		
		mCommons= CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, WeatherDetails.class.getSimpleName());
		super.setHeaderName(getString(R.string.TAG_WEATHER_DETAILS));
		
		initVariables();
		// The lookup is wrapped so that a failure is only printed and onCreate carries on. imm
		// stays null in that case.
		try{
			imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}catch(Exception e){
			System.out.println("imm has a problem");
			e.printStackTrace();
		}
				
		Intent intent=getIntent();
		// areaName comes only from the "pinSearch" extra. It is shown unchanged in place before it
		// is encoded.
		areaName = intent.getStringExtra("pinSearch");
		pinBoolean = intent.getBooleanExtra("pinBoolean", false);
		place.setText(areaName);

		// Only spaces are encoded, as %20, so "Akim Oda" becomes "Akim%20Oda". Every other
		// character reaches the task unchanged.
		String area = areaName.replace(" ", "%20");
		Log.d("aREA NAME & PIN", "" + area);
		
		if(SmileUtils.chkConnectionStatus(getApplicationContext())){		
			// The task is kept in weatherTask so that onDestroy can cancel it. Without a
			// connection the field stays null.
			weatherTask = new WeatherAsyncTask(this, handler, area);
			weatherTask.execute();
			
		}else{
			Toast.makeText(this,getString(R.string.TOAST_ERROR_CHECK_INTERNET), Toast.LENGTH_SHORT).show();
		}
	}
	/**initializing the variables**/
	private void initVariables(){
		MaxMain= (TextView)findViewById(R.id.MaxMain); 
		MinMain = (TextView)findViewById(R.id.MinMain);
		place = (TextView)findViewById(R.id.place);
		max1=(TextView)findViewById(R.id.max1);
		max2=(TextView)findViewById(R.id.Max2);
		max3=(TextView)findViewById(R.id.Max3);
		Min1=(TextView)findViewById(R.id.Min1);
		Min2=(TextView)findViewById(R.id.Min2);
		Min3=(TextView)findViewById(R.id.Min3);
		date1= (TextView)findViewById(R.id.date1);
		date2= (TextView)findViewById(R.id.date2);
		date3=(TextView)findViewById(R.id.date3);
		weather=(TextView)findViewById(R.id.weather);
		
		mainImg=(ImageView)findViewById(R.id.mainImg);
		img1= (ImageView)findViewById(R.id.img1);
		img2=(ImageView)findViewById(R.id.img2);
		img3 = (ImageView)findViewById(R.id.img3);
	}
	
	/**
	 * Compares the condition text case-insensitively against a fixed chain of phrases, and the
	 * first match picks the drawable. Text that matches no phrase, like "Unknown", gets the
	 * not-found drawable.
	 */
	private void setWeatherImages(String getwCondition, ImageView i) {
		 
		// Any exception, including the one thrown when the condition string is null, is printed
		// and leaves the view as it was.
		try{
			if (getwCondition.equalsIgnoreCase("Mostly Sunny"))
				i.setBackgroundResource(R.drawable.weathercondition_mostly_sunny);
			else if (getwCondition.equalsIgnoreCase("Partly Sunny"))
				i.setBackgroundResource(R.drawable.weathercondition_partly_sunny);
			else if (getwCondition.equalsIgnoreCase("Sunny"))
				i.setImageResource(R.drawable.weathercondition_sunny);
			else if (getwCondition.equalsIgnoreCase("Chance of Rain"))
				i.setBackgroundResource(R.drawable.weathercondition_chance_of_rain);
			else if (getwCondition.equalsIgnoreCase("Rain"))
				i.setImageResource(R.drawable.weathercondition_rain);
			else if (getwCondition.equalsIgnoreCase("Chance of Showers"))
				i.setImageResource(R.drawable.weathercondition_chance_of_showers);
			else if (getwCondition.equalsIgnoreCase("Chance of Flurries"))
				i.setImageResource(R.drawable.weathercondition_chance_of_show);
			else if (getwCondition.equalsIgnoreCase("Chance of Snow"))
				i.setImageResource(R.drawable.weathercondition_chance_of_show);
			else if (getwCondition.equalsIgnoreCase("Flurries"))
				i.setImageResource(R.drawable.weathercondition_snow);
			else if (getwCondition.equalsIgnoreCase("Snow"))
				i.setBackgroundResource(R.drawable.weathercondition_snow);
			else if (getwCondition.equalsIgnoreCase("Clear"))
				i.setBackgroundResource(R.drawable.weathercondition_clear);
			else if (getwCondition.equalsIgnoreCase("Fog"))
				i.setBackgroundResource(R.drawable.weathercondition_snow);
			else if (getwCondition.equalsIgnoreCase("Cloudy"))
				i.setBackgroundResource(R.drawable.weathercondition_cloudy);
			else if (getwCondition.equalsIgnoreCase("Overcast"))
				i.setBackgroundResource(R.drawable.weathercondition_cloudy);
			else if (getwCondition.equalsIgnoreCase("Partly Cloudy"))
				i.setBackgroundResource(R.drawable.weathercondition_partly_sunny);
			else if (getwCondition.equalsIgnoreCase("Scattered Clouds"))
				i.setBackgroundResource(R.drawable.weathercondition_partly_sunny);
			else if (getwCondition.equalsIgnoreCase("Mostly Cloudy"))
				i.setBackgroundResource(R.drawable.weathercondition_cloudy);
			else if (getwCondition.equalsIgnoreCase("Chance of Thunderstorms"))
				i.setBackgroundResource(R.drawable.weather_condition_thunderstorm);
			else if (getwCondition.equalsIgnoreCase("Chance of a Thunderstorm"))
				i.setBackgroundResource(R.drawable.weather_condition_thunderstorm);
			else if (getwCondition.equalsIgnoreCase("Thunderstorm"))
				i.setBackgroundResource(R.drawable.weather_condition_thunderstorm);
			else if (getwCondition.equalsIgnoreCase("Thunderstorms"))
				i.setBackgroundResource(R.drawable.weather_condition_thunderstorm);
			else if (getwCondition.equalsIgnoreCase("Chance of Freezing Rain"))
				i.setBackgroundResource(R.drawable.weathercondition_chance_of_rain);
			else if (getwCondition.equalsIgnoreCase("Chance of Sleet"))
				i.setBackgroundResource(R.drawable.weathercondition_chance_of_show);
			else if (getwCondition.equalsIgnoreCase("Haze"))
				i.setBackgroundResource(R.drawable.weathercondition_chance_of_show);
			else if (getwCondition.equalsIgnoreCase("Sleet"))
				i.setBackgroundResource(R.drawable.weathercondition_snow);
			else if (getwCondition.equalsIgnoreCase("Unknown"))
				i.setBackgroundResource(R.drawable.weathercondition_not_found);
			else
				i.setBackgroundResource(R.drawable.weathercondition_not_found);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void setFields(WeatherModel data) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// weatherTask is null when no connection was available in onCreate, which is why it is
		// checked first.
		if (weatherTask != null)
			weatherTask.cancelWithDialog();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
}
