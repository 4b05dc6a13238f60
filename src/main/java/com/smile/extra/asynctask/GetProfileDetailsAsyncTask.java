/*
 * Posts the user id to the user-details web service on a background thread, reads the "detail"
 * array of the JSON reply into a string map, and hands that map to the caller's Handler. The map
 * is a field filled in doInBackground and read in onPostExecute, so the result travels through
 * that shared field rather than the String return value, which is always null.
 */
package com.smile.extra.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;
import com.smile.framework.utils.SmileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *============================================================================
 *GetProfileDetailsAsyncTask-
 *
 *Description:
 *This AsynTask used to get the all user details to fill up profile page
 *
 *===========================================================================
 */



public class GetProfileDetailsAsyncTask extends AsyncTask<Object, String, String>{

	Context context;
	Handler handler;
	String id; 
	String responseString;
	HashMap<String,String> data;

	/**
	 * Constructor
	 * @param context
	 * @param handler
	 * @param id
	 */
	public GetProfileDetailsAsyncTask(Context context,Handler handler,String id){
		this.context=context;
		this.id = id; 
		this.handler=handler;
	}

	/**
	 *  Background Process
	 */

	protected String doInBackground(Object... params) { 

		// A new map is made on each run, so a failed request or unparseable reply still delivers a
		// map, possibly empty.
		data = new HashMap<String, String>();

		// Post data to server and get the result
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid",id));
		//call to servConnect - context, URL, post data, tag

		HttpResponse response=ServerConnect.postConnect((Activity)context, "http://api.example/webservices/userdetails.php", nameValuePairs, "GetProfileDetailAsyncTask");
		Log.i("Server ","Server ");

		// Get Response Code/string from the server
		responseString=ResponseCodeHandler.responseCodeHTTP((Activity) context, response);


		Log.i("response string GetProfile DetailAsyncTask","+responseString");


		try
		{
			JSONArray jsonA = (new JSONObject(responseString)).getJSONArray("detail");
				
			int count = 0;
			// Each element writes the same six keys, so with two entries in "detail" the second
			// one's values replace the first's.
			while (count < jsonA.length()) {

				JSONObject jo = jsonA.getJSONObject(count);

				data.put("id",jo.getString("id"));
				data.put("userName",jo.getString("username"));
				data.put("gender",jo.getString("gender"));
				data.put("dob",jo.getString("dob"));
				data.put("telephone",jo.getString("telephone"));
				data.put("userImage",jo.getString("userimage"));
				
				count++;
			}
		}

		catch (Exception e) {
			// Any exception, including a null response string, ends the loop and keeps whatever
			// keys were put before it.
			Log.i("Error parsing ","");
		}


		return null;



	}

	
	
	@Override
	protected void onPostExecute(String result) { 
		Message message=new Message();
		// arg1 tags the message so the receiving handler can tell profile data apart from other
		// messages it handles.
		message.arg1=SmileUtils.GET_PROFILE_DATA;
		message.obj=data;
		handler.sendMessage(message);
	}


}
