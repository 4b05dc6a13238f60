/*
 * Polls a chat room for new messages on a repeating timer, and runs send, file-upload and logout
 * as background tasks, turning each task result into an app-local broadcast. Every task gets the
 * shared messageHandler, which switches on msg.arg1 and rebroadcasts the result with the package
 * set, so only this app receives it. Poll results also feed a count of consecutive null polls, and
 * that count triggers the timed-logout broadcast. setContext must be called before any other
 * method, since each task, broadcast and system-service lookup reads the context field.
 */
package com.smile.messenger.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smile.framework.utils.SmileUtils;
import com.smile.messanger.asynctask.ChatLogoutAsyncTask;
import com.smile.messanger.asynctask.GetMsgChatAsyncTask;
import com.smile.messanger.asynctask.SendMessageAsyncTask;
import com.smile.messanger.asynctask.SendMessageFileUploadAsync;
import com.smile.messenger.data.ChatData;
import com.smile.messenger.data.MessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;

public class IMServiceAsync implements MessengerInterface {
	/********************************************************************************************
	* Asynchronous way to fetch the messages at an interval of 15 seconds
	******************************************************************************************/
	private final int UPDATE_TIME_PERIOD=15000; 
	private final long UPDATE_TIME_PERIOD_FOR_LOGOUT=15000;
	/**
	 * Number of consecutive null poll results that triggers the timed-logout broadcast; with ticks
	 * every 15000 ms that is about 12 × 15 s = 180 s of failed polls.
	 */
	private final int TIMER_LOGOUT_COUNT=12;
	/**
	 * Offline timer ticks needed before CHECK_NETWORK_CONNECTIVITY is sent; at 1, every tick
	 * without a connection sends it.
	 */
	private final int NETWORK_COUNT=1;
	
	/**
	 * Broadcast action strings; receivers must register these exact values, since each intent is
	 * limited to this package.
	 */
	public static final String START_IMAGE_FILTER="start image filter";
	public static final String CHECK_NETWORK_CONNECTIVITY ="check network connectivity";
	public static final String LOG_OUT ="log out";
	public static final String MESSAGE_SENT ="Message Sent";
	public static final String MESSAGE_TIMER_COMING ="Message Timer Coming";
	public static final String TIMER_LOGOUT ="10 mins over no network";
	public static final String FRIEND_LIST_UPDATED ="Friend List Updated";
	
