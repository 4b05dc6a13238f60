/*
 * Posts login parameters to the given URL and, on a "yes" reply, copies the returned user fields
 * into the static UserDetailsSmile store and persists them with seveUserDetails. A loading bar is
 * shown for the duration, and the outcome string goes to the handler in a SIGN_IN_MESSAGE. The
 * outcome is "yes" on success, "no" on a non-200 status or any exception, and null when no
 * response arrived. A 200 reply whose response is not "yes" passes on the raw body.
 */
package com.smile.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.HandlerConstants;
import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;
import com.smile.framework.utils.SmileUtils;
import com.smile.framework.utils.UserDetailsSmile;
import com.selbera.resource.R;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTask<Void, Void, String> {

	Activity activity;
	Handler handler;
	String fromWhere, url;
	boolean isFromFacebook;
	List<NameValuePair> nameValuePair;
	final String TAG=LoginAsyncTask.class.getSimpleName();

	public LoginAsyncTask(Activity activity, String url,List<NameValuePair> nameValuePair, Handler handler, String fromWhere, boolean isFromFacebook) {
		this.activity = activity;
		this.nameValuePair = nameValuePair;
		this.handler = handler;
		this.fromWhere = fromWhere;
		this.isFromFacebook = isFromFacebook;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			CommonsSmile.startLoadingBar(activity, activity.getString(R.string.TOAST_LOGGING), null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		String resString = null;
		try {

			HttpResponse httpResponse = ServerConnect.postConnect(activity, url, nameValuePair, TAG);
			System.out.println("httpResponse= " + httpResponse);
			// A missing response delivers null as the message object.
			if (httpResponse == null) {
				return resString;
			}
			int responseCode = ResponseCodeHandler.getResponseCode(httpResponse);
			if (responseCode == 200) {
				resString = ResponseCodeHandler.getResponseHTTP(activity, httpResponse);
				Log.d(TAG, "Response inside 200 resString - > " + resString);
				JSONObject mainJsonObj = new JSONObject(resString);
				// Read before "response" is checked, so a reply without "detail" throws and the
				// task returns "no".
				JSONArray jsonArray = mainJsonObj.getJSONArray("detail");
				if (mainJsonObj.getString("response").equals("yes")) {
					// The two login-source flags are always set opposite to each other, from
					// isFromFacebook.
					UserDetailsSmile.setLoginFromWeb(!isFromFacebook);
					UserDetailsSmile.setLoginFromFaceBook(isFromFacebook);
					// Every element overwrites the same static fields, so with several entries the
					// last one wins.
					for (int i = 0; i <= jsonArray.length() - 1; i++) {
						JSONObject userJson = jsonArray.getJSONObject(i);
						Log.i("JSONObject", "" + userJson);
						UserDetailsSmile.setId(userJson.getString("id"));
						UserDetailsSmile.setUserName(userJson.getString("firstname"));
						UserDetailsSmile.setImageUrl(userJson.getString("userimage"));
						
						// Facebook logins send a full path; only the file name is kept
						if (isFromFacebook) {
							// For example, "a/b/pic.jpg" splits into ["a", "b", "pic.jpg"] and
							// "pic.jpg" is kept; a name without a slash is kept whole.
							String[] imgArr = userJson.getString("imagename").split("[/]");
							String ImageName = imgArr[imgArr.length-1];
							System.out.println("Storing image - " + ImageName);
							UserDetailsSmile.setImageName(ImageName);
						} else {
							UserDetailsSmile.setImageName(userJson.getString("imagename"));
						}	
						
						UserDetailsSmile.setPhoneNo(userJson.getString("phone_no"));
						
						UserDetailsSmile.setOkRefreshImage(true);
						if (SmileUtils.DEBUG) {
							System.out.println("setting image url---- " + userJson.getString("userimage"));

						}
					}
					
					// Saved once after the loop, so only the final values of the static fields are
					// persisted.
					CommonsSmile.seveUserDetails(activity);
					return "yes";
				}
			} else {
				resString = "no";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "no";
		}
		// Reached with the raw body when the status was 200 but the response was not "yes", or
		// with "no" for any other status.
		return resString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			CommonsSmile.stopLoadingBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.arg1 = HandlerConstants.SIGN_IN_MESSAGE;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
