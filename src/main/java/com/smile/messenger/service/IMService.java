/*
 * Runs as a bound Android service that talks to a chat web backend over HTTP POST: it sends text
 * or multipart file messages, fetches room member lists, polls for new messages and logs out.
 * Clients bind, get the service through IMBinder's getService, call setContext, and then call
 * MessageChatRoom, which fetches once and then polls every 15 seconds on a Timer, broadcasting
 * each non-null result as MESSAGE_TIMER_COMING. Each failed poll increments the static timerLogout
 * counter. When the counter reaches 12, a TIMER_LOGOUT broadcast goes out, either from the polling
 * task while the app is in the foreground or from the separate timer started by TimerLogout. All
 * broadcasts are limited to this app's package, and results are passed on as raw response strings
 * for callers to parse.
 */
package com.smile.messenger.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServiceConnect;
import com.smile.framework.utils.SmileUtils;
import com.smile.messenger.data.ChatData;
import com.smile.messenger.data.MessageData;
import com.selbera.resource.DownloadFileAsyncTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * doFileUpload blocks the calling thread until the server answers; the polling tasks run on each
 * Timer's own background thread.
 */
public class IMService extends Service implements MessengerInterface{

	/**
	 * Replaced by each ParseFriendsList call, so it holds only the latest parse.
	 */
	ArrayList<HashMap<String,String>> DataArrayList;
	
	ChatData cdata = new ChatData();
	
	private final IBinder mBinder = new IMBinder();
	
	private boolean authenticatedUser = false;
	
	/**
	 * timer drives message polling and is recreated after CancelTimer; timer10Mins drives the
	 * logout check and is created once and never cancelled in this class.
	 */
	Timer timer,timer10Mins;
	
	/**
	 * Used both as the delay before the first poll and as the period between polls, in
	 * milliseconds.
	 */
	private final int UPDATE_TIME_PERIOD = 15000; // 15 sec polling
	
	public static final String FRIEND_LIST_UPDATED = "Friend List Updated";
	
	/**
	 * Static, so it is shared by both timer tasks; it counts consecutive polls that returned null
	 * and is reset by any non-null poll.
	 */
	static int timerLogout = 0;
	
	private final long UPDATE_TIME_PERIOD_FOR_LOGOUT = 15000; // 15 sec polling 
	
	/**
	 * Set by the polling task when the failure limit is reached while the app is not in the
	 * foreground, so the UI can read it later through isTimerOverInBackground.
	 */
	boolean activityInBackgroung;
	
	public static final String MESSAGE_TIMER_COMING = "Message Timer Coming";
	
	public static final String TIMER_LOGOUT = "10 mins over no network";
	
	String Message_result;
	
	HttpEntity resEntity;
	
	/**
	 * 12 consecutive failures times the 15 s period gives 180 s, about three minutes without a
	 * response.
	 */
	private final int TIMER_LOGOUT_COUNT = 12; // count 12 for 3 minutes timer over sent logout
	
	/* Service<=> Activity interact each other*/
	
	public class IMBinder extends Binder {

		/**
		 * Returns the running service itself, so a bound client in the same process calls its
		 * methods directly.
		 */
		public MessengerInterface getService() {

			return IMService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return mBinder;
	}
	
	/**
	 * The chat message id that the polling task sends on every tick; it starts at "0" and clients
	 * advance it through setMessageChatId.
	 */
	String messageChatId = "0";
	
	Context mContext;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// Cached for isNetworkConnected; a call to that method before onCreate would find it null.
		conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
	}
	
	@Override
	public String sendMessage(String userId, String RoomId, String Message, String Type) {
		
		String res = sendMessageList(userId,RoomId,Message,Type);
		
		Log.d("TYpe", Type);
		
		return res;
	}
	