	Timer timer,timer10Mins;
	Context context;
	/**
	 * Set true when the null-poll limit is reached while the app is not in the foreground, so a
	 * caller can act on it later through isTimerOverInBackground.
	 */
	boolean activityInBackgroung;
	ChatData cdata = new ChatData();
	/**
	 * Created with no Looper, so it is bound to the thread that constructs this object, and
	 * handleMessage runs there rather than on the task or timer threads.
	 */
	Handler messageHandler = new Handler()
	{
		
	       public void handleMessage(Message msg) {
	           
	    	   
	       	// arg1 tells the task results apart: 20025 logout, 20015 send or upload, 20005 poll. A
	       	// null send or logout result is broadcast as a failure; a null poll sends no broadcast.
	       	if(msg.arg1==20025)
	       	{
	       		
	       		String mesg = (String) msg.obj;
	       		
	       			
	       			Log.e("messageHandler","Sending broadcast--20025 ");
	       	    	Intent i=new Intent(LOG_OUT);
	       	      
	       	    	i.putExtra("logout_msg",mesg );
	       	    	i.setPackage(context.getPackageName());
	       	       context.sendBroadcast(i);
	   	   
	       	}
	       	
	       	if(msg.arg1==20015)
	       	{
	       		
	       		String mesg = (String) msg.obj;
	       		
	       			
	       			Log.e("messageHandler","Sending broadcast--20015 ");
	       	    	Intent i=new Intent(MESSAGE_SENT);
	       	      
	       	    	i.putExtra("msg_sent_result",mesg );
	       	    	i.setPackage(context.getPackageName());
	       	       context.sendBroadcast(i);
	   	   
	       	}
	       	
	       	   if(msg.arg1==20005)
	       	{
	       		
	       		ArrayList<MessageData> DataArrayList = (ArrayList<MessageData>) msg.obj;
	       		
	       		if(DataArrayList!=null){
	       			// arg2 carries the fetch task's friend-refresh flag and is forwarded unchanged
	       			// as the refreshFriends extra.
	       			int refreshFriends = msg.arg2;
	       			Log.e("messageHandler","Sending broadcast--20005 ");
	       	    	Intent i=new Intent(MESSAGE_TIMER_COMING);
	       	      
	       	    	i.putExtra("msg_result",DataArrayList );
	       	    	i.putExtra("refreshFriends",refreshFriends);
	       	    	i.setPackage(context.getPackageName());
	       	       context.sendBroadcast(i);
	   	   
	       		}
	       		
	       		
	       	// Counts consecutive null polls, and any non-null result resets the count to 0; for
	       	// example, 11 nulls then a list gives 0, while 12 nulls in a row reach the limit
	       	// below.
	       	if(DataArrayList==null)
	       		timerLogout++;
	       	
		       if(DataArrayList!=null)
		       {
		    	   if(timerLogout!=0)
	    		   timerLogout=0;
		    	   Log.i("MESSAGE_TIMER_COMING broadcast sent ","timerLogout "+timerLogout);
		       }
	       	
	       	// The test is for equality, so the limit fires once per run of nulls. In the
	       	// foreground the count resets and TIMER_LOGOUT is sent; in the background only the
	       	// flag is set and the count keeps climbing past 12, so no broadcast follows until a
	       	// non-null poll resets it.
	       	if(timerLogout==TIMER_LOGOUT_COUNT)
	       	{
	       		try
	       		{
	       		boolean foregroud =  isAppOnForeground(context);
	   			if(foregroud)
	   			{
		    		 setBooleanBackInBackground(false);
		    		 timerLogout=0;
	    			Intent i1=new Intent(TIMER_LOGOUT);
	    			i1.putExtra("time_over",true );
	    			i1.setPackage(context.getPackageName());
         	       	context.sendBroadcast(i1);
         	       	Log.i("IMSERVICE","TIMER_LOGOUT "+"10 mins over no network broadcast sent ");
	       			
	   			}
	   			else
	   			{
	   				Log.i("IMSERVICE","Activity is in background unable to sent broadcast sent ");
	   				setBooleanBackInBackground(true);
	   			}
	       		}
	       		catch (Exception e) 
	       		{
					e.printStackTrace();
				}
	       		
	       	
	       	}
	       	else
	       	{
	       		
	       		Log.i("MESSAGE_TIMER_COMING returned null","");
	       	}
	       
	   	}
	       
	   
	        }
	};
	
	/**
	 * Holds only the most recent poll task, because every tick replaces it.
	 */
	GetMsgChatAsyncTask msgAsyncTask;
	HttpEntity resEntity;
	
	// Last received message id, sent with each poll
	String messageChatId="0";
	/**
	 * Static, so both counters are shared by every instance of this class and persist across
	 * MessageChatRoom calls.
	 */
	static int timerLogout=0;
	static int netwwork_count=0;
	
