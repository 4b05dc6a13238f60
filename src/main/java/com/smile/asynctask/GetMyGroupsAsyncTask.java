/*
 * Fetches the user's group list from the server, mirrors it in the local my_groups_new table, and
 * then always notifies the handler with message 4300, whether or not the request succeeded. The
 * database writes run inside doInBackground through updateDataBase, so they finish off the UI
 * thread before onPostExecute fires. The context must be an Activity, because it is cast for the
 * network and response helpers.
 */
package com.smile.asynctask;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.smile.db.DbHelper;
import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyGroupsAsyncTask extends AsyncTask<Object, String, String> {

	Context context;
	String userId;
	Handler handler;
	String responseString;
	DbHelper myDbHelper;

	public GetMyGroupsAsyncTask(Context context, String userId, Handler handler) {
		this.context = context;
		this.userId = userId;
		this.handler = handler;
		myDbHelper = new DbHelper(context);
	}

	@Override
	protected String doInBackground(Object... params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid", userId));
		HttpResponse response = ServerConnect.postConnect((Activity) context, "http://www.server.example/webservices/allgrouplistbyuser.php", nameValuePairs, "GetMyGroupsAsyncTask");

		if (response != null) {

			responseString = ResponseCodeHandler.responseCodeHTTP((Activity) context, response);
			// Runs only when a response arrived; a null response leaves the table untouched.
			updateDataBase();
			Log.i("response string ", "+responseString");
		}
		return responseString;
	}

	// Stores the received groups, or clears the table when the list is empty
	private void updateDataBase() {
		// A null body skips all database work, and a parse failure or a missing "detail" is
		// printed and leaves the table as it was.
		if (responseString != null) {
			try {
				JSONObject mainJsonObj = new JSONObject(responseString);
				JSONArray jsonArray = mainJsonObj.getJSONArray("detail");
				if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject groupJson = jsonArray.getJSONObject(i);
					updateMyGroups(groupJson);
				
				}
				}
				if (jsonArray != null && jsonArray.length() == 0) {
					deleteAllGroups() ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Empties my_groups_new through deleteAllMsg, opening and closing the database around the
	 * call; errors are printed and ignored.
	 */
	private void deleteAllGroups() {
		try {
			myDbHelper.openDataBase();
			myDbHelper.deleteAllMsg("my_groups_new");
			myDbHelper.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads group_id and group_name, unlike the id and groupname keys used after group creation,
	 * and writes through InsertOrReplaceToMyGroups with a stamp in the pattern dd/MM/yyyyHH:mm.
	 */
	public void updateMyGroups(JSONObject groupJson) {

		try {
			myDbHelper.openDataBase();
			if (groupJson != null) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(groupJson.getString("group_id"));
				list.add(groupJson.getString("group_name"));
				list.add(groupJson.getString("groupimage"));
				java.util.Date dateObject = new java.util.Date();
				dateObject.getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				String date = dateFormat.format(dateObject);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String time = sdf.format(Long.valueOf(dateObject.getTime()));
				list.add(date + time);
				myDbHelper.InsertOrReplaceToMyGroups("my_groups_new", list);
			}
			// Also reached for a null groupJson, but skipped if a lookup or insert throws first.
			myDbHelper.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Sent regardless of result, so the receiver must reread the table rather than rely on the
		// string.
		handler.sendEmptyMessage(4300);
	}
}