	@Override
	public String doFileUpload(String userId, String RoomId, String message,String type,String path)
	{
		try {
			
			// Every field is sent as a multipart form part, with ids and type as UTF-8 text.
			MultipartEntity reqEntity = new MultipartEntity();

			reqEntity.addPart("groupid", new StringBody(RoomId,
					"text/plain", Charset.forName("UTF-8")));
			
			reqEntity.addPart("userid", new StringBody(userId,
					"text/plain", Charset.forName("UTF-8")));
			
			reqEntity.addPart("type", new StringBody(type,
					"text/plain", Charset.forName("UTF-8")));
			Log.d("path",""+path);
			// An empty path means no attachment; a null path throws here and lands in the catch,
			// which returns "".
			if(!path.equals(""))
			{
				// The file is sent as the msg part, labeled application/zip whatever its real
				// content.
				reqEntity.addPart("msg", new FileBody(new File(path), "application/zip"));				

			}
			else
			{
				// types 5 and 6 send the text itself instead of a file
				if(type.equals(String.valueOf(SmileUtils.MESSAGE_CONTACT)))
				{
					Log.d("inside imservice file upld","@@@@@@@@@@");
					reqEntity.addPart("msg", new StringBody(message,
							"text/plain", Charset.forName("UTF-8")));					
				}
				else if(type.equals(String.valueOf(SmileUtils.MESSAGE_LOCATION)))
				{
					reqEntity.addPart("msg", new StringBody(message,
							"text/plain", Charset.forName("UTF-8")));
				}
				
			}
			// Reached with no msg part at all when path is empty and the type is neither contact
			// nor location.
			HttpClient client = new DefaultHttpClient();
			
	        HttpPost postRequest = new HttpPost("https://www.chat-host.example/WDM/selbera_new/webservices/chatinsert.php");
			
	        postRequest.setHeader("Content-type", "application/json");
	        postRequest.setHeader("Accept", "application/json");
	        
			HttpPost post = new HttpPost("https://www.chat-host.example/WDM/selbera_new/webservices/chatinsert.php");
			post.setEntity(reqEntity);
			// Executes post, which carries the multipart entity, and blocks until the response
			// arrives.
			HttpResponse response = client.execute(post);    
			// The response body, decoded as UTF-8, is the value returned to the caller.
			String responseStr=EntityUtils.toString(response.getEntity() ,"UTF-8");
			Log.d("out response",""+responseStr);
			client.getConnectionManager().shutdown();
			return responseStr;
		}
		catch (Exception e) {
			Log.i("Exception in uploading file",""+e);
			
		}
		// Any exception (missing file, network failure, null path) yields an empty string rather
		// than null.
		return "";
	}
	
	private String sendMessageList(String userId, String roomId,String Message,String Type) {
			
			// The initial capacity of 2 only sizes the list; it grows to hold the four fields.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			System.out.println("IMSERVICE--- sendMessage---roomId "+roomId+"/ usernameText"+userId);
			
			nameValuePairs.add(new BasicNameValuePair("groupid",roomId));
			
			nameValuePairs.add(new BasicNameValuePair("userid",userId));
			
			nameValuePairs.add(new BasicNameValuePair("msg",Message));
			
			nameValuePairs.add(new BasicNameValuePair("type",Type));
			
			HttpResponse response = ServiceConnect.postConnect(null,"https://www.chat-host.example/WDM/selbera_new/webservices/chatinsert.php",nameValuePairs,"IMSERVICE");				
				
			// Whatever the response handler makes of the response is passed back unchanged through
			// sendMessage.
			String responseString = ResponseCodeHandler.responseCodeHTTP(null, response);			
				
			return responseString;
				
		}				
	
	    @Override
		public String JoinChatRoom(String userId,String RoomId) {
		
			// Makes the same request as RefreshFriendsList but returns the raw result to the
			// caller instead of broadcasting it.
			String result = getFriendList(userId,RoomId);
		
			return result;	
		}
		
		
		
		@Override
		public void RefreshFriendsList(String userId,String RoomId) {
		
			System.out.println("updating friends List IMSERVICE coming--RoomId- "+RoomId+"/ usernameText  - "+userId);
			
			String result = getFriendList(userId,RoomId);
			
			// A null result sends nothing, so listeners see only successful refreshes.
			if(result != null)
			{
				Intent i = new Intent(FRIEND_LIST_UPDATED);
				
				i.putExtra("result", result);
				
				// Restricting the intent to the app's package delivers it only to this app's
				// receivers.
				i.setPackage(getPackageName());

				sendBroadcast(i);
			}
		}
		
		boolean refreshFriendList;
		
