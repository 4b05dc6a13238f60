/*
 * Handles incoming SMS broadcasts and keeps only messages whose text starts with
 * SMILE_SMS_IDENTIFIER. It joins the PDU texts into the shared body field and cuts out the frame
 * id, text color and text. It looks up the sender's contact name, which also fills the photoId
 * field, and stores one inbox_smile row through DbHelper. It then sends an ordered
 * com.selbera.receivesms broadcast, and the final receiver of that broadcast posts a single
 * replaceable notification with the default sound. SEND_SMS and any other action only show a
 * toast.
 */
package com.smile.sms.receiver;

import static com.smile.sms.utils.SMSConstants.SMILE_SMS_IDENTIFIER;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.smile.db.DbHelper;
import com.smile.framework.utils.SmileUtils;
import com.smile.sms.ui.SmsEntry;
import com.selbera.resource.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class SMSReceiver extends BroadcastReceiver {

	public static int MSG_TPE = 0;
	public static final int TOTAL_LENGTH = 8;
	/**
	 * Set by getContactDisplayNameByNumber when the lookup finds a contact, then passed to
	 * updateDatabase as the row's last value; the lookup must run before the insert.
	 */
	String photoId;

	DbHelper myDbHelper;
	/**
	 * Serves as both the notification id and the PendingIntent request code in
	 * generateNotification and notify, so each new notification replaces the previous one.
	 */
	public static int NOTIFICATION_ID = 10034;
	/**
	 * Holds the joined text of the current message and is read again by the ordered-broadcast
	 * callback to build the notification text.
	 */
	String body;
	int minMessageLength = 20;

	@Override
	public void onReceive(Context context, Intent intent) {

		String MSG_TYPE = intent.getAction();
		if (MSG_TYPE.equals("android.provider.Telephony.SMS_RECEIVED")) {

			Bundle bundle = intent.getExtras(); // ---get the SMS message
												// passed in---
			Object[] pdus = (Object[]) bundle.get("pdus");

			SmsMessage[] smsMessage = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				smsMessage[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}

			// Get Sender
			SmsMessage sms = smsMessage[0];

			// Get all messages body content in num of messages-body=joined body
			try {
				// A single PDU or a replace message uses the first PDU's display body; otherwise
				// every PDU's body is appended in arrival order, e.g. PDUs "...Hel" and "lo" give
				// "...Hello".
				if (smsMessage.length == 1 || sms.isReplace()) {
					body = sms.getDisplayMessageBody();
				} else {
					StringBuilder bodyText = new StringBuilder();
					for (int i = 0; i < smsMessage.length; i++) {
						bodyText.append(smsMessage[i].getMessageBody());
					}
					body = bodyText.toString();
				}

				// The prefix, frame id and text color take 8 characters.
				if (body.length() > SMILE_SMS_IDENTIFIER.length() + 1
						&& body.substring(0, SMILE_SMS_IDENTIFIER.length())
								.equalsIgnoreCase(SMILE_SMS_IDENTIFIER)) {

					// Reached only when body has at least prefix length + 2 characters and starts
					// with the prefix, ignoring case. The fixed indexes 7 and 8 line up with it
					// only for a 6-character prefix, and an 8-character body then stores an empty
					// text. The DbHelper is created once per receiver instance.
					if (myDbHelper == null) {
						myDbHelper = new DbHelper(context);
					}

					// Stops lower-priority receivers of the ordered SMS_RECEIVED broadcast from
					// getting matching messages; messages without the prefix pass through
					// untouched.
					abortBroadcast();
					// Frame id is the char at index 6 and text color the hex digit at index 7,
					// stored as its decimal index; the stored text starts at 8 (prefix 6 + 1 + 1).
					String frameId = body.substring(SMILE_SMS_IDENTIFIER.length(),
							SMILE_SMS_IDENTIFIER.length() + 1);
					// Character.digit returns -1 for a character that is not hex, so the color is
					// stored as "-1"; 'a' gives "10" and 'F' gives "15".
					String TextColor = String.valueOf(Character.digit(body.charAt(7), 16));
					System.out.println("frameId-- " + frameId);
					System.out.println("TextColor-- " + TextColor);
					// The sender is taken from the first PDU only.
					String phoneNo = sms.getDisplayOriginatingAddress();
					final String senderName = getContactDisplayNameByNumber(
							context, phoneNo);
					Log.i("Sender Name", "" + senderName);

					// The stored text drops the first 8 characters (prefix, frame id, color).
					updateDatabase(context, body.substring(8).toString(),
							frameId, senderName, TextColor, phoneNo, photoId);

					// This intent broadcast is just to know if the message has
					// been successfully been received
					Intent msgRecieveIntent = new Intent(
							"com.selbera.receivesms");
					msgRecieveIntent.putExtra("msg_received", "1");
					// The result code starts at 0 and the anonymous receiver runs after all
					// others, so the notification appears only if no receiver of
					// com.selbera.receivesms changed the code.
					context.sendOrderedBroadcast(msgRecieveIntent, null,
							new BroadcastReceiver() {

								@Override
								public void onReceive(Context context,
										Intent intent) {
									int resultCode = getResultCode();
									if (resultCode == 0) {
										Intent ni = new Intent(context,
												SmsEntry.class);
										ni.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										// The number is used as the title only when the contact
										// lookup returned an empty name; picURL is passed as null.
										generateNotification(context,
												sms.getOriginatingAddress(),
												body.substring(8).toString(),
												null, ni, "Smile GH SMS : "
														+ senderName,
												senderName);
									}
								}
							}, null, 0, null, null);
				}
			} catch (Exception e) {
				// Any failure in parsing, storing or broadcasting is printed and swallowed, so
				// onReceive returns normally; a failure before abortBroadcast leaves the SMS going
				// on to other receivers.
				e.printStackTrace();
			}

		} else if (MSG_TYPE.equals("android.provider.Telephony.SEND_SMS")) {
			Toast toast = Toast.makeText(context,
					context.getString(R.string.TOAST_SMS_SENT) + MSG_TYPE,
					Toast.LENGTH_LONG);
			toast.show();
		} else {
			Toast toast = Toast.makeText(context,
					context.getString(R.string.TOAST_SIN_ELSE) + MSG_TYPE,
					Toast.LENGTH_LONG);
			toast.show();

		}
	}

	/**
	 * The content title is title (the number) when sender is null or empty.
	 */
	public void generateNotification(Context context, String title,
			String message, String picURL, Intent intent, String tickerText,
			String sender) {
		// Notification section
		long when = System.currentTimeMillis();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);

		if (sender == null || sender.length() == 0)
			mBuilder.setContentTitle(title);
		else
			mBuilder.setContentTitle(sender);

		try {
			// UTF-8 must be supported on every Java platform, so this catch and the one below it
			// only satisfy the checked exception. The bytes are decoded back with the default
			// charset.
			mBuilder.setContentText(new String(message.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			mBuilder.setContentText(message);
		}

		mBuilder.setSmallIcon(R.drawable.gh_icon28);
		try {
			mBuilder.setTicker(new String(tickerText.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			mBuilder.setTicker(tickerText);
			Log.e("SMS Receiver ", e.getMessage());
		}

		// FLAG_CANCEL_CURRENT cancels the previous PendingIntent with this request code, so only
		// the newest tap target stays live. The reorder flag belongs to the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mBuilder.setContentIntent(PendingIntent.getActivity(context,
				NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT));
		// when was captured on entry to this method.
		mBuilder.setWhen(when);
		mBuilder.setAutoCancel(true);

		notify(context, mBuilder);
	}

	/**
	 * Cancels and then reposts the same id, so at most one such notification shows. Sound is
	 * played separately because the builder sets no sound or defaults.
	 */
	private void notify(Context context, NotificationCompat.Builder mBuilder) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Allow only one notification at a time
		nm.cancel(NOTIFICATION_ID);
		nm.notify(NOTIFICATION_ID, mBuilder.getNotification());
		playNotificationSound(context);
	}

	/**
	 * Plays the default notification ringtone on the notification stream; nothing plays if there
	 * is no default URI or no ringtone for it.
	 */
	private void playNotificationSound(Context context) {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (notification != null) {
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					notification);
			if (ringtone != null) {
				ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
				ringtone.play();
			}
		}
	}

	/**
	 * Opens the database and inserts one inbox_smile row with the values name, number, text, time,
	 * date, frame id, color and photo id in that order, then closes it. Errors are printed and not
	 * rethrown.
	 */
	private void updateDatabase(Context context, String smsMessage,
			String frameId, String name, String TextColor, String phoneNo,
			String photoId) {

		try {

			System.out.println("Name" + name);
			System.out.println("Content of the message --- >" + smsMessage
					+ frameId);
			myDbHelper.openDataBase();
			ArrayList<String> list = new ArrayList<String>();
			list.add(name);
			list.add(phoneNo);
			System.out.println("adding to db--- " + smsMessage.toString());
			list.add(smsMessage);

			// A single Date feeds both the date and the time, so a message arriving at midnight
			// cannot get the new day's date with the old day's time.
			Date dateObject = new Date();
			long tsLong = dateObject.getTime();

			// current date
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String date = dateFormat.format(dateObject);
			System.out.println("date-------- " + date);

			// current time
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			// Formatting the long timestamp gives the same instant as dateObject.
			String time = timeFormat.format(tsLong);
			System.out.println("time ----" + time);

			list.add(time);
			list.add(date);
			list.add(frameId);
			list.add(TextColor);
			list.add(photoId);

			myDbHelper.InsertToInboxTable("inbox_smile", list);
			myDbHelper.close();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a legacy Notification whose title prefers the contact name over the address and whose
	 * tap opens SmsEntry with showDialog set to "1".
	 */
	private void ShowNotification(Context context, String address,
			String message, String senderName) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		String tickerText = "SMS Received";
		String contentTitle = address;
		if (senderName != null && !senderName.equalsIgnoreCase("")) {
			contentTitle = senderName;
		}
		Notification notification = new Notification(R.drawable.gh_icon28,
				tickerText + " " + contentTitle + " " + message, when);
		Intent ni = new Intent(context, SmsEntry.class);
		ni.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ni.putExtra("showDialog", "1");

		notification.ledOnMS = 200;
		notification.ledOffMS = 200;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.FLAG_AUTO_CANCEL
				| Notification.DEFAULT_VIBRATE;

		// A random id serves as both the notification id and the request code, so each call adds a
		// separate notification with its own PendingIntent instead of replacing one.
		Random r = new Random();
		int notificationId = r.nextInt();
		PendingIntent intentBack = PendingIntent.getActivity(context, notificationId,
				ni, 0);
		notification.setLatestEventInfo(context, "Smile GH  " + contentTitle,
				"  " + message, intentBack);

		notificationManager.notify(notificationId, notification);

	}

	/**
	 * Queries PhoneLookup for the encoded number and returns the first match's display name, or ""
	 * when the cursor is null or empty; on a match it also sets photoId.
	 */
	public String getContactDisplayNameByNumber(Context context, String number) {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String name = "";

		ContentResolver contentResolver = context.getContentResolver();
		Cursor contactLookup = contentResolver.query(uri, new String[] {
				ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup.PHOTO_ID }, null,
				null, null);

		try {
			if (contactLookup != null && contactLookup.getCount() > 0) {
				// Moves the cursor from before the first row onto it.
				contactLookup.moveToNext();
				name = contactLookup.getString(contactLookup
						.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				if (SmileUtils.DEBUG)
					System.out
							.println("ContactsContract.PhoneLookup.PHOTO_ID- "
									+ contactLookup
											.getString(contactLookup
													.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID)));

				// Stays null when the contact has no photo, and keeps its previous value when no
				// contact matches.
				photoId = contactLookup.getString(contactLookup
						.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
			}
		} finally {
			// The cursor is closed even if reading a column throws.
			if (contactLookup != null) {
				contactLookup.close();
			}
		}

		return name;
	}
}
