/*
 * Creates a group on the server by posting a multipart form with the group name, user id, member
 * JSON and an optional image file. Each group row in the reply is then recorded in the local
 * my_groups_new table. A progress dialog shown in onPreExecute is dismissed in onPostExecute,
 * which acts on the returned "response" value: "yes" sends message 3500 to the handler, "no" (also
 * returned on any exception) shows a generic error toast, and any other value is shown as the
 * toast text. The background step also sets static login and group-created flags.
 */
package com.smile.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.smile.db.DbHelper;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.framework.utils.UserDetailsSmile;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupAsyncTask extends AsyncTask<Object, String, String> {

	Context context;
	String groupName, userId;
	String responseStr;
	/**
	 * Sent as its JSON text in the "memberslist" part.
	 */
	JSONObject emailId;

	String response;
	Handler handler;
	ProgressDialog mProgressDialog;

	String profileImage = null;
	DbHelper myDbHelper;

	/**
	 * Exceptions here are only logged; if the DbHelper constructor throws, emailId is never
	 * assigned and stays null.
	 */
	public CreateGroupAsyncTask(Context context, String groupName, String userId, JSONObject emailId, String profileImage, Handler handler) {
		try {
		this.groupName = groupName;
		this.userId = userId;
		this.context = context;
		this.profileImage = profileImage;
		this.handler = handler;
		myDbHelper = new DbHelper(context);
		this.emailId = emailId;
		Log.i("to find error in CreateGroupAsyncTask image   -->async ", "" + profileImage);
		}
		catch (Exception e) {
			Log.i("CreateGroupAsyncTask constructor", " "+e);
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("Please wait creating Group... ");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The user may dismiss the dialog while the request continues, which is why
			// onPostExecute checks isShowing before dismissing.
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
		catch (Exception e) {
			Log.i("Catch in CreateGroupAsyncTask on pre execute", ""+e);
		}
	}

	@Override
	protected String doInBackground(Object... params) {

		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("groupname", new StringBody(groupName, "text/plain", Charset.forName("UTF-8")));
			entity.addPart("userid", new StringBody(userId, "text/plain", Charset.forName("UTF-8")));
			entity.addPart("memberslist", new StringBody(emailId.toString(), "text/plain", Charset.forName("UTF-8")));

			// The image part is added only for a non-null, nonempty file path.
			if (profileImage != null) {
				if (!profileImage.equals("")) {
					entity.addPart("groupimage", new FileBody(new File(profileImage), "application/zip"));
				}
			}
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost post = new HttpPost("http://www.server.example/webservices/groupcreation.php");

			post.setEntity(entity);
			HttpResponse httpResponse = client.execute(post);
			// The body is read fully as UTF-8 before the connection manager is shut down below,
			// since the entity cannot be read afterwards.
			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			if (SmileUtils.DEBUG) {
			Log.i("CreateGroupAsyncTask  response==> ", "" + response);

			}
			  client.getConnectionManager().shutdown();

			JSONObject mainJsonObj = new JSONObject(response);
			// Only a "yes" reply stores the returned groups and sets the created flag; both
			// branches return the server's response value.
			if (mainJsonObj.getString("response").equals("yes")) {
				JSONArray jsonArray = mainJsonObj.getJSONArray("detail");
				UserDetailsSmile.setLoginFromWeb(true);
				UserDetailsSmile.setLoginFromFaceBook(false);
				for (int i = 0; i <= jsonArray.length() - 1; i++) {
					JSONObject groupJson = jsonArray.getJSONObject(i);
					updateMyGroups(groupJson) ;
				}

				CommonsSmile.setGroupCreated(true);
				responseStr = mainJsonObj.getString("response");
			} else {
				responseStr = mainJsonObj.getString("response");
			}

			return responseStr;
		} catch (Exception ex) {
			Log.i("Exception in CreateGroupAsyncTask", "" + ex);
		}
		// Reached on any exception, such as a network failure, unparsable JSON or a missing key,
		// so onPostExecute shows the generic error toast.
		return "no"  ;
	}
	
	
	/**
	 * Builds a row of id, groupname, groupimage and a creation stamp and inserts it into
	 * my_groups_new, opening and closing the database for each group. Failures are printed and
	 * ignored, so the loop in doInBackground continues with the remaining groups.
	 */
	public void updateMyGroups(JSONObject groupJson) {

		try {
			myDbHelper.openDataBase();
				ArrayList<String> list = new ArrayList<String>();
				list.add(groupJson.getString("id"));
				list.add(groupJson.getString("groupname"));
				list.add(groupJson.getString("groupimage"));
				
				
				java.util.Date dateObject = new java.util.Date();
				dateObject.getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				String date = dateFormat.format(dateObject);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String time = sdf.format(Long.valueOf(dateObject.getTime()));
				// Date and time are joined with no separator, giving the pattern dd/MM/yyyyHH:mm.
				list.add(date + time);
				
				myDbHelper.InsertToMyGroups("my_groups_new", list);
				
			myDbHelper.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(String result) {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// result is never null here, because doInBackground returns either the string read with
		// getString, which throws rather than return null, or "no".
		if (result.equals("yes")) {

			Message msg = new Message();
			msg.arg1 = 3500;
			handler.sendMessage(msg);
		} else if (result.equals("no")) {

			Toast toast = Toast.makeText(context, "Error while creating Group..!", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// Any other server value, such as an error text, is shown verbatim.
			Toast toast = Toast.makeText(context, result, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
