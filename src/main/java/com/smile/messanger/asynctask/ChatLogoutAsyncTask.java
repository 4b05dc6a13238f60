/*
 * Logs the user out of a chat group in the background. doInBackground posts userid and groupid
 * through ServiceConnect.postConnect and passes any response to ResponseCodeHandler to get a
 * result string. onPostExecute then sends that string to the handler, tagged with arg1 20025,
 * unless the task was cancelled.
 */
package com.smile.messanger.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServiceConnect;
import com.smile.messenger.data.ChatFriendsData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatLogoutAsyncTask extends AsyncTask<Object, Object, String> {
	Context context;
	String responseString = null;
	String userid, groupid;
	Handler handler;
	ArrayList<ChatFriendsData> DataArrayList;

	public ChatLogoutAsyncTask(Context context, String userid, String groupid,
			Handler handler) {
		this.context = context;
		this.userid = userid;
		this.groupid = groupid;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		String result = null;
		if (!isCancelled()) {

			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// these are the data to be posted
				nameValuePairs.add(new BasicNameValuePair("userid", userid));
				nameValuePairs.add(new BasicNameValuePair("groupid", groupid));

				String servletUrl = "http://www.devhost.example/WDM/selbera_new/webservices/chatlogout.php";

				// null is passed for the activity argument; postConnect does not use it.
				HttpResponse respnseObj = ServiceConnect.postConnect(null,
						servletUrl, nameValuePairs, "IMSERVICE");
				if (respnseObj != null) {
					result = ResponseCodeHandler.responseCodeHTTP(null,
							respnseObj);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			Message msg = new Message();
			msg.obj = result;
			// The handler identifies this result by arg1 20025; obj may be null when the call
			// failed.
			msg.arg1 = 20025;
			handler.sendMessage(msg);
		}
	}
}
