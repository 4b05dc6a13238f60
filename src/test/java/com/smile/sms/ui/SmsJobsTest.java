/*
 * Robolectric tests for the smiley SMS feature: inbox, full message view, row menu, sent box,
 * composing with smileys, colours and contacts, the two SMS receivers and the colour SMS screen.
 * Incoming messages are built as PDUs and sent as an ordered SMS_RECEIVED broadcast, so receiver
 * priority and abort work as on a phone. Outgoing ones are read back from ShadowSmsManager and
 * from the app's database. A contacts provider answers the app's contact queries, and the Sms
 * shadow replaces divideMessage. setUp must create the database and register the provider before
 * any screen opens, and the list helpers wait for a screen's progress bar to hide before reading
 * rows.
 */
package com.smile.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;
import com.selbera.resource.SmileDashBoard;
import com.selbera.resource.TestSupport;
import com.smile.db.DbHelper;
import com.smile.sms.receiver.SMSBroadcastReceiver;

/**
 * Applies the Sms shadow to every test here, so every SmsManager.divideMessage call gets the
 * splitting below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmsJobsTest.Sms.class)
public class SmsJobsTest {

	/** The device's contacts: 1 Kwame (two numbers, photo 7), 2 "Ama 2" (one number), 3 Esi (none). */
	public static class Contacts extends TestSupport.QueryProvider {
		/**
		 * Each row is id, display name, photo id (or null), then zero or more numbers; Kwame's
		 * first number differs from KWAME only by spaces.
		 */
		static final String[][] PEOPLE = { { "1", "Kwame", "7", "+233 24 123 4567", "020 111 2222" },
				{ "2", "Ama 2", null, "024 765 4321" }, { "3", "Esi", null } };

		/** contacts/ID, data/phones (contact_id = ?) and phone_lookup/NUMBER, as the app asks them. */
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String sort) {
			// kind is the first path segment and key the last, so contacts/2 gives kind contacts
			// and key 2, and a phone_lookup URI ends with the number.
			String kind = uri.getPathSegments().get(0), key = uri.getLastPathSegment();
			MatrixCursor c = new MatrixCursor(kind.equals("contacts") ? new String[] { "_id", "display_name",
					"has_phone_number" } : kind.equals("data") ? new String[] { "data1" } : new String[] { "_id",
					"display_name", "photo_id" });
			// A contacts row's has_phone_number is its count of numbers (Kwame 2, Ama 2 1, Esi 0);
			// other rows fall to the number loop, which adds nothing for contacts queries. data
			// rows match args[0], the contact id. phone_lookup compares digits only, so "+233 24
			// 123 4567" finds Kwame, and STRANGER matches nobody, which gives an empty cursor.
			for (String[] r : PEOPLE)
				if (kind.equals("contacts") && r[0].equals(key))
					c.addRow(new Object[] { r[0], r[1], r.length - 3 });
				else
					for (int i = 3; i < r.length; i++)
						if (kind.equals("data") && r[0].equals(args[0]))
							c.addRow(new Object[] { r[i] });
						else if (kind.equals("phone_lookup") && r[i].replaceAll("\\D", "").equals(key.replaceAll("\\D", "")))
							c.addRow(new Object[] { r[0], r[1], r[2] });
			return c;
		}
	}

	/** The host throws "Sms is not supported" from divideMessage; a phone splits at 160 characters. */
	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			// Texts up to 160 characters come back whole; longer ones are cut every 153, so the
			// colour screen's 208 characters (8-character marker plus 200) give parts of 153 and
			// 55. An empty text gives no parts.
			ArrayList<String> parts = new ArrayList<String>();
			for (int i = 0; i < text.length(); i += 153)
				parts.add(text.length() <= 160 ? text : text.substring(i, Math.min(text.length(), i + 153)));
			return parts;
		}
	}

	/**
	 * Digits without spaces; the digits-only lookup finds Kwame for KWAME and no contact for
	 * STRANGER.
	 */
	static final String KWAME = "+233241234567", STRANGER = "+233209999999";
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// The app's database must exist before any receiver or screen writes to it or reads from
		// it.
		new DbHelper(app).createDataBase();
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		// Every test runs signed in as user 5.
		TestSupport.signIn("5", "Kofi", "");
		// fragmentAdd is static and would otherwise carry one test's value into the next
		// CreateSMS.
		CreateSMS.fragmentAdd = null;
	}

	@Test
	public void inboxListsNewestFirstWithPreviewAndPhotoAndReloadsOnBroadcast() throws Exception {
		SmsEntry inbox = openInbox();
		// noText1 marks an empty inbox; it must hide once rows load.
		assertEquals(View.VISIBLE, inbox.noText1.getVisibility());
		receive(STRANGER, "-$%Sm$01Who is this?");
		// Kwame arrives last, so newest-first puts him in row 0.
		receive(KWAME, "-$%Sm$02Hello ~1! how are you doing today");
		ListView list = loaded(inbox);
		TestSupport.waitForRows(list, 2);
		assertEquals(View.GONE, inbox.noText1.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Kwame", text(row, R.id.txtCar));
		// The preview keeps the first 20 characters; ~1! stays in the text but is drawn through
		// one ImageSpan.
		assertEquals("Hello ~1! how are yo", text(row, R.id.txtCar2));
		assertEquals(1, spans(row.findViewById(R.id.txtCar2), ImageSpan.class));
		assertTrue(text(row, R.id.imageView1).matches("\\d\\d:\\d\\d"));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(row, R.id.date));
		// photo_uri comes from the photo id found by phone_lookup, so Kwame's row shows a photo
		// instead of the default gh_songimg.
		assertEquals("7", ((HashMap) list.getAdapter().getItem(0)).get("photo_uri"));
		assertFalse(photo(row) == R.drawable.gh_songimg);
		assertEquals(STRANGER, text(list.getAdapter().getView(1, null, list), R.id.txtCar));
		// With the inbox open, receiving posts no notification; with no screen open, as in the
		// unknown-sender test, it does.
		assertEquals(0, notifications().size());
	}

	@Test
	public void tappingARowShowsTheWholeMessageInItsColour() throws Exception {
		SmsEntry inbox = openInbox();
		// The two characters after the marker set the colour; 0a shows as white, the same colour
		// 10 the compose test picks.
		receive(KWAME, "-$%Sm$0aSee ~2! at www.example.com tonight");
		ListView list = loaded(inbox);
		// Tapping a row starts FullSmsView, which is built from that intent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		FullSmsView full = Robolectric.buildActivity(FullSmsView.class, shadowOf(inbox).getNextStartedActivity())
				.setup().get();
		assertEquals(KWAME, text(full.getWindow().getDecorView(), R.id.headerName));
		TextView message = (TextView) full.findViewById(R.id.txtMessage1);
		assertEquals("See ~2! at www.example.com tonight", message.getText().toString());
		assertEquals(0xFFFFFFFF, message.getCurrentTextColor());
		assertEquals(1, spans(message, ImageSpan.class));
		// The smiley becomes an ImageSpan and the web address a URLSpan.
		assertEquals(1, spans(message, URLSpan.class));

		// A message without a colour shows in black, not in the transparent colour 0.
		HashMap<String, String> plain = new HashMap<String, String>();
		plain.put("ph_no", KWAME);
		plain.put("full_data", "No colour");
		// The screen reads its message from the sms_details map extra, so a map with no colour key
		// tests the default colour.
		full = Robolectric.buildActivity(FullSmsView.class, new Intent().putExtra("sms_details", plain)).setup().get();
		assertEquals(0xFF000000, ((TextView) full.findViewById(R.id.txtMessage1)).getCurrentTextColor());
	}

	@Test
	public void rowMenuRepliesForwardsCallsDeletesAndDeletesAll() throws Exception {
		SmsEntry inbox = openInbox();
		receive(STRANGER, "-$%Sm$01First");
		// Kwame's message is newer, so row 0 is Kwame and row 1 the stranger for every menu item
		// below.
		receive(KWAME, "-$%Sm$01Second ~3!");
		ListView list = loaded(inbox);
		TestSupport.waitForRows(list, 2);
		assertEquals(KWAME, rowMenu(inbox, list, 0, "Reply").getStringExtra("phone"));
		Intent forward = rowMenu(inbox, list, 0, "Forward");
		assertEquals("Second ~3!", forward.getStringExtra("full_data"));
		// The forwarded ~3! must render as one smiley ImageSpan in the compose field.
		CreateSMS create = Robolectric.buildActivity(CreateSMS.class, forward).setup().get();
		assertEquals(1, spans(create.findViewById(R.id.txtMessage), ImageSpan.class));
		Intent call = rowMenu(inbox, list, 1, "Call");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + STRANGER, call.getDataString());
		// Delete starts no screen; the reloaded list keeps only the stranger.
		rowMenu(inbox, list, 0, "Delete");
		list = loaded(inbox);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(STRANGER, text(list.getAdapter().getView(0, null, list), R.id.txtCar));
		// Delete all empties the list and brings back the empty-inbox text.
		shadowOf(inbox).clickMenuItem(R.id.menu_deleteall);
		assertEquals(0, loaded(inbox).getAdapter().getCount());
		assertEquals(View.VISIBLE, inbox.noText1.getVisibility());
	}

	@Test
	public void sentBoxListsSentMessagesAndDeletesThem() throws Exception {
		SmsEntry inbox = openInbox();
		CreateSMS create = compose(inbox);
		// The recipient is typed as a number, yet the sent row shows the contact name found by
		// phone lookup.
		send(create, "024 765 4321", "To Ama");
		inbox.findViewById(R.id.sentMessage).performClick();
		SentSms sent = Robolectric.buildActivity(SentSms.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
		ListView list = loaded(sent);
		assertEquals("SENT SMS", text(sent.getWindow().getDecorView(), R.id.headerName));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ama 2", text(row, R.id.txtCar));
		assertEquals("To Ama", text(row, R.id.txtCar2));
		// Ama 2 has no photo id, so the row falls back to gh_songimg.
		assertEquals(R.drawable.gh_songimg, photo(row));
		rowMenu(sent, list, 0, "Delete");
		assertEquals(0, loaded(sent).getAdapter().getCount());
	}

	@Test
	public void composeSendsColouredSmileySmsWithAnAttachedContact() throws Exception {
		SmsEntry inbox = openInbox();
		CreateSMS create = compose(inbox);
		// Kwame has two numbers, so picking him opens a choice dialog; item 1 is the second
		// number.
		pick(create, R.id.contacts, 1);
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(numbers).clickOnItem(1);
		numbers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The field shows the name with the chosen number in brackets; only those bracketed digits
		// are sent, as 0201112222.
		assertEquals("Kwame\n(020 111 2222)", text(create.getWindow().getDecorView(), R.id.txtPhoneNo));

		EditText message = (EditText) create.findViewById(R.id.txtMessage);
		message.setText("Hi ");
		// With the cursor after "Hi ", the smiley is inserted there as ~N! text, drawn by one
		// ImageSpan.
		message.setSelection(3);
		GridView smileys = openSmileys(create);
		smileys.performItemClick(smileys.getChildAt(0), 0, 0);
		idle();
		String smiley = message.getText().toString().substring(3);
		assertTrue(smiley.matches("~\\d+!"));
		assertEquals(1, spans(message, ImageSpan.class));

		create.findViewById(R.id.text_color).performClick();
		// The colour chooser is a popup window with 11 entries; the last, White, is colour 10.
		ViewGroup colours = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.qa_tracks);
		assertEquals(11, colours.getChildCount());
		assertEquals("White", ((TextView) colours.getChildAt(10)).getText().toString());
		colours.getChildAt(10).performClick();
		assertEquals(0xFFFFFFFF, message.getCurrentTextColor());

		// A contact picked through attachment appends its name and number to the message text.
		pick(create, R.id.attachment, 2);
		String text = "Hi " + smiley + "Contact Name :Ama 2\nContact No :024 765 4321";
		assertEquals(text, message.getText().toString());
		create.findViewById(R.id.sms_send).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("0201112222", sms.getDestinationAddress());
		// The SMS body is the marker, the colour as two hex digits (0a for 10), then the text; the
		// database keeps the colour as 10.
		assertEquals("-$%Sm$0a" + text, sms.getText());
		assertEquals("[Kwame|0201112222|10|" + text + "]", rows("sent_msg_smile", "name,ph_no,color,data").toString());
		// A successful send clears the message field.
		assertEquals("", message.getText().toString());
		// Firing the sent and delivery PendingIntents with RESULT_OK makes the screen's status
		// receivers toast.
		sms.getSentIntent().send(Activity.RESULT_OK);
		sms.getDeliveryIntent().send(Activity.RESULT_OK);
		idle();
		assertTrue(ShadowToast.showedToast("SMS sent"));
		assertTrue(ShadowToast.showedToast("SMS delivered"));
		// A fresh compose with no colour picked sends colour 00.
		send(compose(inbox), KWAME, "Third");
		assertEquals("-$%Sm$00Third", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void smileySmsIsStoredAndNotifiedWhileOtherSmsAreLeftAlone() throws Exception {
		final int[] later = { 0 };
		// Priority -1 runs this receiver after the app's own, so its count shows which SMS the app
		// lets through.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(-1);
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				later[0]++;
			}
		}, filter);
		receive(KWAME, "Plain text");
		// A plain SMS reaches the later receiver and is neither stored nor notified.
		assertEquals(1, later[0]);
		assertEquals(0, rows("inbox_smile", "name").size());
		assertEquals(0, notifications().size());

		receive(KWAME, "-$%Sm$16Hi ~4!");
		// A smiley SMS is stored and the broadcast stops before the later receiver, so the count
		// stays 1.
		assertEquals(1, later[0]);
		// The digits 16 after the marker come out as frame_id 1 and color 6; photo_uri 7 is
		// Kwame's photo id.
		assertEquals("[Kwame|" + KWAME + "|Hi ~4!|1|6|7]", rows("inbox_smile", "name,ph_no,data,frame_id,color,photo_uri").toString());
		Notification n = notifications().get(0);
		assertEquals("Kwame", shadowOf(n).getContentTitle());
		assertEquals("Hi ~4!", shadowOf(n).getContentText());
		// The notification's content intent opens the inbox.
		assertEquals(SmsEntry.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "ja")
	public void theOtherSmsReceiverStoresALongSmileySmsWholeWithTheListsDateAndASwipeableNotification() throws Exception {
		// The Japanese qualifier checks that the stored date still matches dd/MM/yyyy, as
		// formatted here under the same locale.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 runs SMSBroadcastReceiver ahead of the app's other receiver.
		filter.setPriority(1000);
		app.registerReceiver(new SMSBroadcastReceiver(), filter);
		// Two PDUs in one broadcast are the parts of one long message and must be stored joined in
		// one row.
		receive(KWAME, "-$%Sm$01A long message, part one; ", "part two.");
		String row = rows("inbox_smile", "name,data,date,color,time").toString();
		assertTrue(row, row.startsWith("[Kwame|A long message, part one; part two.|"
				+ new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "|1|"));
		// The row ends with the time as HH:mm.
		assertTrue(row, row.matches(".*\\|\\d\\d:\\d\\d]"));
		Notification n = notifications().get(0);
		// The notification is not ongoing, so it can be swiped away, and it vibrates by default.
		assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);
	}

	@Test
	public void unknownSenderShowsItsNumberAndTheDefaultPhotoEvenInARecycledRow() throws Exception {
		// The stranger first: Robolectric keeps one SMSReceiver (and its photoId), a device makes one a broadcast.
		receive(STRANGER, "-$%Sm$01Who is this?");
		// A sender with no contact is notified under the number.
		assertEquals(STRANGER, shadowOf(notifications().get(0)).getContentTitle());
		receive(KWAME, "-$%Sm$01It is me");
		ListView list = loaded(openInbox());
		View row = list.getAdapter().getView(0, null, list);
		assertFalse(photo(row) == R.drawable.gh_songimg);
		// Row 0 (Kwame) is reused as convertView for row 1, so the adapter must replace the name
		// and photo rather than keep Kwame's.
		row = list.getAdapter().getView(1, row, list);
		assertEquals(STRANGER, text(row, R.id.txtCar));
		assertEquals(R.drawable.gh_songimg, photo(row));
	}

	@Test
	public void smileyPagerShowsEachSmileyOnceEachTimeItOpens() throws Exception {
		CreateSMS create = compose(openInbox());
		openSmileys(create);
		ViewPager pager = (ViewPager) create.findViewById(R.id.pager);
		// Four pages; the pager only keeps the current page and its neighbours as children, so
		// every built grid's count is collected in a set.
		assertEquals(4, pager.getAdapter().getCount());
		TreeSet<Integer> sizes = new TreeSet<Integer>();
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page, false);
			for (int i = 0; i < pager.getChildCount(); i++)
				sizes.add(((GridView) pager.getChildAt(i).findViewById(R.id.gridView1)).getAdapter().getCount());
		}
		// Each page has a different count, 14 to 17, so duplicated smileys on a page would change
		// these values.
		assertEquals("[14, 15, 16, 17]", sizes.toString());
		create.findViewById(R.id.smile_icon).performClick();
		idle();
		// Closing and reopening gives page 0 its 15 smileys again, with no copies added.
		assertEquals(15, openSmileys(create).getAdapter().getCount());
	}

	@Test
	public void smileysTappedAfterTheScreenIsRecreatedGoIntoTheMessage() throws Exception {
		ActivityController<CreateSMS> screen = Robolectric.buildActivity(CreateSMS.class).setup();
		openSmileys(screen.get());
		// recreate replaces the activity; the pager pages the system restores must still put taps
		// into the new screen's message field.
		CreateSMS create = screen.recreate().get();
		openSmileys(create);
		// Pages the system restored and pages built after the restore.
		ViewPager pager = (ViewPager) create.findViewById(R.id.pager);
		int taps = 0;
		// Pages 0 and 3: the first shows pages restored by the system, the last pages built after
		// the restore.
		for (int page = 0; page < 4; page += 3) {
			pager.setCurrentItem(page, false);
			idle();
			for (int i = 0; i < pager.getChildCount(); i++, taps++) {
				GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gridView1);
				grid.performItemClick(grid.getChildAt(0), 0, 0);
				idle();
			}
		}
		// Every tap on the first smiley of a child grid adds one ImageSpan.
		assertEquals(taps, spans(create.findViewById(R.id.txtMessage), ImageSpan.class));
	}

	@Test
	public void recipientNameAndPhotoComeFromContactsAndOnlyTheNumberInBracketsIsSent() throws Exception {
		CreateSMS create = compose(openInbox());
		// The spaced number finds Kwame with photo 7; STRANGER finds no contact, so its row has an
		// empty name and a null photo.
		send(create, "+233 24 123 4567", "One");
		send(create, STRANGER, "Two");
		pick(create, R.id.contacts, 2);
		assertEquals("Ama 2\n(024 765 4321)", text(create.getWindow().getDecorView(), R.id.txtPhoneNo));
		// A null number keeps the picked Ama 2 field, and only its bracketed number is sent.
		send(create, null, "Three");
		assertEquals("0247654321", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// Rows are newest first, and numbers are stored as digits only, without the plus.
		assertEquals("[Ama 2|0247654321|null, |233209999999|null, Kwame|233241234567|7]",
				rows("sent_msg_smile", "name,ph_no,photo_uri").toString());

		// Esi has no number, so the pick toasts and leaves the field empty.
		pick(create, R.id.contacts, 3);
		assertTrue(ShadowToast.showedToast("Contact Details not Found..!"));
		assertEquals("", text(create.getWindow().getDecorView(), R.id.txtPhoneNo));

		// Set without a pick takes the first number, not the one picked in the previous dialog.
		pick(create, R.id.contacts, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// A second dialog confirmed without choosing takes the first number, not the one chosen in
		// the dialog before.
		pick(create, R.id.contacts, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Kwame\n(+233 24 123 4567)", text(create.getWindow().getDecorView(), R.id.txtPhoneNo));
	}

	@Test
	public void statusToastsShowOncePerSendAndEmptyFieldsAreRefused() throws Exception {
		ActivityController<CreateSMS> screen = Robolectric.buildActivity(CreateSMS.class).setup();
		CreateSMS create = screen.get();
		// An empty number shows the enter-number toast and sends nothing.
		send(create, "", "No number");
		assertTrue(ShadowToast.showedToast(create.getString(R.string.TOAST_ENTER_NUM_MSSG)));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		// Two sends register more than one status receiver, yet firing one sent PendingIntent must
		// add exactly one toast.
		send(create, KWAME, "First");
		send(create, KWAME, "Second");
		int toasts = ShadowToast.shownToastCount();
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
		// Destroying the screen must unregister both status receivers.
		screen.destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).size());
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("SMS_DELIVERED")).size());
	}

	@Test
	public void colourSmsScreenSendsToThePickedNumberInPartsAndShowsEachStatusOnce() throws Exception {
		ActivityController<ColorSmsActivity> screen = Robolectric.buildActivity(ColorSmsActivity.class).setup();
		ColorSmsActivity colour = screen.get();
		// The contacts button starts a picker; the result URI contacts/2 gives Ama 2, whose number
		// is sent as 0247654321.
		colour.findViewById(R.id.contacts).performClick();
		shadowOf(colour).receiveResult(shadowOf(colour).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/2")));
		((EditText) colour.findViewById(R.id.txtMessage)).setText("Hi");
		colour.findViewById(R.id.send).performClick();
		assertEquals("0247654321", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		StringBuilder text = new StringBuilder();
		// 200 characters plus the 8-character marker pass 160, so the shadow's divideMessage gives
		// two parts, sent as one multipart SMS.
		for (int i = 0; i < 20; i++)
			text.append("Long text ");
		((EditText) colour.findViewById(R.id.txtPhoneNo)).setText(KWAME);
		((EditText) colour.findViewById(R.id.txtMessage)).setText(text);
		colour.findViewById(R.id.send).performClick();
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams();
		assertEquals("-$%Sm$00" + text, sms.getParts().get(0) + sms.getParts().get(1));
		int toasts = ShadowToast.shownToastCount();
		// Only the second part's sent intent fires, and it must give one toast.
		sms.getSentIntents().get(1).send(Activity.RESULT_OK);
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		screen.destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).size());
	}

	// ---- helpers ----

	SmsEntry openInbox() {
		// Dashboard tile 0 opens the inbox, which is built from the started intent and returned
		// once its list has loaded.
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		GridView grid = (GridView) dash.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		SmsEntry inbox = Robolectric.buildActivity(SmsEntry.class, shadowOf(dash).getNextStartedActivity()).setup().get();
		loaded(inbox);
		return inbox;
	}

	CreateSMS compose(SmsEntry inbox) {
		// The new-message button starts CreateSMS, which is built from that intent.
		inbox.findViewById(R.id.newMessage).performClick();
		return Robolectric.buildActivity(CreateSMS.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
	}

	/** Waits for the list task to finish; returns the list. */
	static ListView loaded(final SkeltonActivity screen) {
		// waitFor throws checked exceptions; wrapping them in AssertionError keeps the helper free
		// of throws clauses and still fails the test.
		try {
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The list tasks hide progressBar1 when done, so GONE means the rows are in.
					return screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return (ListView) screen.findViewById(R.id.listView1);
	}

	/** Long-presses a row and picks the titled item; returns the screen started, if any. */
	static Intent rowMenu(Activity screen, ListView list, int row, String item) {
		// The long press shows the context menu as an AlertDialog, and each item whose label
		// equals item is clicked. If none matches, nothing is clicked and the result is the next
		// unread started activity, or null.
		list.showContextMenuForChild(list.getChildAt(row));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
			if (menu.getListView().getAdapter().getItem(i).toString().equals(item))
				shadowOf(menu.getListView()).performItemClick(i);
		return shadowOf(screen).getNextStartedActivity();
	}

	static void send(CreateSMS create, String number, String text) {
		// A null number leaves the field as it is, so a picked contact stays.
		if (number != null)
			((EditText) create.findViewById(R.id.txtPhoneNo)).setText(number);
		((EditText) create.findViewById(R.id.txtMessage)).setText(text);
		create.findViewById(R.id.sms_send).performClick();
	}

	/** Taps the contacts or attachment button and returns the picked contact. */
	static void pick(CreateSMS create, int button, int contact) {
		create.findViewById(button).performClick();
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + contact)));
	}

	static GridView openSmileys(CreateSMS create) {
		// After the looper runs, the pager's first child holds page 0's grid.
		create.findViewById(R.id.smile_icon).performClick();
		idle();
		return (GridView) ((ViewPager) create.findViewById(R.id.pager)).getChildAt(0)
				.findViewById(R.id.gridView1);
	}

	/** An SMS-DELIVER PDU from an international number, text in UCS-2. */
	static byte[] pdu(String from, String text) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Only digits go into the address, so "+233241234567" becomes 12 digits.
		String d = from.replaceAll("\\D", "");
		// The length byte counts address digits, 12 for KWAME, and 0x91 marks an international
		// number.
		o.write(new byte[] { 0, 4, (byte) d.length(), (byte) 0x91 });
		// Digits go two per byte with the second digit in the high nibble, padded with F when the
		// count is odd: 233241234567 begins 0x32, 0x23.
		for (int i = 0; i < d.length(); i += 2)
			o.write(Integer.parseInt((i + 1 < d.length() ? d.charAt(i + 1) : 'F') + "" + d.charAt(i), 16));
		// The text is UCS-2, written as UTF-16BE, two bytes per character.
		byte[] ud = text.getBytes("UTF-16BE");
		// The last header byte is the user-data length in bytes: "Hi" gives 4.
		o.write(new byte[] { 0, 8, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0, (byte) ud.length });
		o.write(ud);
		return o.toByteArray();
	}

	/** Delivers one SMS; several texts arrive as the parts of one long message. */
	void receive(String from, String... parts) throws Exception {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// One PDU per part; several parts in one broadcast arrive as one long message.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++)
			pdus[i] = pdu(from, parts[i]);
		sms.putExtra("pdus", pdus);
		// The 3gpp format tells the platform how to parse the pdus extra.
		sms.putExtra("format", "3gpp");
		// An ordered broadcast lets higher-priority receivers run first and stop the rest, as the
		// receiver tests rely on.
		app.sendOrderedBroadcast(sms, null);
		idle();
	}

	ArrayList<String> rows(String table, String columns) throws Exception {
		DbHelper db = new DbHelper(app);
		db.openDataBase();
		// Newest row first, with the columns in the order asked for.
		Cursor c = db.fetchData(table, columns.split(","), null, null, null, null, "rowid DESC");
		ArrayList<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++)
				row.append(i == 0 ? "" : "|").append(c.getString(i));
			out.add(row.toString());
		}
		c.close();
		db.close();
		return out;
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static void idle() {
		// Runs every task now due on the paused main looper without moving its clock, so
		// broadcasts and posted UI work finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int spans(View view, Class<?> kind) {
		CharSequence s = ((TextView) view).getText();
		// Counts the spans of one kind over the whole text; the view's text must be Spanned.
		return ((Spanned) s).getSpans(0, s.length(), kind).length;
	}

	static int photo(View row) {
		Drawable d = ((ImageView) row.findViewById(R.id.imageView3)).getDrawable();
		// 0 when there is no drawable, otherwise the resource id it was made from, compared with
		// gh_songimg.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}
}
