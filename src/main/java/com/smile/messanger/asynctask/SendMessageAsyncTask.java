/*
 * Posts one chat message to the chat insert web service on a background thread and reports the
 * server's reply through a Handler. doInBackground sends groupid, userid, msg and type as form
 * fields. It returns the body obtained by ResponseCodeHandler, or null if the task was cancelled,
 * no response came back, or the request threw. onPostExecute then sends that string to the handler
 * in a Message with arg1 20015.
 */
package com.smile.messanger.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServiceConnect;
import com.smile.framework.utils.SmileUtils;
import com.smile.messenger.data.ChatFriendsData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendMessageAsyncTask extends AsyncTask <Object,Object,String>{
	
	Context context;
	String userid,groupid,msgType,message;
	Handler handler;
	String responseString = null;
	ArrayList<ChatFriendsData> DataArrayList;
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
	
	public SendMessageAsyncTask(Context context, String userid, String groupid, String message,String msgType, Handler handler) {
		super();
		this.context = context;
		this.userid = userid;
		this.groupid = groupid;
		this.handler = handler;
		this.message = message;
		this.msgType = msgType;
	}
	@Override
	protected String doInBackground(Object... params) {

		if(!this.isCancelled())
		{
			try
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				
				// The room and user ids are printed only when the debug flag is set.
				if(SmileUtils.DEBUG)
				{
					System.out.println("SendMessageAsyncTask--- sendMessage"+"---roomId "+groupid+"/ usernameText"+userid);
				}
				
				
				nameValuePairs.add(new BasicNameValuePair("groupid", groupid));
				nameValuePairs.add(new BasicNameValuePair("userid", userid));
				nameValuePairs.add(new BasicNameValuePair("msg", message));
				nameValuePairs.add(new BasicNameValuePair("type", msgType));
				
				String url="https://www.chathost.example/webservices/chatinsert.php";
				try {
					HttpResponse response = ServiceConnect.postConnect(null, url, nameValuePairs, "SendMessageAsyncTask")  ;
				
					if(response!=null){
						responseString = ResponseCodeHandler.responseCodeHTTP(null, response);
						// Whatever responseCodeHTTP returns, including null, is passed through
						// unchanged to onPostExecute.
						return responseString;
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
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// arg1 20015 is the same tag SendMessageFileUploadAsync uses, so a handler receiving both
		// cannot tell them apart by arg1.
		if(!this.isCancelled())
		{
			Message msg = new Message();
			msg.obj = result;
			msg.arg1  = 20015;
			handler.sendMessage(msg);
			
		}
	}

}