		@Override
		public void setMessageChatId(String messageChatId,boolean freshFriendListImmediately){
			
			System.out.println("Done Message Chat Id in IMSERVICE-- "+messageChatId);
			
			// The polling task reads this field on every tick, so a new value takes effect from
			// the next poll.
			this.messageChatId = messageChatId;
			
			this.refreshFriendList = freshFriendListImmediately;
		}
		
		
		@Override
	   public String MessageChatRoom(final String userId,final String RoomId,final String Messagechatid) 
		 {
			
		
			System.out.println("sending message id---1st time-  "+Messagechatid+" /RoomId  "+RoomId+"/ "+userId);
		
			// The first fetch uses the Messagechatid argument; later ticks use the messageChatId
			// field instead.
			Message_result = getMessageList(userId,RoomId,Messagechatid);
		
			// A null first fetch neither broadcasts nor starts polling, and null is returned.
			if(Message_result != null)
			{
			
				// An existing timer is reused, so each call adds another repeating task to it;
				// CancelTimer removes them all.
				if(timer == null){
					
					timer = new Timer();
				}
		
				Intent i = new Intent(MESSAGE_TIMER_COMING);
				
				i.putExtra("msg_result", Message_result);
				
				i.setPackage(getPackageName());

				sendBroadcast(i);
		
				
				// The first run comes after 15 s and then every 15 s, on the Timer's background
				// thread.
				timer.schedule(new TimerTask() {			
					
					@Override
					public void run() {		
						
						
						try{
						
							System.out.println("sending message id---in timer-  "+messageChatId+" /RoomId  "+RoomId+"/ "+userId);
						
							Message_result = getMessageList(userId,RoomId,messageChatId);
						
							System.out.println("Message_result in timer--- "+Message_result +" /timerLogout- "+timerLogout);
						
							Intent i = new Intent(MESSAGE_TIMER_COMING);
							
							// For example, 12 consecutive null polls take the counter from 0 to
							// 12, while one non-null poll in between resets it to 0.
							if(Message_result == null)
							{
								timerLogout++;
							}
							if(Message_result != null)
							{
								if(timerLogout != 0){
									
									timerLogout = 0;

								}								
								
								
								i.putExtra("msg_result", Message_result);
								
								i.setPackage(getPackageName());

								sendBroadcast(i);	
								
								Log.i("MESSAGE_TIMER_COMING broadcast sent ","timerLogout "+timerLogout);

							}
						
						
						// Checked on every tick, whether or not this poll succeeded.
						if(timerLogout == TIMER_LOGOUT_COUNT){

							
							try
							{
								// mContext must already have been set through setContext; if it is
								// null this throws, and the catch below only prints the trace.
								boolean foregroud = isAppOnForeground(mContext);
								
								if(foregroud)
								{
									// Clears the background flag and resets the counter before
									// telling the foreground UI to log out.
									setBooleanBackInBackground(false);
									
									timerLogout = 0;
									
									Intent i1 = new Intent(TIMER_LOGOUT);
									
									i1.putExtra("time_over", true);
									
									i1.setPackage(getPackageName());

									sendBroadcast(i1);	
									
									Log.i("IMSERVICE","TIMER_LOGOUT "+TIMER_LOGOUT+" broadcast sent ");
								}
								else
								{
									Log.i("IMSERVICE","Activity is in background unable to sent broadcast sent ");
									
									// The counter is not reset here, so the flag records that the
									// limit was reached while no screen could react.
									setBooleanBackInBackground(true);
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						
						else{
								
								Log.i("MESSAGE_TIMER_COMING returned null","");								
								
				
							}
						
						// The tick only clears this flag; setting it to true has no other effect
						// in this class.
						if(refreshFriendList){
							
							refreshFriendList = false;
						}
						
					
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
				},UPDATE_TIME_PERIOD,UPDATE_TIME_PERIOD); 
		
			}
		
			// Returns the first fetch's result; later results arrive only through broadcasts.
			return Message_result;	
			
		}
	   
	   @Override
	   public boolean isTimerOverInBackground() {
		   
		return activityInBackgroung;
	}
	   	   
	   @Override
	   public void setBooleanBackInBackground(boolean activityInBackground) {
		
		this.activityInBackgroung = activityInBackground;
	}
	   
	   @Override
	   public boolean TimerLogout(final String userId,final String RoomId,final String Messagechatid)
	   {
		   // Created once and reused, so each call schedules another repeating check on it.
		   if(timer10Mins == null)
		   {
			   timer10Mins = new Timer();
		   }
		   
		   timer10Mins.schedule(new TimerTask() {			
				
				@Override
				public void run() {		
					
					
					try{
									
							System.out.println("Coming to Log out Timer 10 mins - "+timerLogout);
						
							// Shares the static counter with the polling task, so whichever timer
							// sees 12 first resets it and broadcasts; this check ignores
							// foreground state.
							if(timerLogout == TIMER_LOGOUT_COUNT)
							{
								timerLogout = 0;
								
								Intent i = new Intent(TIMER_LOGOUT);
								
								i.putExtra("time_over", true);
								
								i.setPackage(getPackageName());

								sendBroadcast(i);	
								
								Log.i("IMSERVICE","TIMER_LOGOUT "+TIMER_LOGOUT+" broadcast sent ");
							}
							else{
								
								Log.i("IMSERVICE","TIMER_LOGOUT 10 mins not over yetover to logout ");
								
								
							}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
				}
			},UPDATE_TIME_PERIOD_FOR_LOGOUT,UPDATE_TIME_PERIOD_FOR_LOGOUT); 
			   
			   
	   
		// Always false; the outcome reaches clients only through the TIMER_LOGOUT broadcast.
		return false;
	}
	
	private String getFriendList(String userId,String roomId) {
        
		
		System.out.println("Going to get Friends List-  roomId- "+roomId+"   / usernameText / "+userId);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		
		nameValuePairs.add(new BasicNameValuePair("userid",userId));
		
        nameValuePairs.add(new BasicNameValuePair("groupid",roomId));
        
        // Stays null if the request fails, returns null or throws, so callers get null on any
        // failure.
        String responseString = null;
        
        
           try
           {
        	   HttpResponse response = ServiceConnect.postConnect(null,"https://www.chat-host.example/WDM/selbera_new/webservices/testing_chatonline.php",nameValuePairs,"IMSERVICE");
				
        	   if(response!=null)
        	   {
        		   responseString = ResponseCodeHandler.responseCodeHTTP(null, response);
					
        	   }
					
        	   if(SmileUtils.DEBUG)System.out.println("Response in IMSERVICE -  "+responseString);
           }
           catch(Exception e)
           {
					
        	   e.printStackTrace();
           }
		
        System.out.println("responseString in getfriendList IMService---"+responseString);
		
		return responseString;
	}
	
	private String getMessageList(String userId,String roomId,String Messagechatid) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		
		nameValuePairs.add(new BasicNameValuePair("userid",userId));
		
        nameValuePairs.add(new BasicNameValuePair("groupid",roomId));
        
        nameValuePairs.add(new BasicNameValuePair("chatmsgid",Messagechatid));

		HttpResponse response = 
    		ServiceConnect.postConnect(null,"https://www.chat-host.example/WDM/selbera_new/webservices/chatselect.php",nameValuePairs,"IMSERVICE");				
			
			String responseString = null;
			
			System.out.println("response in IMservice----for timer-  "+response);
			
			// A null response gives a null result, which the polling task counts as a failed poll.
			if(response!=null)
			{
				responseString = ResponseCodeHandler.responseCodeHTTP(null, response);							
			}	

		return responseString;	
		
		
	}
	
	   @Override
		public void CancelTimer(){
			
		   System.out.println("IMSERVICE--- CancelTimer");
		   
		   
		   if(timer != null){
			   
			   
			   // A cancelled Timer cannot schedule again, so after cancel and purge the field is
			   // nulled and the next MessageChatRoom creates a new timer; timer10Mins keeps
			   // running.
			   timer.cancel();
				
			   timer.purge();
		   
			   timer = null;
		   }
		   
			
			
		}
	   
	   @Override
	   public boolean isNetworkConnected() {
		
		   // getActiveNetworkInfo returns null when there is no default network, and the null
		   // check treats that as disconnected.
		   NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
		   
		   return activeNetwork != null && activeNetwork.isConnected();
		
	   }
		
		public ConnectivityManager conManager = null;
		
		@Override
		public String ChatLogOut(String userid,String groupid) {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			nameValuePairs.add(new BasicNameValuePair("userid",userid));
			  
			nameValuePairs.add(new BasicNameValuePair("groupid",groupid));
			
			HttpResponse response = ServiceConnect.postConnect(null,"https://www.chat-host.example/WDM/selbera_new/webservices/chatlogout.php",nameValuePairs,"IMSERVICE");				
				
			String responseString = null;
			
			// With no response the method returns null instead of a handler result.
			if(response!=null)
			{
				responseString = ResponseCodeHandler.responseCodeHTTP(null, response);							
				
			
			}
			
			return responseString;
		}
		
		@Override
		public ArrayList<HashMap<String,String>> ParseFriendsList(String result)
		{
			DataArrayList = new ArrayList<HashMap<String,String>>();
			
			try
			{
				// Expects an object with a detail array of objects holding id and username, e.g.
				// {"detail":[{"id":" 7 ","username":"ann"}]} becomes one map {id=7, username=ann}
				// after trimming.
				JSONObject jobj = new JSONObject(result);
				
				JSONArray jar = jobj.getJSONArray("detail");
				
				for(int i=0;i<jar.length();i++)
				{
					HashMap<String,String> temp = new HashMap<String, String>();
					
					JSONObject objTemp = jar.getJSONObject(i);
					
					temp.put("id", objTemp.getString("id").toString().trim());
					
					temp.put("username", objTemp.getString("username").toString().trim());
	
					DataArrayList.add(temp);
				}
			}
			catch(Exception e)
			{
				// On malformed JSON or a missing key, the entries parsed so far are kept, so the
				// result is never null but may be partial or empty.
				Log.i("Catch in IMSERVICE PARSEFRIENDSLIST",""+e);
			}
			return DataArrayList;
			
		}
	   
	   
		@Override
		public String RefereshFriendsList(String userId,String RoomId) {
		
		   // Uses a different endpoint from getFriendList and returns the raw string without
		   // broadcasting.
		   String result = getRefereshedList(userId,RoomId);
		
		return result;	
		}
		
		private String getRefereshedList(String userId,String roomId) {

			
			   List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				
				nameValuePairs.add(new BasicNameValuePair("userid",userId));
				
		        nameValuePairs.add(new BasicNameValuePair("groupid",roomId));
		        
		        String responseString = null;
				
				try
				{
					HttpResponse response = ServiceConnect.postConnect(null,"https://www.chat-host.example/WDM/selbera_new/webservices/refreshgrouplist.php",nameValuePairs,"IMSERVICE");	
					if(response!=null)
					{
						responseString = ResponseCodeHandler.responseCodeHTTP(null, response);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				System.out.println("responseString in getfriendList IMService---"+responseString);
			
				return responseString;
		  }
	  
		private boolean isAppOnForeground(Context context) {
			
			 boolean isInForeground = false;
			  ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			  List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			  // getRunningAppProcesses may return null, which counts as not in the foreground.
			  if (appProcesses == null) {
			    return false;
			  }
			  final String packageName = context.getPackageName();
			  for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			    // Matches only a process whose name equals the package name and whose importance
			    // is IMPORTANCE_FOREGROUND.
			    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
			      isInForeground = true;
			      break;
			    }
			  }
			  return isInForeground;
			
		}
		
		@Override
		public void setContext(Context context) {
			
			// Must be set before the polling failure limit is reached, because isAppOnForeground
			// queries system services through it.
			this.mContext = context;
			
		}
		
		@Override
		public void downloadFile(Context context,String url, String fileName, int pos) {
			
			// execute this when the downloader must be fired
			final DownloadFileAsyncTask downloadTask = new DownloadFileAsyncTask(context,url, fileName,pos);
			// The task receives url and fileName joined directly, e.g. "files/" + "a.jpg" gives
			// "files/a.jpg", so url must end with any separator it needs; the download runs
			// asynchronously and this method returns at once.
			downloadTask.execute(url + fileName);
		}

		@Override
		public String MessageChatRoom(String userId, String RoomId,
				String MessageChatId, ArrayList<MessageData> arr) {
			return null;
		}

		@Override
		public String sendMessage(String userId, String roomId,
				String message, String type,
				Handler sendMessageHandler) {
			return null;
		}
		
	}
