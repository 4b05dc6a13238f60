/*
 * Sends a chat message as a multipart POST to the chat insert service, attaching a file when a
 * path is given. doInBackground builds parts for groupid, userid and type, then chooses the msg
 * part from the path and message type. It runs the request with a new DefaultHttpClient and reads
 * the whole body as UTF-8. onPostExecute forwards that body, or null, to the handler with arg1
 * 20015.
 */
package com.smile.messanger.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smile.framework.utils.SmileUtils;
import com.smile.messenger.data.ChatFriendsData;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendMessageFileUploadAsync extends AsyncTask <Object,Object,String>{
	
	Context context;
	String userid,groupid,msgType,message;
	String path;
	Handler handler;
	String responseString = null;
	ArrayList<ChatFriendsData> DataArrayList;
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
	
	public SendMessageFileUploadAsync(Context context, String userid, String groupid, String message,String msgType,String path, Handler handler) {
		super();
		this.context = context;
		this.userid = userid;
		this.groupid = groupid;
		this.handler = handler;
		this.message = message;
		this.msgType = msgType;
		this.path = path;
	}
	@Override
	protected String doInBackground(Object... params) {

		if(!this.isCancelled())
		{
			try
			{
				MultipartEntity multipartEntity;
				HttpClient httpclient;
				multipartEntity = new MultipartEntity();
				
				multipartEntity.addPart("groupid",
					    new StringBody(groupid, "text/plain", Charset.forName("UTF-8")));
					multipartEntity.addPart("userid",
					    new StringBody(userid, "text/plain", Charset.forName("UTF-8")));
					multipartEntity.addPart("type",
						    new StringBody(msgType, "text/plain", Charset.forName("UTF-8")));
					
					Log.d("path",""+path);
					// path must not be null, since equals is called on it. A non-empty path wins
					// over the type: the file is attached as msg with type application/zip
					// whatever msgType says.
					if (!path.equals("")) {
						multipartEntity.addPart("msg", new FileBody(new File(path), "application/zip"));
					
					} else if(msgType.equals(String.valueOf(SmileUtils.MESSAGE_CONTACT)))
					{
						
						Log.d("inside imservice file upld","@@@@@@@@@@");
						multipartEntity.addPart("msg",
							    new StringBody(message, "text/plain", Charset.forName("UTF-8")));
					}else if(msgType.equals(String.valueOf(SmileUtils.MESSAGE_LOCATION)))
					{
						multipartEntity.addPart("msg",
							    new StringBody(message, "text/plain", Charset.forName("UTF-8")));
					}
					
				
				httpclient = new DefaultHttpClient();
				HttpPost request = new HttpPost("https://www.chathost.example/webservices/chatinsert.php");
				request.setHeader("Content-type", "application/json");
				request.setHeader("Accept", "application/json");
				HttpPost httppost = new HttpPost("https://www.chathost.example/webservices/chatinsert.php");
				httppost.setEntity(multipartEntity);
				HttpResponse response = httpclient.execute(httppost);
				// The body is read before the connection manager is shut down, since the entity's
				// stream comes from those connections.
				responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (SmileUtils.DEBUG) {
				    Log.d("file upload response > ", "" + responseString);
				}
				// Shutting down releases the client's connections. It is skipped when execute or
				// reading throws, as control jumps to the catch.
				httpclient.getConnectionManager().shutdown();

			} catch (Exception e) {
				e.printStackTrace();

				
				} 
		}
		// responseString starts null and stays null on any exception before it is assigned, so the
		// handler then receives null.
		return responseString;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(!this.isCancelled())
		{
			Message msg = new Message();
			msg.obj = result;
			msg.arg1  = 20015;
			handler.sendMessage(msg);
			
		}
	}

}
