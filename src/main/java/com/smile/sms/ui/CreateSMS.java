/*
 * Screen for composing and sending a text message. The recipient and message fields are filled
 * from the launching intent, from contact picks or from a smiley fragment. Send stores the message
 * in the local sent table before passing it to SmsManager. Contact picks return through
 * onActivityResult into getSmsFromIntent, which reads the contact's numbers into the shared choice
 * array and then either fills a field directly or opens showDialogNos. The chosen text color index
 * lives in the static TEXT_COLOR_IDENTIFIER and goes both into the stored row and into the header
 * of the sent body. Status receivers are registered on each send and unregistered on the next send
 * or on destroy.
 */
package com.smile.sms.ui;

import static com.smile.sms.utils.SMSConstants.ATTATCH_CONTACT;
import static com.smile.sms.utils.SMSConstants.PICK_CONTACT;
import static com.smile.sms.utils.SMSConstants.SMILE_SMS_IDENTIFIER;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.smile.db.DbHelper;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.popup.QuickAction;
import com.selbera.resource.BaseFragment;
import com.selbera.resource.R;
import com.sms.ui.fragments.ViewPagerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CreateSMS extends BaseFragment {
	/**
	 * Palette index of the chosen text color, not the color value itself. It is static and so
	 * outlives one screen, which is why onCreate resets it to 0. It is sent in the body header and
	 * stored with the sent row.
	 */
	public static int TEXT_COLOR_IDENTIFIER = 0;
	public static final String FRAME_SMS_IDENTIFIER = "";
	Button contacts;
	EditText txtPhoneNo;
	RelativeLayout smile_lay;
	/**
	 * Static so that the handler and the contact code can reach it as CreateSMS.txtMessage. It
	 * points at the view of whichever screen last ran initLayout.
	 */
	static EditText txtMessage;
	private ImageButton attach;
	private Button send;
	RelativeLayout previewLayout1;
	private ImageButton smileySend;
	DbHelper myDbHelper = new DbHelper(this);
	private String messageOther, recpeient;
	/**
	 * Row checked in the number dialog. It is reset to 0 each time the dialog opens, because the
	 * first row is shown checked.
	 */
	int whichNo;
	/**
	 * Static smiley fragment. The smiley button makes a new one each time it opens the panel, and
	 * this is the instance that the button or back removes.
	 */
	public static ViewPagerFragment fragmentAdd;
	/**
	 * Photo of the contact matched by getContactDisplayNameByNumber. That lookup sets it as a side
	 * effect, and it is then stored with the sent row.
	 */
	String photoId;
	ImageButton text_color;
	ImageView arrow_down_1;
	/**
	 * Numbers of the last picked contact. getSmsFromIntent fills it and showDialogNos reads it; it
	 * is null between picks.
	 */
	String[] choice;
	/**
	 * Status receivers of the latest send. Both are assigned together, so a non-null sentReceiver
	 * means both are registered.
	 */
	BroadcastReceiver sentReceiver, deliveredReceiver;

	QuickAction.OnActionItemClickListener textColorItemClickListener = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			// The list position pos doubles as the palette index, and color 0 is used if the
			// palette has nothing at that position. Position 3 sets index 3, which later goes out
			// as the hex digit in the body header.
			int color = SmsEntry.colors.getColor(pos, 0);
			TEXT_COLOR_IDENTIFIER = pos;
			txtMessage.setTextColor(color);
		}
	};
	private QuickAction mQuickAction;
	private CommonsSmile mCommons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static index still holds the previous screen's choice, so each new screen starts
		// again at index 0.
		TEXT_COLOR_IDENTIFIER = 0;
		setContentView(R.layout.create_sms_new);
		Intent fromOther = getIntent();
		// The scheme of the launching intent is only printed and is not used further below.
		recpeient = fromOther.getScheme();
		System.out.println("recpeientrecpeient-   " + recpeient);
		// The shared helper must get this context before initLayout runs, because initLayout
		// builds the color quick action through it.
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.handleApplicationCrash();
		previewLayout1 = (RelativeLayout) findViewById(R.id.previewLayout1);
		previewLayout1.setVisibility(View.GONE);

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		// initLayout assigns txtPhoneNo and txtMessage, so it must run before the intent extras
		// are written into them.
		initLayout();

		Intent intentData = getIntent();
		// A phone extra prefills the recipient; without one the field stays empty.
		String intentPhoneNo = intentData.getStringExtra("phone");
		System.out.println("intentPhoneNo-  " + intentPhoneNo);
		if (intentPhoneNo != null)
			txtPhoneNo.setText(intentPhoneNo);

		CharSequence message_data = intentData.getCharSequenceExtra("full_data");
		System.out.println("message_data-  " + message_data);
		if (message_data != null) {

			// A full_data extra becomes the message text, with smileys turned into image spans.
			txtMessage.setText(SmsEntry.addSmileySpans(this, message_data));
		}

	}

	private void initLayout() {
		// One quick action is built per screen, and its item listener is set again each time it is
		// shown.
		mQuickAction = mCommons.createQuickAction(this, false, this, true);
		send = (Button) findViewById(R.id.sms_send);
		txtMessage = (EditText) findViewById(R.id.txtMessage);

		text_color = (ImageButton) findViewById(R.id.text_color);
		smile_lay = (RelativeLayout) findViewById(R.id.addSmile);
		smile_lay.setVisibility(View.GONE);
		smileySend = (ImageButton) findViewById(R.id.smile_icon);
		arrow_down_1 = (ImageView) findViewById(R.id.arrow_down_1);
		arrow_down_1.setVisibility(View.GONE);
		txtPhoneNo = (EditText) findViewById(R.id.txtPhoneNo);

		smileySend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles the panel. A fragment that is added and visible is removed
				// and its container hidden; otherwise the container is shown and a fresh fragment
				// is added.
				if ((fragmentAdd != null) && fragmentAdd.isAdded() && fragmentAdd.isVisible()) {

					getSupportFragmentManager().beginTransaction().remove(fragmentAdd).commit();
					arrow_down_1.setVisibility(View.GONE);
					smile_lay.setVisibility(View.GONE);
				} else {
					previewLayout1.setVisibility(View.VISIBLE);

					smile_lay.setVisibility(View.VISIBLE);
					fragmentAdd = new ViewPagerFragment();
					// The fragment posts each chosen smiley to handlerCreateSMS, which inserts it
					// at the cursor.
					fragmentAdd.setHandler(handlerCreateSMS);
					android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

					ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
							android.R.anim.fade_out);
					ft.add(R.id.addSmile, fragmentAdd).commit();

				}
			}
		});

		contacts = (Button) findViewById(R.id.contacts);
		contacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
				// Request code PICK_CONTACT puts the picked contact into the recipient field.
				// ATTATCH_CONTACT, from attach, inserts the contact's details into the message body.
				startActivityForResult(intent, PICK_CONTACT);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNo = txtPhoneNo.getText().toString();
				String message = txtMessage.getText().toString();
				Log.i("text1: ", " " + message);
				// The frame index is fixed at 0 here, so every body sent from this screen carries
				// frame digit 0.
				int FrameColor = 0;

				// Both fields must be non-empty before the number is cleaned up.
				if (phoneNo.length() > 0 && message.length() > 0) {
					// A picked "Bob 2\n(555-0100)" keeps the number between the brackets, then
					// only digits: "5550100". A leading "+" is dropped as well.
					phoneNo = phoneNo.replaceAll("(?s).*\\((.*)\\)$", "$1").replaceAll("\\D+", "");
					System.out.println("example--->" + phoneNo + "---FrameColor---->" + FrameColor);
					try {
						sendSMSTakeReport(phoneNo, SMILE_SMS_IDENTIFIER, FrameColor, TEXT_COLOR_IDENTIFIER, message);
						// The fields are cleared only after sendSMSTakeReport returns. If it
						// throws, they keep their text.
						txtPhoneNo.setText("");
						txtMessage.setText("");
					} catch (Exception e) {
						Toast.makeText(CreateSMS.this, getBaseContext().getString(R.string.TOAST_FAILED_SEND_SMS),
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_ENTER_NUM_MSSG),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		attach = (ImageButton) findViewById(R.id.attachment);
		attach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
				startActivityForResult(intent, ATTATCH_CONTACT);
			}
		});
		text_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
				mQuickAction.show(v);
				mQuickAction.setOnActionItemClickListener(textColorItemClickListener);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The last send's status receivers go with the screen.
		if (sentReceiver != null) {
			// Checking only sentReceiver is enough, because both receivers are assigned together.
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Receives smiley picks from the fragment, and msg.obj must be a Spannable. The Spannable
	 * replaces the current selection, or goes in at the cursor when nothing is selected. min and
	 * max handle a selection made backwards: start 5 and end 2 replace characters 2 to 5.
	 */
	public Handler handlerCreateSMS = new Handler() {
		public void handleMessage(Message msg) {
			Spannable spannable = (Spannable) msg.obj;
			System.out.println("spannable--  " + spannable);
			int start = CreateSMS.txtMessage.getSelectionStart();
			int end = CreateSMS.txtMessage.getSelectionEnd();
			CreateSMS.txtMessage.getText().replace(Math.min(start, end), Math.max(start, end), spannable, 0,
					spannable.length());
		}
	};

	@Override
	public void onBackPressed() {
		// Back first closes an open smiley panel, and finishes the screen only when no panel is
		// showing.
		if (fragmentAdd != null && fragmentAdd.isAdded() && fragmentAdd.isVisible()) {

			arrow_down_1.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().remove(fragmentAdd).commit();
		} else {
			finish();
		}

	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Both pick codes reach getSmsFromIntent, which uses the code to choose the target field.
		// resultCode is not checked here, and getSmsFromIntent ignores a null data intent.
		switch (reqCode) {
			case PICK_CONTACT:
				getSmsFromIntent(data, reqCode);
				break;
			case ATTATCH_CONTACT:
				getSmsFromIntent(data, reqCode);
				break;

			default:
				break;
		}

	}

	/**
	 * Collects every number of the picked contact into choice. Several numbers open a dialog. A
	 * single number fills the recipient field for PICK_CONTACT, or is inserted into the message otherwise.
	 */
	public void getSmsFromIntent(Intent data, int id) {
		String contactName = null;
		String phno = null;
		// Cleared so that a contact without numbers does not reuse the previous contact's numbers.
		choice = null;
		if (data != null) {
			Uri uri = data.getData();
			System.out.println("uri-  " + uri);
			if (uri != null) {
				Cursor c = getContentResolver().query(uri, null, null, null, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					// Every row overwrites contactName, and every row with numbers replaces
					// choice, so the last such row decides what is offered.
					do {
						contactName = c.getString(c.getColumnIndex(PhoneLookup.DISPLAY_NAME));
						String contactId = c.getString(c.getColumnIndex(Contacts._ID));

						String hasPhoneNo = c.getString(c.getColumnIndex(Phone.HAS_PHONE_NUMBER));
						// HAS_PHONE_NUMBER is read as a string and parsed. A contact without
						// numbers leaves choice null.
						if (Integer.parseInt(hasPhoneNo) > 0) {
							Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
									Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);

							// Sized to the phone row count and filled in cursor order, one number
							// per row.
							choice = new String[phones.getCount()];
							if (SmileUtils.DEBUG)
								System.out.println("phones.getCount()-  " + phones.getCount());
							phones.moveToFirst();

							for (int i = 0; i < phones.getCount(); i++) {
								String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
								choice[i] = phoneNumber;
								if (SmileUtils.DEBUG)
									System.out.println("name-->" + contactName + "phoneNumber-->" + phoneNumber
											+ "contactId-->" + contactId);
								phones.moveToNext();

							}
							phones.close();

						}
					} while (c.moveToNext());
				}
				c.close();

				// One number is used directly, several go to the dialog, and none gives a
				// not-found toast.
				if ((choice != null) && (choice.length > 0)) {
					if (choice.length > 1) {
						showDialogNos(contactName, id);
					} else {
						phno = choice[0];
						if (phno.length() > 0) {
							// The recipient text is the name, a newline, then the number in
							// brackets; the send handler reduces this to the digits inside the
							// brackets.
							if (id == PICK_CONTACT)
								txtPhoneNo.setText(contactName + "\n" + "(" + phno + ")");
							else {
								// The details replace the current selection, or go in at the
								// cursor when nothing is selected.
								int start = CreateSMS.txtMessage.getSelectionStart();
								int end = CreateSMS.txtMessage.getSelectionEnd();
								String contactDetails = "Contact Name :" + contactName + "\nContact No :" + phno;
								CreateSMS.txtMessage.getText().replace(Math.min(start, end), Math.max(start, end), contactDetails,
										0, contactDetails.length());
							}
						} else {
							Toast.makeText(this, getBaseContext().getString(R.string.TOAST_NO_NUMBER),
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(this, "Contact Details not Found..!", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * Single-choice dialog over choice, the first number checked until another is picked. Both
	 * buttons set choice to null, so the next pick starts without leftover numbers.
	 */
	protected void showDialogNos(final String contactName, final int id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Select Number :");
		// Matches the item shown as checked, so pressing Set without a tap uses the first number.
		whichNo = 0;
		alert.setSingleChoiceItems(choice, whichNo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				whichNo = which;
			}
		});
		alert.setPositiveButton("Set", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (SmileUtils.DEBUG)
					System.out.println("whichNo --  " + whichNo);
				if (id == PICK_CONTACT) {

					// Without a name only the bracketed number is written, and the send handler
					// still finds the digits.
					if (contactName == null)
						txtPhoneNo.setText("(" + choice[whichNo] + ")");
					else
						txtPhoneNo.setText(contactName + "\n" + "(" + choice[whichNo] + ")");
				} else {
					int start = CreateSMS.txtMessage.getSelectionStart();
					int end = CreateSMS.txtMessage.getSelectionEnd();
					String contactDetails = "Contact Name :" + contactName + "\nContact No :" + choice[whichNo];
					CreateSMS.txtMessage.getText().replace(Math.min(start, end), Math.max(start, end), contactDetails, 0,
							contactDetails.length());

				}

				choice = null;
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				choice = null;
			}

		});

		alert.show();

	}

	public void sentSmsEntry(String phoneNumber, String message, String identifier, int textColor) {
		try {

			// The lookup also sets photoId, so it has to run before the row adds photoId.
			String senderName = getContactDisplayNameByNumber(this, phoneNumber);

			System.out.println("message?>" + message);
			myDbHelper.openDataBase();
			// Column order for the sent table: message, number, time as HH:mm, date as dd/MM/yyyy,
			// contact name, photo id, "0", then the text color index.
			ArrayList<String> row = new ArrayList<String>();
			row.add(message);
			row.add(phoneNumber);
			// Date and time come from one instant, so the two columns always agree.
			Date dateObject = new Date();
			long dateInMillis = dateObject.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String date = dateFormat.format(dateObject);
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			String time = timeFormat.format(dateInMillis);
			row.add(time);
			row.add(date);
			row.add(senderName);
			row.add(photoId);
			row.add("0");
			row.add(String.valueOf(textColor));

			myDbHelper.InsertToSentTable("sent_msg_smile", row);

			myDbHelper.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the message in the sent table and sends it, reporting sent and delivery status by toasts.
	 */
	private void sendSMSTakeReport(String phoneNumber, final String identifier, final int frameColor,
			final int textColor, final String message) {
		// These fixed actions tie the pending intents to the receivers below. Both pending intents
		// use request code 0 and no flags.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		// The row is stored before anything is sent, so it exists even if sending then throws.
		sentSmsEntry(phoneNumber, message, identifier, textColor);
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

		// The previous send's receivers are dropped, so each report is shown once.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
		}
		// ---when the SMS has been sent---
		registerReceiver(sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Result codes not listed here show no toast.
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_SMS_SENT),
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_SMSNOTSENT_GENFLR),
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_RADIO_OFF),
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_NULL_PDU),
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_NO_SRVC),
								Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		registerReceiver(deliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_SMS_DELD),
								Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_SMS_NOT_DELD),
								Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		// The body sent is the prefix, then the frame and text color numbers, then the text. For
		// example, frameColor 0, textColor 3 and "Hi" give "-$%Sm$03Hi". The color index is one
		// hex digit, so White (10) goes as "a".
		String finalMessage = SMILE_SMS_IDENTIFIER + String.valueOf(frameColor) + Character.forDigit(textColor, 16) + message;
		// divideMessage splits the body into parts that each fit one SMS. A multipart send repeats
		// the same pending intents for every part, so status toasts can appear once per part.
		ArrayList<String> parts = sms.divideMessage(finalMessage);

		if (parts.size() > 1) {
			ArrayList<PendingIntent> sentPIArray = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> deliveredPIArray = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
				sentPIArray.add(sentPI);
				deliveredPIArray.add(deliveredPI);
			}
			sms.sendMultipartTextMessage(phoneNumber, null, parts, sentPIArray, deliveredPIArray);
		} else {
			sms.sendTextMessage(phoneNumber, null, finalMessage, sentPI, deliveredPI);
		}

	}

	/**
	 * Returns the contact's display name for the number, or "" when nothing matches. photoId is
	 * the match's photo, null when nothing matches.
	 */
	public String getContactDisplayNameByNumber(Context context, String number) {
		// Reset so that a failed lookup leaves null rather than the previous contact's photo.
		photoId = null;
		// The encoded number goes into the filter path, so the provider matches it against stored
		// numbers.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

		String name = "";
		ContentResolver contentResolver = context.getContentResolver();
		Cursor contactLookup = contentResolver.query(uri, new String[] { BaseColumns._ID,
				ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID }, null, null, null);

		try {
			// Only the first match is read.
			if (contactLookup != null && contactLookup.getCount() > 0) {
				contactLookup.moveToNext();
				name = contactLookup.getString(contactLookup
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				if (SmileUtils.DEBUG)
					System.out.println("ContactsContract.PhoneLookup.PHOTO_ID- "
							+ contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID)));
				photoId = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
			}
		} finally {
			if (contactLookup != null) {
				contactLookup.close();
			}
		}

		return name;

	}

}
