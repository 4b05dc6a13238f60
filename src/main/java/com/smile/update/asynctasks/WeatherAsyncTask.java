package com.smile.update.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;
import com.smile.update.data.WeatherModel;
import com.selbera.resource.R;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a forecast for locationName in the background and reports the parsed days to the
 * handler. The String result is always null, so the outcome travels only through weatherModels.
 */
public class WeatherAsyncTask extends AsyncTask<Object, Object, String> {

	// ProgressDialog
	ProgressDialog progress;
	Handler handler = null;
	String locationName = null;
	ArrayList<WeatherModel> weatherModels = null;
	Activity activity;

	public WeatherAsyncTask(Activity activity, Handler handler,
			String locationName) {
		super();
		this.activity = activity;
		this.handler = handler;
		this.locationName = locationName;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread, so the dialog can be built from the activity here.
		// It cannot be cancelled, so the user waits until onPostExecute or cancelWithDialog cancels it.
		progress = new ProgressDialog(activity);
		progress.setMessage(activity
				.getString(R.string.MSG_FETCHING_WEATHER_DATA));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();

	}

	@Override
	protected String doInBackground(Object... params) {

		// locationName is appended as given, so it must already be in a form valid inside a URL
		// path.
		String url = "http://api.wunderground.com/api/YOUR_WUNDERGROUND_API_KEY/geolookup/conditions/forecast/q/"
				+ locationName + ".json";
		HttpResponse response = ServerConnect.getXMLConnectURL(url);
		System.out.println("response  -             -            -  "+response);
		// A null response leaves weatherModels null, which onPostExecute reports as failure.
		if (response != null) {
			String responseString = ResponseCodeHandler.getResponseHTTP(
					activity, response);
			System.out.println("res"+responseString);
			try {

				// Any parse error or missing key ends parsing. Days added before the error stay in
				// the list and are still reported.
				JSONObject object = new JSONObject(responseString);
				/* Now need to get simple forecast */
				JSONArray forecastArray = object.getJSONObject("forecast").getJSONObject("simpleforecast").getJSONArray("forecastday");
				// The list is created only after the forecastday array is found, so a missing
				// array leaves it null rather than empty.
				weatherModels = new ArrayList<WeatherModel>();
				for(int i=0;i<forecastArray.length();i++)
				{
					WeatherModel model = new WeatherModel();
					JSONObject forecastObject = forecastArray.getJSONObject(i);
					/* Now need to populate the weather model */
					model.setPeriod(forecastObject.getString("period"));
					model.setHighTmp(forecastObject.getJSONObject("high").getString("celsius"));
					model.setLowTmp(forecastObject.getJSONObject("low").getString("celsius"));
					model.setwCondition(forecastObject.getString("conditions"));
					weatherModels.add(model);
				}
			} catch (Exception e) {

			}

		}
		return null;
	}

	/**
	 * For the screen's onDestroy: its dialog goes with it, and no result is sent to it.
	 */
	public void cancelWithDialog() {
		cancel(false);
		progress.cancel();
	}

	/**
	 * After completing background task - Only for string Because this function
	 * receives only String.
	 * */
	@Override
	protected void onPostExecute(String str) {
		// dismiss the dialog after getting all data
		progress.cancel();

		// Both outcomes carry arg1 1023. Only a non-empty list adds arg2 1024 and the list in obj,
		// so receivers tell success by arg2. An empty forecast counts as failure.
		if (weatherModels!=null && weatherModels.size()>0) {
			Message msg = new Message();
			msg.arg1 = 1023;
			msg.arg2 = 1024;
			msg.obj = weatherModels;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.arg1 = 1023;
			handler.sendMessage(msg);
		}
	}
}
