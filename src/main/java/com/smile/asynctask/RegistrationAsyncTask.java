/*
 * Sends a registration form as a multipart POST on a background thread. On success it stores the
 * returned user details in UserDetailsSmile and saves them through CommonsSmile. doInBackground
 * reduces the server's JSON to one string: "yes", a server warning text, or "no". onPostExecute
 * branches on that string, messaging the caller's Handler on "yes" and showing a toast otherwise.
 * A progress dialog is shown in onPreExecute and dismissed in onPostExecute.
 */
package com.smile.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.framework.utils.UserDetailsSmile;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * REGISTER TASK CLASS
 */
public class RegistrationAsyncTask extends AsyncTask<Object, String, String> {

	String name, birthDate, emailId, password, responseStr;
	Context context;
	String response;
	String profileImage;
	ProgressDialog mProgressDialog;
	Handler handler;
	

	/**
	 * Only stores the arguments. profileImage is a local file path, or empty when no image is
	 * sent.
	 */
	public RegistrationAsyncTask(Context context, String name, String birthDate,
			String emailId, String password, String profileImage,Handler handler) {
		try {
			this.name = name;
			this.birthDate = birthDate;
			this.emailId = emailId;
			this.password = password;
			this.context = context;
			this.profileImage = profileImage;
			this.handler = handler;
			Log.i("to find error in profile image   -->async ",""+profileImage);
		} catch (Exception e) {
			Log.i("RegestrationAsyncTask constructor", " " + e);
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("Registering Your Profile Please Wait ... ");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		} catch (Exception e) {

			Log.i("Catch in RegistrationAsyncTask on pre execute", "" + e);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
			// A reply that is neither "yes" nor a "no" with a warning is reported as "no".
			responseStr = "no";
			HttpClient httpClient = null;
			try {
			Log.i("What i am sending for registration", name + birthDate
					+ emailId);
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			
			entity.addPart("username", new StringBody(name, "text/plain",
					Charset.forName("UTF-8")));
			entity.addPart("birthDate", new StringBody(birthDate,
					"text/plain", Charset.forName("UTF-8")));
			// yearold is always sent as "1", whatever birthDate holds.
			entity.addPart("yearold", new StringBody("1",
					"text/plain", Charset.forName("UTF-8")));
			entity.addPart("emailId", new StringBody(emailId, "text/plain",
					Charset.forName("UTF-8")));
			Log.i("profileImage",""+profileImage);
			entity.addPart("password", new StringBody(password, "text/plain",
					Charset.forName("UTF-8")));
			// A null profileImage throws here and the catch turns the result into "no". An empty
			// one sends no image part.
			if (!profileImage.equals("")) {
				entity.addPart("profileImage", new FileBody(new File(
						profileImage), "application/zip"));
			}
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost(
					"https://www.server.example/WDM/selbera_new/webservices/user_register.php");
			httpPost.setEntity(entity);
			HttpResponse responseHTTP = httpClient.execute(httpPost);
			HttpEntity resEntity = responseHTTP.getEntity();
			response = EntityUtils.toString(resEntity, HTTP.UTF_8);
			Log.i("Resgistration out response", ""+response);
			// The client is shut down right after the body is read, because the JSON parsing below
			// needs only the string.
			httpClient.getConnectionManager().shutdown();

	       
			// Malformed JSON or a missing "response" key throws and ends in "no".
			JSONObject mainJsonObj = new JSONObject(response);
			if (mainJsonObj.getString("response").equals("yes")) {
				JSONArray jsonArray = mainJsonObj.getJSONArray("detail");
				UserDetailsSmile.setLoginFromWeb(true);
				UserDetailsSmile.setLoginFromFaceBook(false);
				// Each entry overwrites the same static fields, so with several entries the last
				// one wins. An empty array sets no details but still saves and reports "yes".
				for (int i = 0; i <= jsonArray.length() - 1; i++) {
					JSONObject userJson = jsonArray.getJSONObject(i);
					Log.i("JSONObject", ""+userJson);
					
					UserDetailsSmile.setId(userJson.getString("id"));
					UserDetailsSmile.setUserName(userJson.getString("firstname"));
					UserDetailsSmile.setImageUrl(userJson.getString("userimage"));
					UserDetailsSmile.setImageName(userJson.getString("imagename"));
					UserDetailsSmile.setOkRefreshImage(true);
					if(SmileUtils.DEBUG)
					System.out.println("setting image url---- "+userJson.getString("userimage"));
					
					
					
				}
				CommonsSmile.seveUserDetails(context);
				
				responseStr = "yes";
			} else if (mainJsonObj.getString("response").equals("no")) {
				
			// Without a warning the result stays "no", and the generic error toast is shown.
			if (mainJsonObj.has("warning")) {
				responseStr = mainJsonObj.getString("warning");
			}
			}
			

		} catch (Exception e) {
			Log.i("Exception in RegistrationAsyncTask", "" + e);
			responseStr = "no";
			// httpClient is still null if the failure came before it was built, for example a null
			// profileImage.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {

		// The dialog may already be gone if the user cancelled it, or null if onPreExecute failed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();
		}

		if (result.equals("yes")) {
			Message msg = new Message();
			// The caller's Handler tells this outcome apart by arg1 3500, and the message carries
			// nothing else.
			msg.arg1 = 3500;
			handler.sendMessage(msg);
			
			
		} else if (result.equals("no")) {
			Toast toast = Toast.makeText(context,
					"Error while creating your profile..!", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} else {
			// Any other result is the server's warning text, shown as it is.
			Toast toast = Toast.makeText(context,
			result, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();	
			
		}
	}
}
