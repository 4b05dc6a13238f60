/*
 * Handles Google Cloud Messaging callbacks for this app. On registration it reports the new id to
 * the app server together with the stored user id. Each incoming message becomes a status-bar
 * notification that reopens SmileDashBoard. The deletion, error and recoverable-error callbacks
 * show text through CommonUtilities.displayMessage, and the static helpers at the end only show a
 * toast with the message and the request type.
 */
package com.selbera.resource;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lantarex.services.CommonUtilities;
import com.lantarex.services.ServerUtilitiesC2DM;
import com.google.android.gcm.GCMBaseIntentService;
import com.smile.framework.utils.CommonsSmile;

import java.util.Random;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	static Request_Types reqTypes;

	public GCMIntentService() {
		// The sender id given to the superclass identifies which GCM project this service receives
		// messages for.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context, "Your device registred with GCM", "", null);
		// Passes the user id saved by CommonsSmile together with the new registration id, so the
		// server can address this device.
		ServerUtilitiesC2DM.register(context, null, null, CommonsSmile.getUserDetailObject("user_id"), registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context, "Device Unregistered", "", null);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		try{
			int icon = R.drawable.gh_icon28;
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();

			// The text comes from the "msg" extra; if the intent has no extras at all this call
			// throws, the catch below logs it and no notification is shown.
			String message = intent.getExtras().getString("msg"); 

			Notification notification = new Notification(icon, message, when);
			Intent intentBack =new Intent(context, SmileDashBoard.class);

			intentBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The "showDialog" extra, set to "1", tells SmileDashBoard that it was opened from
			// this notification.
			intentBack.putExtra("showDialog","1");

			notification.ledOnMS = 200; //Set led blink
			notification.ledOffMS = 200; //Set led blink
			notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;  
			notification.defaults |= 0x12;

			Random random = new Random();
			// One random number serves as both the PendingIntent request code and the notification
			// id, so each message gets its own notification and pending intent instead of
			// replacing the previous one.
			int notificationId = random.nextInt();
			PendingIntent pendingIntent = PendingIntent.getActivity(context,notificationId, intentBack, 0);

			notification.setLatestEventInfo(context, "Smile GH  ",  "  "+message, pendingIntent);

			mNotificationManager.notify(notificationId, notification);


		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The gcm_deleted string is formatted with the number of messages the server discarded.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message, "", null);
		// notifies user
		generateNotification(context, message, "",null);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId), "", null);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId), "", null);
		// The superclass's answer is returned unchanged, so its retry decision stands.
		return super.onRecoverableError(context, errorId);
	}

	private static void generateNotification(Context context, String message,String request_type, Intent intent) {

		Toast.makeText(context, "Received Message  in GCM RECEIVER--- "+request_type+"/ "+message, Toast.LENGTH_LONG).show();
	}

	private static void defaultNotification(Context context, String message,
			String request_type) {
		Toast.makeText(context, "Received Message  in GCM RECEIVER--- "+request_type+"/ "+message, Toast.LENGTH_LONG).show();

	}

	private static void acceptRequest(Context context, String message, String request_type,Intent intent) {
		Toast.makeText(context, "Received Message  in GCM RECEIVER--- "+request_type+"/ "+message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Kinds of request a message may carry, held in the static reqTypes field.
	 */
	public enum Request_Types {
		friend_request, room_invitation, accept_request, default_not, game_result
	}

}
