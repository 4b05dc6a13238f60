/*
 * Fetches a user's friend list for a group from a web service on a background thread and hands it
 * back through a Handler. onPreExecute shows a toast. doInBackground posts userid and groupid and
 * parses the JSON "detail" array into ChatFriendsData items. onPostExecute wraps the list in a
 * Message with arg1 20004 for the caller's handler. The result is null when the task was cancelled
 * before starting, when no response or body comes back, or when the request throws.
 */
package com.smile.messanger.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServiceConnect;
import com.smile.messenger.data.ChatFriendsData;
import com.selbera.resource.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshFriendsAsyncTask extends AsyncTask <Object,Object,ArrayList<ChatFriendsData>>{
	
	Context context;
	String userid,groupid;
	Handler handler;
	String responseString = null;
	ArrayList<ChatFriendsData> DataArrayList;
	
	@Override
	protected void onPreExecute() {
		
		try {
			// The toast is wrapped in try/catch so that a failure to show it does not stop the
			// task from running.
			Toast.makeText(context, context.getString(R.string.TOAST_UPDATING_FRDS), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPreExecute();
	}
	
	public RefreshFriendsAsyncTask(Context context, String userid, String groupid, Handler handler) {
		super();
		this.context = context;
		this.userid = userid;
		this.groupid = groupid;
		this.handler = handler;
	}
	@Override
	protected ArrayList<ChatFriendsData> doInBackground(Object... params) {

		if(!this.isCancelled())
		{
			try
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("userid", userid));
				nameValuePairs.add(new BasicNameValuePair("groupid", groupid));
				
				String url="https://www.chathost.example/webservices/refreshgrouplist.php";
				try {
					HttpResponse response = ServiceConnect.postConnect(null, url, nameValuePairs, "IMSERVICE")  ;
				
					if(response!=null){
						responseString = ResponseCodeHandler.responseCodeHTTP(null, response);
						
						if(responseString!=null){
							
							// A fresh list is built on each run. If parsing fails partway, the
							// entries parsed before the failing one are still returned, and an
							// empty list is returned when the "detail" lookup itself fails.
							DataArrayList = new ArrayList<ChatFriendsData>();
							
							try {
								JSONObject json = new JSONObject(responseString);
								JSONArray allJSONArray = null;
								allJSONArray = json.getJSONArray("detail");
								// Each array element must carry id, username and userimage. A
								// missing key throws and ends the loop at that element.
								for (int i = 0; i < allJSONArray.length(); i++) {
									ChatFriendsData chatFriendData = new ChatFriendsData();
								    JSONObject obj = allJSONArray.getJSONObject(i);
								    chatFriendData.setFriendId(obj.getString("id").toString().trim());
								    chatFriendData.setFriendName(obj.getString("username").toString().trim());
								    chatFriendData.setProfileImageUrl(obj.getString("userimage").toString().trim());
								    DataArrayList.add(chatFriendData);
								}
							}catch (Exception e) {
								Log.i("Catch in   PARSEFRIENDSLIST",""+e);
							}
							return DataArrayList;
						}
					}
					
		
				} catch (Exception e) {
					
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();

			} 
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<ChatFriendsData> result) {
		super.onPostExecute(result);
		// Nothing is sent when the task was cancelled. Otherwise the handler receives the list, or
		// null, tagged with arg1 20004 so it can tell this result apart from other messages.
		if(!this.isCancelled())
		{
			Message msg = new Message();
			msg.obj = result;
			msg.arg1  = 20004;
			handler.sendMessage(msg);
			
		}
	}

}
