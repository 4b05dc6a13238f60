package com.smile.messanger.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServiceConnect;
import com.smile.messenger.data.MessageData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches chat messages for a user and group, starting from a given message id, in the background.
 * doInBackground posts the three fields, turns the reply's "detail" array into MessageData objects
 * and appends them to the list the caller passed in. onPostExecute sends that list to the handler
 * with arg1 20005, and with arg2 saying whether any message had chat_status "true".
 */
public class GetMsgChatAsyncTask extends AsyncTask<Object, Object, ArrayList<MessageData>> {
	Context context;
	String responseString = null;
	String userid, groupid, MessageChatId;
	Handler handler;
	/**
	 * Owned by the caller and appended to from the background thread; it is never cleared or
	 * replaced here.
	 */
	private ArrayList<MessageData> DataArrayList;
	/**
	 * Starts at -1 and becomes 1 once any parsed message has chat_status "true"; it never resets
	 * within one run.
	 */
	int refreshFriendList = -1;

	public GetMsgChatAsyncTask(Context context, String userid, String groupid, String MessageChatId,
			Handler handler, ArrayList<MessageData> DataArrayList) {
		this.context = context;
		this.userid = userid;
		this.groupid = groupid;
		this.handler = handler;
		this.MessageChatId = MessageChatId;
		this.DataArrayList = DataArrayList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<MessageData> doInBackground(Object... params) {
		// Stays null if the task is cancelled, no response or result string arrives, or parsing
		// throws.
		ArrayList<MessageData> list = null;
		if (!isCancelled()) {
			try {
				List<NameValuePair> nameValuePairs;
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userid", userid));
				nameValuePairs.add(new BasicNameValuePair("groupid", groupid));
				nameValuePairs.add(new BasicNameValuePair("chatmsgid", MessageChatId));

				String servletUrl = "http://www.devhost.example/WDM/selbera_new/webservices/chatselect.php";

				String result = "";

				HttpResponse respnseObj = ServiceConnect.postConnect(null, servletUrl, nameValuePairs, "IMSERVICE");
				System.out.println("response in IMservice----for timer-  " + respnseObj);
				if (respnseObj != null) {
					result = ResponseCodeHandler.responseCodeHTTP(null, respnseObj);

					if (result != null) {
						// getting response
						JSONObject json = new JSONObject(result);

						// A reply without "detail" throws and the task returns null; if parsing
						// fails midway, messages appended before the failure stay in the caller's
						// list.
						JSONArray dataObjectArr = json.getJSONArray("detail");
						for (int i = 0; i < dataObjectArr.length(); i++) {

							MessageData msgData = new MessageData();
							JSONObject dataObject = dataObjectArr.getJSONObject(i);

							// getString throws if a key is missing, so every listed field is
							// required in each entry.
							msgData.setUserId(dataObject.getString("id").toString().trim());
							msgData.setUserName(dataObject.getString("username").toString().trim());
							msgData.setMsgText(dataObject.getString("message").toString().trim());
							msgData.setMsgDatetime(dataObject.getString("datetime").toString().trim());
							msgData.setMsgId(dataObject.getString("msgid").toString().trim());
							msgData.setMsgType(dataObject.getString("message_type").toString().trim());
							msgData.setUserImage(dataObject.getString("userimage").toString().trim());
							msgData.setMsgChatStatus(dataObject.getString("chat_status").toString().trim());
							// The comparison is case-sensitive, so "True" does not set the flag.
							if (msgData.getMsgChatStatus().equals("true"))
								refreshFriendList = 1;
							msgData.setMsgIsDownloadedStarted(false);

							DataArrayList.add(msgData);
						}
						list = DataArrayList;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	@Override
	protected void onPostExecute(ArrayList<MessageData> result) {
		super.onPostExecute(result);

		if (!isCancelled()) {
			Message msg = new Message();
			msg.obj = result;
			msg.arg1 = 20005;
			// Carries -1 or 1 so the handler knows whether to refresh the friend list.
			msg.arg2 = refreshFriendList;
			handler.sendMessage(msg);
		}
	}

}
