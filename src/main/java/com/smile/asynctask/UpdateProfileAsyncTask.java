/*
 * Posts a multipart entity built by the caller to a profile-update endpoint on a background
 * thread, then updates the stored user details from the JSON reply. doInBackground returns "yes"
 * on success and an empty string for any other reply or any exception. onPostExecute forwards that
 * to the caller's Handler as arg1 6758 for "yes" or 8990 for empty, with the string also placed in
 * obj. Unlike registration, no server warning text is passed on.
 */
package com.smile.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.framework.utils.UserDetailsSmile;
import com.selbera.resource.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProfileAsyncTask extends AsyncTask<Object, String, String> {

	String responseStr;
	Context context;
	String response;
	MultipartEntity entity;
	ProgressDialog mProgressDialog;
	Handler handler;
	boolean isFromFacebook;
	
	/**
	 * The entity is sent as given, and its parts are not checked here.
	 */
	public UpdateProfileAsyncTask(Context context, MultipartEntity entity,Handler handler) {
		this.entity =entity;
		this.context = context;
		this.handler =handler;
	}

	@Override
	protected void onPreExecute() {
		try {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(context.getString(R.string.MSG_UPLOADING_PROFILE));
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
			
			
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			
			HttpPost httpPost = new HttpPost(
					"https://www.server.example/WDM/selbera_new/webservices/user_update.php");
		
			httpPost.setEntity(entity);
			HttpResponse responseHTTP = httpClient.execute(httpPost);
			HttpEntity resEntity = responseHTTP.getEntity();
			response = EntityUtils.toString(resEntity, HTTP.UTF_8);
			Log.i("Update out response", ""+response);
			httpClient.getConnectionManager().shutdown();
		
	       
			JSONObject mainJsonObj = new JSONObject(response);
			// This is read before the response check, so a reply without a "detail" array throws
			// and yields an empty result even when response is "yes".
			JSONArray jsonArray = mainJsonObj.getJSONArray("detail");
			if (mainJsonObj.getString("response").equals("yes")) {
				UserDetailsSmile.setLoginFromWeb(!isFromFacebook);
				UserDetailsSmile.setLoginFromFaceBook(isFromFacebook);
				
				// Each entry overwrites the same static fields, so the last entry wins.
				for (int i = 0; i <= jsonArray.length() - 1; i++) {
					JSONObject userJson = jsonArray.getJSONObject(i);
					Log.i("JSONObject", ""+userJson);
					
					UserDetailsSmile.setId(userJson.getString("id"));
					UserDetailsSmile.setUserName(userJson.getString("firstname"));
					UserDetailsSmile.setImageUrl(userJson.getString("userimage"));
					String imagename =userJson.getString("imagename");
					// When the server returns the same image name as the stored one, the locally
					// saved file of that name is removed before the name is stored. A new name
					// deletes nothing.
					if(imagename.equals(CommonsSmile.getUserDetailObject("imagename"))){
						CommonsSmile.deleteProfileImageFile(imagename);
					}
					UserDetailsSmile.setImageName(userJson.getString("imagename"));
					UserDetailsSmile.setOkRefreshImage(true);
					if(SmileUtils.DEBUG)
					System.out.println("setting image url---- "+userJson.getString("userimage"));
					
					System.out.println("getting from commomsmile-----"+CommonsSmile.getUserDetailObject("user_image"));
				}
				CommonsSmile.seveUserDetails(context);
				
				responseStr = "yes";
			}else{
				
				// Any reply other than "yes" maps to the empty string, the same as a failure.
				responseStr = "";
			}

		} catch (Exception e) {
			Log.i("Exception in RegistrationAsyncTask", "" + e);
			responseStr = "";
		}
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {


		if (mProgressDialog != null && mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();
		}
		
		System.out.println("=================================onPostExecute update profile- ================="+result);
		
		// responseStr is only ever "yes" or empty, so non-empty means success.
		if (!result.equals("")) {
			Message msg = new Message();
			msg.arg1 = 6758;
			msg.obj = result;
			handler.sendMessage(msg);
			
    	} else {
			
    		Message msg = new Message();
			msg.arg1 = 8990;
			msg.obj = result;
			handler.sendMessage(msg);	
		}
	}
}
