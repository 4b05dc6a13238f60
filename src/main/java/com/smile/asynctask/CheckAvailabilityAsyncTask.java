/*
 * Posts the given e-mail id to a remote check endpoint on a background thread and, back on the UI
 * thread, blanks the supplied EditText when the reply text contains "yes". The context must be an
 * Activity, because doInBackground casts it for both the connection helper and the response
 * handler.
 */
package com.smile.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckAvailabilityAsyncTask extends AsyncTask<Object, String, String> {

	Context context;
	String emailId, responseString;
	EditText emailEditText;

	public CheckAvailabilityAsyncTask(Context context, String emailId, EditText emailEditText) {
		this.context = context;
		this.emailId = emailId;
		this.emailEditText = emailEditText;
	}

	@Override
	protected String doInBackground(Object... params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("emailId", emailId));
		HttpResponse response = ServerConnect.postConnect((Activity) context, "https://www.server.example/webservices/emailexist.php", nameValuePairs, "CheckAvailabilityAsyncTask");

		if (response != null) {
			Log.i("Server ", "Server ");
			responseString = ResponseCodeHandler.responseCodeHTTP((Activity) context, response);
			Log.i("response string ", "+responseString");
		}
		// responseString stays null when postConnect returns no response, so onPostExecute then
		// leaves the field untouched.
		return responseString;
	}

	@Override
	protected void onPostExecute(String result) {
		// Reads the field rather than result; both hold the same value because doInBackground
		// returns the field.
		if (responseString != null) {

			// An existing e-mail clears the input field
			if (responseString.contains("yes")) {
				Log.i("Output response", "" + responseString);
				emailEditText.setText("");
			}
		}

	}

}