	public String JoinChatRoom(String userId, String RoomId) {
		return null;
	}
	public ConnectivityManager conManager=null;
	public String sendMessage(String userId, String RoomId, String message, String type) {
		// The outcome arrives later as a MESSAGE_SENT broadcast from messageHandler, not through
		// the null return value.
		new SendMessageAsyncTask(context,userId,RoomId,message,type,messageHandler).execute();
		return null;
	}
	public String sendMessage(String userId, String RoomId, String message, String type,Handler sendMessageHandler) {
		
		return null;
	}
	/**
	 * True only when some running process is named exactly as this package and has foreground
	 * importance; a null process list counts as background.
	 */
	private boolean isAppOnForeground(Context context) {
		  ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		  List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		  if (appProcesses == null) {
		    return false;
		  }
		  final String packageName = context.getPackageName();
		  for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
		     return true;
		    }
		  }
		  return false;
		} 
	
	public String MessageChatRoom(String userId, String RoomId, String MessageChatId) {
		
		return null;
	}
	
	public String MessageChatRoom(final String userId, final String RoomId, String MessageChatId,final ArrayList<MessageData> DataArrayList) {
	

		Log.e("MessageChatRoom",
				"sending message id---1st time-  " + MessageChatId + " /RoomId  " + RoomId
						+ "/ " + userId);
		// The first fetch runs at once with id "0" rather than the MessageChatId argument; later
		// ticks send the messageChatId field, which setMessageChatId keeps current.
		msgAsyncTask = new GetMsgChatAsyncTask(context,userId,RoomId,"0",messageHandler,DataArrayList);
		msgAsyncTask.execute();
		// An existing timer is reused, so each call adds another repeating task to it; only
		// CancelTimer stops them.
		if(timer==null)
		timer = new Timer();

		// First tick after 15000 ms, then every 15000 ms, on the timer's own thread; the catch
		// below keeps an exception from killing that thread and ending all later ticks.
		timer.schedule(new TimerTask() {
			
			 @Override
				public void run() {
				 	try
	               	{
	                  if(SmileUtils.chkConnectionStatus(context))
	                  {
	                	  
	                      netwwork_count=0;             
	       	              msgAsyncTask= new GetMsgChatAsyncTask(context,userId,RoomId,messageChatId,messageHandler,DataArrayList);
	                      msgAsyncTask.execute();
	       	              
	                  }
	                  else
	                  {
	                		  // With NETWORK_COUNT at 1 the count goes from 0 to 1, matches, and
	                		  // resets, so every offline tick broadcasts
	                		  // CHECK_NETWORK_CONNECTIVITY; a connected tick also zeroes it.
	                		  netwwork_count=netwwork_count+1;
	                		  if(netwwork_count==NETWORK_COUNT)
	                		  {
	                			  
	                			
	      						Intent i1=new Intent(CHECK_NETWORK_CONNECTIVITY);
								 Log.e("IMSERVICEASYNC - sending broadcast","CHECK_NETWORK_CONNECTIVITY");
								 netwwork_count=0;
								 i1.putExtra("netwwork_count",true);
								 i1.setPackage(context.getPackageName());
			              	     context.sendBroadcast(i1);
	                 		}
	               	}
				 	}
		       catch (Exception e) {
				e.printStackTrace();
			}
				}
		}, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
		
		return null;
	}

	public String doFileUpload(String userid, String groupid, String message,
			String msgType, String path) {
		// The upload result comes back through messageHandler the same way as a plain send.
		new SendMessageFileUploadAsync(context , userid,groupid, message,  msgType,  path, messageHandler).execute();
		return null;
	}
	
	
	
	public void setMessageChatId(String id, boolean refreshFriendList) {
		
		// Takes effect on the next timer tick, which builds its fetch task from this field.
		this.messageChatId = id;
	}
	public void RefreshFriendsList(String userId, String RoomId) {
		
	}
	public void CancelTimer() {
		System.out.println("IMSERVICE--- CancelTimer");
		// A cancelled Timer cannot schedule again, so the field is cleared to make the next
		// MessageChatRoom create a fresh one; with no timer this does nothing.
		if(timer!=null)
		{
			timer.cancel();
			timer.purge();
			timer=null;
		}
	}
	public boolean isNetworkConnected() {
		// The ConnectivityManager is looked up once and cached in the public field; no active
		// network counts as disconnected.
		if(conManager==null)
			conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conManager.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

public ArrayList<HashMap<String,String>> ParseFriendsList(String result) {
		
		return null;
	}

public String ChatLogOut(String userId, String GroupId) {
	// The logout result is broadcast as LOG_OUT from messageHandler, whether it succeeded or is
	// null.
	new ChatLogoutAsyncTask(context,userId,GroupId,messageHandler).execute();
	return null;
}
public String RefereshFriendsList(String userId, String RoomId) {
	return null;
}

public boolean TimerLogout(String userId, String RoomId,String MessageChatId)
{
	return false;
	
}

public void setContext(Context context) {
	this.context=context;
	
}
public void downloadFile(Context context, String url, String fileName,
		int positionMessage) {
	
}

public boolean isTimerOverInBackground() {
	
	return activityInBackgroung;
}

/**
 * Also called by messageHandler, with true when the null-poll limit hits in the background and
 * false when the foreground broadcast is sent.
 */
public void setBooleanBackInBackground(boolean activityInBackgroung) {
	this.activityInBackgroung=activityInBackgroung;
	
}

}
