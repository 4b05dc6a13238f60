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
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.smile.db.DbHelper;
import com.smile.sms.ui.SmsEntry;
import com.selbera.resource.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Stores SMS whose body starts with the -$%Sm$ prefix in the inbox_smile table and posts a
 * notification; other SMS are not aborted.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION = "android.provider.Telephony.SEND_SMS";
	public static int MSG_TPE = 0;
	public static final int TOTAL_LENGTH = 8;
	DbHelper myDbHelper;
	/** The joined text of all PDUs of the broadcast being handled. */
	String body;

	@Override
	public void onReceive(Context context, Intent intent) {

		myDbHelper = new DbHelper(context);
		intent.getExtras();
		String MSG_TYPE = intent.getAction();
		if (MSG_TYPE.equals("android.provider.Telephony.SMS_RECEIVED")) {
			Object[] messages = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] smsMessage = new SmsMessage[messages.length];
			// A long message arrives as several PDUs in one broadcast; their texts are joined and
			// stored as one message.
			body = "";
			for (int n = 0; n < messages.length; n++)
				body += SmsMessage.createFromPdu((byte[]) messages[n]).getMessageBody();

			// Each PDU is checked on its own; only the first part of a long message carries the
			// prefix, and the joined text is stored for it.
			for (int n = 0; n < messages.length; n++) {

				smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
				System.out
						.println("message number"
								+ smsMessage[n]
										.getDisplayOriginatingAddress()
										.toString());

				// Too short to carry the prefix, frame id and text color
				if (smsMessage[n].getMessageBody().length() < SMILE_SMS_IDENTIFIER.length() + 2) {
					continue;
				}

				System.out
						.println("smsMessage[n].getMessageBody().toString().substring(0, 6)- "
								+ smsMessage[n].getMessageBody().toString()
										.substring(0, SMILE_SMS_IDENTIFIER.length()));

				// The prefix match ignores case, so "-$%sM$" is accepted too.
				if (smsMessage[n].getMessageBody().toString()
						.substring(0, SMILE_SMS_IDENTIFIER.length())
						.equalsIgnoreCase(SMILE_SMS_IDENTIFIER)) {

					// Stops lower-priority receivers of this ordered broadcast from seeing the
					// prefixed message.
					abortBroadcast();
					// Layout is the 6-char prefix at 0-5, frame id at 6, text color (hex digit,
					// stored as its decimal index) at 7 and text from 8; "-$%Sm$1aHi" gives frame
					// "1", color "10", text "Hi".
					String frameId = smsMessage[n].getMessageBody().toString()
							.substring(SMILE_SMS_IDENTIFIER.length(),
									SMILE_SMS_IDENTIFIER.length() + 1);
					String TextColor = String.valueOf(Character.digit(smsMessage[n].getMessageBody().charAt(7), 16));
					System.out.println("frameId-- " + frameId);
					System.out.println("TextColor-- " + TextColor);
					String phoneNo = smsMessage[n].getDisplayOriginatingAddress();
					String senderName = getContactDisplayNameByNumber(context,
							phoneNo);
					Log.i("Sender Name", "" + senderName);
					// Updating database
					updateDatabase(context, smsMessage[n], frameId, senderName,
							TextColor);
					ShowNotification(context,
							smsMessage[n].getOriginatingAddress());
				}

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
	 * Writes one row; any exception is printed and the message is dropped without retry.
	 */
	private void updateDatabase(Context context, SmsMessage smsMessage,
			String frameId, String name, String TextColor) {

		try {

			System.out.println("Name" + name);
			System.out.println("Content of the message --- >" + smsMessage
					+ frameId);
			myDbHelper.openDataBase();
			ArrayList<String> list = new ArrayList<String>();
			list.add(name);
			list.add(smsMessage.getOriginatingAddress().toString());
			System.out.println("adding to db--- " + body.substring(8));
			// Index 8 skips the prefix (6), frame id (1) and color (1); a body of exactly 8 chars
			// stores empty text.
			list.add(body.substring(8));

			String mydate = DateFormat.getDateTimeInstance().format(
					Calendar.getInstance().getTime());
			// Date and time take the inbox list's forms (as SMSReceiver stores them), whatever the
			// locale's date-time text looks like.
			String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
			System.out.println("date-------- " + date);

			String time = new SimpleDateFormat("HH:mm").format(new Date());
			System.out.println("time ----" + time);
			list.add(time);
			// Time goes in before date; the list order is name, number, text, time, date, frame
			// id, color, photo id.
			list.add(date);
			list.add(frameId);
			list.add(TextColor);
			// The inbox row ends with the photo id, which this receiver does not look up.
			list.add(null);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());

			System.out.println("currentDateandTime---- " + currentDateandTime);

			System.out.println("mydate--- " + mydate);
			myDbHelper.InsertToInboxTable("inbox_smile", list);
			myDbHelper.close();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Request code -1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and id 0 replaces any
	 * earlier notification, so only the latest shows.
	 */
	private void ShowNotification(Context context, String address) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.gh_icon28,
				"Smile GH: SMS Received- " + address, 0);
		Intent intent = new Intent(context, SmsEntry.class);
		intent.putExtra("showDialog", "1");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, -1,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notification.setLatestEventInfo(context, "", "SMS Received",
				pendingIntent);
		notificationManager.notify(0, notification);

	}

	/**
	 * Returns the first matching contact's display name, or "" when none matches or the query
	 * returns null; the cursor is closed even if reading fails.
	 */
	public String getContactDisplayNameByNumber(Context context, String number) {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String name = "";

		ContentResolver contentResolver = context.getContentResolver();
		Cursor contactLookup = contentResolver.query(uri, new String[] {
				ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);

		try {
			if (contactLookup != null && contactLookup.getCount() > 0) {
				contactLookup.moveToNext();
				name = contactLookup.getString(contactLookup
						.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
			}
		} finally {
			if (contactLookup != null) {
				contactLookup.close();
			}
		}

		return name;
	}
}
