/*
 * Joins a chat room in the background and gets the list of users online in it. doInBackground
 * posts userid and groupid through ServiceConnect.postConnect, reads the result string from
 * ResponseCodeHandler and parses its "detail" array into ChatFriendsData objects. onPostExecute
 * sends the list to the handler with arg1 20005, unless the task was cancelled.
 */
package com.smile.messanger.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServiceConnect;
import com.smile.framework.utils.SmileUtils;
import com.smile.messenger.data.ChatFriendsData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JoinChatRoomAsyncTask extends
		AsyncTask<Object, Object, ArrayList<ChatFriendsData>> {
	Context context;
	String responseString = null;
	String userid, groupid;
	Handler handler;
	ArrayList<ChatFriendsData> DataArrayList;

	public JoinChatRoomAsyncTask(Context context, String userid,
			String groupid, Handler handler) {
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
	protected ArrayList<ChatFriendsData> doInBackground(Object... params) {
		// Null means cancelled or no reply; a parse failure still gives a list, possibly empty.
		ArrayList<ChatFriendsData> result = null;
		if (!isCancelled()) {
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// these are the data to be posted
				nameValuePairs.add(new BasicNameValuePair("userid", userid));
				nameValuePairs.add(new BasicNameValuePair("groupid", groupid));

				String servletUrl = "http://www.devhost.example/WDM/selbera_new/webservices/testing_chatonline.php";

				HttpResponse respnseObj = ServiceConnect.postConnect(null,
						servletUrl, nameValuePairs, "JoinChaTRoom AsyncTAsk");
				String responseTemp = null;
				if (respnseObj != null) {
					responseTemp = ResponseCodeHandler.responseCodeHTTP(null,
							respnseObj);

				}

				if (SmileUtils.DEBUG)
					System.out.println("Response in JoinChatRoomAsyncTask -  "
							+ responseTemp);
				// A missing reply returns null here, which the handler can tell apart from an
				// empty list.
				if (responseTemp == null) {
					return result;
				}
				// A new list on each run, unlike GetMsgChatAsyncTask, which appends to the
				// caller's list.
				DataArrayList = new ArrayList<ChatFriendsData>();
				// A parse error is only logged, and the entries parsed so far are kept; if the
				// third entry lacks "username", the first two are returned.
				try {
					JSONObject json = new JSONObject(responseTemp);
					// getting response
					JSONArray dataObjectArr = json.getJSONArray("detail");
					for (int i = 0; i < dataObjectArr.length(); i++) {

						ChatFriendsData chatFriendData = new ChatFriendsData();
						JSONObject dataObject = dataObjectArr.getJSONObject(i);
						chatFriendData.setFriendId(dataObject.getString("id")
								.toString().trim());
						chatFriendData.setFriendName(dataObject
								.getString("username").toString().trim());

						// userimage is optional and defaults to an empty string, while id and
						// username must be present.
						if (dataObject.has("userimage"))
							chatFriendData.setProfileImageUrl(dataObject
									.getString("userimage").toString().trim());
						else
							chatFriendData.setProfileImageUrl("");

						DataArrayList.add(chatFriendData);

					}

				} catch (Exception e) {
					Log.i("Catch in   PARSEFRIENDSLIST", "" + e);

				}
				result = DataArrayList;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	@Override
	protected void onPostExecute(ArrayList<ChatFriendsData> result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			Message msg = new Message();
			msg.obj = result;
			// obj is null when there was no reply, otherwise a list of the users parsed.
			msg.arg1 = 20005;
			handler.sendMessage(msg);
		}
	}

}
