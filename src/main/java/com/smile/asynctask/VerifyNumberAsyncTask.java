/*
 * Posts a user id and phone number to a caller-given URL through ServerConnect on a background
 * thread and reads the "response" field of the JSON reply. On "yes" the phone number the server
 * returns is stored through CommonsSmile.updatePhoneNumber, and onPostExecute sends arg1 3500 to
 * the caller's Handler. "no" brings a generic error toast, and any other response text is shown as
 * a toast as it is. The context must be an Activity, since both network helpers receive it cast to
 * one.
 */
package com.smile.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VerifyNumberAsyncTask extends AsyncTask<Object, String, String> {

	String userId,phoneNo, responseStr,url;
	Context context;
	String response;
	ProgressDialog mProgressDialog;
	Handler handler;

	public VerifyNumberAsyncTask(Context context,String url,String userId,String phoneNo,Handler handler) {
		try {
			this.userId = userId;
			this.phoneNo =phoneNo;
			this.context = context;
			this.handler = handler;
			this.url =url;
			
		} catch (Exception e) {
			Log.i("VerifyNumberAsyncTask constructor", " " + e);
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("Please wait..!\nveryfing your number.. ");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		} catch (Exception e) {

			Log.i("Catch in RegistrationAsyncTask on pre execute", "" + e);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
			try {
				
				// The capacity of 2 matches the two fields sent.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);	        
				
			       nameValuePairs.add(new BasicNameValuePair("userid", userId));
			       nameValuePairs.add(new BasicNameValuePair("phone_no", phoneNo));
		        
				 // A Context that is not an Activity makes this cast throw, which the catch turns
				 // into "no".
				 HttpResponse httpResponse = ServerConnect.postConnect((Activity)context, url, nameValuePairs, "Verify Number..");
				 System.out.println("httpResponse= "+httpResponse);
					
				 // With a null response, responseStr stays null and onPostExecute only dismisses
				 // the dialog.
				 if(httpResponse!=null){
			    	 
				        response = ResponseCodeHandler.getResponseHTTP((Activity) context,httpResponse);
			            JSONObject mainJsonObj = new JSONObject(response);
             	  
						// The raw value is returned, so any server text other than yes or no
						// reaches the toast in onPostExecute.
						responseStr = mainJsonObj.getString("response");
						if (mainJsonObj.getString("response").equals("yes")) {
		                
							// The phone_no from the server is stored, not the number that was
							// sent.
							CommonsSmile.updatePhoneNumber(context,mainJsonObj.getString("phone_no"));
							
						}else if (mainJsonObj.getString("response").equals("no")) {
               		 
               	    }
			       }	  
		} catch (Exception e) {
			Log.i("Exception in VerifyNumberAsyncTask> ", "" + e);
			// This is also reached if updatePhoneNumber throws after responseStr was already set
			// to "yes".
			responseStr = "no";
		}
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();
		}
        
		if(result != null){
			if (result.equals("yes")) {
				
				Message msg = new Message();
				msg.arg1 = 3500;
				handler.sendMessage(msg);
				
			} else if (result.equals("no")) {
				Toast toast = Toast.makeText(context,
						"Error while verifing your phone number..!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else {
				Toast toast = Toast.makeText(context,
						result, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();	

			}
		}
	}
}
