/*
 * Robolectric tests drive the messenger's room screens against a server reached through
 * TestSupport, from the dashboard tile and room pager, through the join pop-up, into
 * ChatRoomEnter, where texts, smileys, media, contacts and locations are sent and come back
 * through the room's periodic poll. setUp creates and signs in a fresh user for every test, and
 * most tests make a room of their own with newRoom, so no test sees another's messages. enter
 * swaps the chat service's timer for LooperTimer before the room starts, so advancing the main
 * looper's clock by 15 s fires the poll on the test thread. The held controller lets later steps
 * pause, recreate or destroy that room. The helpers at the end cut the network, fake the device's
 * providers and geocoder, and find message rows by their text.
 */
package com.smile.messenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbera.resource.R;
import com.selbera.resource.SmileDashBoard;
import com.selbera.resource.TestSupport;
import com.smile.messenger.adapter.MessageListAdapter;
import com.smile.messenger.data.MessageData;
import com.smile.messenger.location.LaunchMap;
import com.smile.messenger.service.IMServiceAsync;
import com.smile.utils.SmileConstants;
import com.yyxu.download.services.DownloadService;
import com.yyxu.download.utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class MessengerJobsTest {
	/**
	 * me is the user id that TestSupport.newUser returns and myName the display name; both are new
	 * for every test.
	 */
	String me, myName;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// Storage must read as mounted before any screen starts, because the media test expects
		// its download as a file under StorageUtils.getDownloadDir().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The nanoTime suffix keeps names unique on the shared server, so checks such as "<name>
		// joined the room" can't match a user from another run.
		myName = "Me" + System.nanoTime();
		me = TestSupport.newUser(myName, null);
		// Every screen built later acts as this user; the user label and the room's own join row
		// both carry myName.
		TestSupport.signIn(me, myName, "");
	}

	/** Closes the last room, and its pop-ups with it (the smiley pager is static). */
	@After
	public void tearDown() {
		// controller stays null in tests that never call enter, and enter overwrites it, so only
		// the last room built is destroyed here.
		if (controller != null)
			controller.destroy();
	}

	@Test
	public void pagerShowsFiveCategoriesOfRoomTiles() throws Exception {
		// Dashboard tile at position 1 must start the room pager; its intent is then used to build
		// that screen.
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		GridView tiles = (GridView) dash.findViewById(R.id.gridView1);
		tiles.performItemClick(null, 1, 1);
		Intent next = shadowOf(dash).getNextStartedActivity();
		assertEquals(MessangerEntryFragment.class.getName(), next.getComponent().getClassName());
		MessangerEntryFragment entry = Robolectric.buildActivity(MessangerEntryFragment.class, next).setup().get();
		ViewPager pager = (ViewPager) entry.findViewById(R.id.pager);
		String[] titles = { "CHURCH", "SCHOOL", "PARTY", "RADIO", "MY GROUPS" };
		// Expected tile counts for the first four pages only; the i < 4 guard below skips the
		// fifth, "MY GROUPS", whose count isn't checked.
		int[] rooms = { 6, 5, 3, 2 };
		assertEquals(5, pager.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
			pager.setCurrentItem(i);
			// The pager attaches a page's fragment only when the looper runs; grid() reads the
			// fragment's view, which is null before that.
			idle();
			if (i < 4)
				assertEquals(rooms[i], grid(pager, i).getAdapter().getCount());
		}
	}

	@Test
	public void joinPopUpNamesTheUserAndJoinOpensTheRoom() throws Exception {
		// Tapping the fifth SCHOOL tile opens the join pop-up. Sign-out, a touch on its layout and
		// Join must each close it. Join must start ChatRoomEnter, and going offline must turn Join
		// into a toast.
		MessangerEntryFragment entry = Robolectric.buildActivity(MessangerEntryFragment.class).setup().get();
		ViewPager pager = (ViewPager) entry.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		idle();
		GridView school = grid(pager, 1);
		tap(school);
		// The user label is the name with one leading space.
		assertEquals(" " + myName, ((TextView) entry.findViewById(R.id.user)).getText().toString());
		entry.findViewById(R.id.signout).performClick();
		idle();
		assertNull(entry.findViewById(R.id.joinLay));
		tap(school);
		// A single ACTION_DOWN at (5, 5) on the pop-up's layout is enough to close it; no UP event
		// is sent.
		entry.findViewById(R.id.joinLay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle();
		assertNull(entry.findViewById(R.id.joinLay));
		tap(school);
		entry.findViewById(R.id.join).performClick();
		idle();
		Intent room = shadowOf(entry).getNextStartedActivity();
		assertEquals(ChatRoomEnter.class.getName(), room.getComponent().getClassName());
		// The fifth tile of the SCHOOL page must map to room "11".
		assertEquals("11", room.getStringExtra("position"));
		assertNull(entry.findViewById(R.id.joinLay));

		offline();
		tap(school);
		entry.findViewById(R.id.join).performClick();
		assertEquals(entry.getString(R.string.TOAST_NO_NETWORK), ShadowToast.getTextOfLatestToast());
		// The intent started at Join was consumed above, so null here proves that the offline Join
		// started nothing.
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void enteringARoomShowsHeaderFriendsAndPolledMessages() throws Exception {
		String name = "Friend" + System.nanoTime();
		// The friend gets a profile picture, comes online in room 13 and posts there before this
		// user enters, so the first load already holds both rows.
		final String friend = TestSupport.newUser(name, new File("src/main/res/drawable/prfimage.png"));
		TestSupport.post("testing_chatonline.php", "userid", friend, "groupid", "13");
		say(friend, "13", "hi " + me);
		ChatRoomEnter c = enter("13");
		assertEquals(R.drawable.gh_chatrooms14, icon(c.findViewById(R.id.image_theme)));
		assertTrue(TestSupport.texts(c.FriendsList, "|").contains(name));
		View own = row(c, myName + " joined the room"), other = row(c, "hi " + me);
		// Only the horizontal bits are compared, so a vertical gravity also set on the layout
		// doesn't matter; for example LEFT | CENTER_VERTICAL masked gives LEFT.
		assertEquals(Gravity.LEFT, ((RelativeLayout) own).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.RIGHT, ((RelativeLayout) other).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		// The friend's picture is fetched in the background into SmileConstants.chatFriendsImages;
		// the row is rebuilt only after the cache holds it.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SmileConstants.chatFriendsImages.getImage(friend, "") != null;
			}
		});
		assertNotNull(((ImageView) row(c, "hi " + me).findViewById(R.id.imageView1)).getDrawable());

		say(friend, "13", "again " + me);
		// A message posted after entering must arrive with the next poll, 15 s of looper time
		// later.
		poll(c, "again " + me);
	}

	@Test
	public void sendingATextShowsSubmittingThenSentAndTheMessage() throws Exception {
		ChatRoomEnter c = enter(newRoom());
		c.sendEdit.setText("hello");
		c.sendMessage.performClick();
		// "Submitting.." is set within the click itself, before the send finishes; "Sent" then
		// comes asynchronously.
		assertEquals("Submitting..", c.sendText.getText().toString());
		waitForStatus(c, "Sent");
		assertEquals("", c.sendEdit.getText().toString());
		poll(c, "hello");

		// The edit box is empty now, so a second click must end in "Not Sent".
		c.sendMessage.performClick();
		waitForStatus(c, "Not Sent");
	}

	@Test
	public void smileysGoIntoTheTextAndShowAsImagesInTheList() throws Exception {
		ChatRoomEnter c = enter(newRoom());
		c.findViewById(R.id.smile_icon).performClick();
		idle();
		assertEquals(View.VISIBLE, c.smile_lay.getVisibility());
		GridView smileys = (GridView) c.smile_lay.findViewById(R.id.gridView1);
		// The first smiley in the pop-up grid is the one inserted.
		smileys.performItemClick(null, 0, 0);
		idle();
		// The inserted code is plain text carrying exactly one ImageSpan; that text is also what
		// the list row must end with once it returns.
		String code = c.sendEdit.getText().toString();
		assertEquals(1, c.sendEdit.getText().getSpans(0, code.length(), ImageSpan.class).length);
		c.sendMessage.performClick();
		waitForStatus(c, "Sent");
		TextView text = (TextView) poll(c, code).findViewById(R.id.textView3);
		// The row's text must render the code as an image again, not as the raw characters.
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, code.length(), ImageSpan.class).length);
	}

	/** Smiley pages that the system restores with the room take the room's handler. */
	@Test
	public void smileysTappedAfterTheRoomIsRecreatedGoIntoTheText() throws Exception {
		enter(newRoom()).findViewById(R.id.smile_icon).performClick();
		idle();
		// recreate gives a new activity instance; the controller now holds it and tearDown
		// destroys that one.
		ChatRoomEnter c = controller.recreate().get();
		// The smiley pages restored with the new room sit under addSmile.
		GridView smileys = (GridView) c.findViewById(R.id.addSmile).findViewById(R.id.gridView1);
		smileys.performItemClick(null, 0, 0);
		idle();
		assertEquals(1, c.sendEdit.getText().getSpans(0, c.sendEdit.length(), ImageSpan.class).length);
	}

	@Test
	public void sharingGalleryVideoAndAudioUploadsThemAndDownloadsIntoStorage() throws Exception {
		// Provider answers the "media" authority, serving files copied into the cache folder.
		Robolectric.setupContentProvider(Provider.class, "media");
		final ChatRoomEnter c = enter(newRoom());
		String[] items = { "Gallery", "Video", "Audio" }, kinds = { "images", "video", "audio" };
		int[] icons = { R.drawable.gallery, R.drawable.video, R.drawable.audio };
		for (int i = 0; i < 3; i++) {
			// Each kind's file is copied to <kind>.png in the cache folder, where Provider looks
			// it up by the URI's second path segment.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), kinds[i] + ".png");
			Files.copy(new File("src/main/res/drawable/prfimage.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Intent asked = pick(c, items[i]);
			shadowOf(c).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/" + kinds[i] + "/media/1")));
			// Only the Gallery pick shows an image preview in the confirm dialog.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.img_dlg).getVisibility());
			share(c, "_" + kinds[i] + ".png", icons[i]);
		}

		View row = row(c, "_images.png");
		// The row's full file name, with whatever the upload put before "_images.png", is what the
		// download URL and the stored file must use.
		final String name = text(row.findViewById(R.id.textView3));
		// A one-element array lets the anonymous observer write to it; it keeps the highest count
		// modeList reaches during the download.
		final int[] listed = { 0 };
		c.modeList.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				listed[0] = Math.max(listed[0], c.modeList.getAdapter().getCount());
			}
		});
		Button show = (Button) row.findViewById(R.id.show_btn);
		show.performClick();
		idle();
		Intent download;
		// Other services started earlier are skipped until the intent whose "type" extra is 6.
		do
			download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (download.getIntExtra("type", -1) != 6);
		// The download URL must end with the row's file name under the uploaded_files folder.
		assertEquals("http://files.example/uploaded_files/" + name, download.getStringExtra("url"));
		// Robolectric records started services without running them, so the test builds
		// DownloadService with that intent and delivers the start command itself.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when the file is in the download folder and modeList is empty again, so the
				// download's entry has been removed.
				return new File(StorageUtils.getDownloadDir(), name).isFile() && c.modeList.getAdapter().getCount() == 0;
			}
		});
		// Exactly one entry was listed while the download ran.
		assertEquals(1, listed[0]);
		// Once the file is stored, Show opens dialog2 instead of downloading again.
		show.performClick();
		idle();
		assertTrue(c.dialog2.isShowing());
	}

	@Test
	public void sharingAContactSendsNameAndNumber() throws Exception {
		// The same Provider serves contacts: a contact URI gives the name, and a path with
		// "phones" gives the number.
		Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
		ChatRoomEnter c = enter(newRoom());
		Intent asked = pick(c, "Contact");
		shadowOf(c).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// The confirm dialog lists the name line and the number line; texts joins them with "|".
		assertEquals("Name: Ama Mensah|Phone Number: 024 765 4321|",
				TestSupport.texts(ShadowDialog.getLatestDialog().findViewById(R.id.contact_lay), "|"));
		View row = share(c, "Ama Mensah(024 765 4321)", R.drawable.contact);
		// A contact row keeps its option layout visible, unlike a plain text row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.optionlay).getVisibility());
		row.findViewById(R.id.show_btn).performClick();
		assertEquals("Contact: Ama Mensah(024 765 4321)", text(ShadowDialog.getLatestDialog().findViewById(R.id.address_tv)));
	}

	@Test
	@Config(shadows = PlaceGeocoder.class)
	public void sharingALocationPicksItOnTheMap() throws Exception {
		// GPS is enabled with a last known fix, so the map opens at that point.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(5.6037);
		fix.setLongitude(-0.187);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ChatRoomEnter c = enter(newRoom());
		Intent asked = pick(c, "Location");
		ActivityController<LaunchMap> mc = Robolectric.buildActivity(LaunchMap.class, asked).setup();
		LaunchMap map = mc.get();
		// The snippet shows the geocoder's line plus one trailing space; -0.187 formats to four
		// places as -0.1870.
		balloon(map, "At 5.6037,-0.1870 ");
		View mv = map.findViewById(R.id.map);
		// Dragging the map 200 px downward moves the picked point north: latitude goes from 5.6037
		// to 5.6123 while longitude stays.
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
		balloon(map, "At 5.6123,-0.1870 ");
		map.findViewById(R.id.search1).performClick();
		// newIntent hands the search to the running map, as the system does after search1 opens
		// the search screen.
		mc.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Kumasi"));
		balloon(map, "Kumasi, Ghana ");
		map.findViewById(R.id.selectLocation).performClick();
		assertTrue(map.isFinishing());
		// Robolectric doesn't pass the finished map's result back, so the test gives its code and
		// intent to the room.
		shadowOf(c).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("geo:6.6885,-1.6244", text(ShadowDialog.getLatestDialog().findViewById(R.id.address_tv)));
		View row = share(c, "geo:6.6885,-1.6244", R.drawable.locationmap);
		row.findViewById(R.id.show_btn).performClick();
		Intent view = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Showing a location row opens a geo view with ?z=11 added to the shared text.
		assertEquals("geo:6.6885,-1.6244?z=11", view.getDataString());
	}

	@Test
	public void aPickedFileWithoutAPathIsNotOffered() throws Exception {
		// NoPathProvider serves the "docs" authority with no file path, so the room must toast and
		// skip the confirm dialog.
		Robolectric.setupContentProvider(TestSupport.NoPathProvider.class, "docs");
		ChatRoomEnter c = enter(newRoom());
		shadowOf(c).receiveResult(pick(c, "Gallery"), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/document/1")));
		assertEquals("Unable to read the selected file", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theMapAsksForLocationOnlyWhileShown() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The map may hold location requests only while resumed: none on any provider after pause,
		// and GPS again after resume.
		ActivityController<LaunchMap> mc = Robolectric.buildActivity(LaunchMap.class, new Intent().putExtra("point", "0")).setup();
		mc.pause();
		for (String p : lm.getAllProviders())
			assertTrue(p, shadowOf(lm).getLocationRequests(p).isEmpty());
		mc.resume();
		assertTrue(!shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void leavingConfirmsLogsOutAndCloses() throws Exception {
		String room = newRoom();
		ChatRoomEnter c = enter(room);
		// The back button and OK must log out on the server and finish; logging out again
		// afterwards then gets "no" from the server.
		c.back.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		TestSupport.waitForFinish(c);
		assertEquals("no", TestSupport.post("chatlogout.php", "userid", me, "groupid", room));

		c = enter(room);
		// Logging out on the server first makes the room's own logout fail, yet the room must
		// still toast and finish.
		TestSupport.post("chatlogout.php", "userid", me, "groupid", room);
		c.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		TestSupport.waitForToast(c.getString(R.string.TOAST_UNABLE_TO_LOGOUT));
		assertTrue(c.isFinishing());
	}

	@Test
	public void friendsAreRefreshedOnMembershipAndOfflineShowsTheBanner() throws Exception {
		final ChatRoomEnter c = enter(newRoom());
		// With nobody else in the room the "no friends" text shows; a new member must refresh the
		// list and hide it.
		assertEquals(View.VISIBLE, c.noText.getVisibility());
		final String name = "Friend" + System.nanoTime();
		// The room id comes from cdata, so the join is posted to the room that is open.
		TestSupport.post("testing_chatonline.php", "userid", TestSupport.newUser(name, null), "groupid",
				String.valueOf(c.cdata.getRoomId()));
		poll(c, name + " joined the room");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.texts(c.FriendsList, "|").contains(name);
			}
		});
		assertEquals(View.GONE, c.noText.getVisibility());

		offline();
		// After one poll period offline the banner must show the no-network text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(c.getString(R.string.TOAST_NO_NETWORK), text(c.findViewById(R.id.network_err)));
	}

	// ---- the rules the jobs rest on

	@Test
	public void messageTypesGoToTheirRowsAndActions() throws Exception {
		// A plain Activity hosts the adapter; the handler records the arg1 of every message the
		// adapter sends.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<Integer> asked = new ArrayList<Integer>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				asked.add(m.arg1);
			}
		};
		String[] texts = { "hi :)", "9_a.png", "10_b.mp4", "11_c.mp3", "Ama(024)", "geo:5.6,-0.18" };
		ArrayList<MessageData> list = new ArrayList<MessageData>();
		for (int i = 0; i < 6; i++) {
			MessageData m = new MessageData();
			m.setUserName("Kofi");
			m.setUserImage("");
			m.setMsgDatetime("2024-12-14 18:00:00");
			// Types run from "1" to "6" in the order of texts.
			m.setMsgType(String.valueOf(i + 1));
			m.setMsgText(texts[i]);
			list.add(m);
		}
		MessageListAdapter adapter = new MessageListAdapter(a, list, h, "Me");
		ListView parent = new ListView(a);
		View text = adapter.getView(0, null, parent);
		// A text row hides both the kind icon and the option layout.
		assertEquals(View.GONE, text.findViewById(R.id.imageView2).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.optionlay).getVisibility());

		// The contact row is passed back as convertView and then each previous row, so the adapter
		// must reset the button for reused views.
		View row = adapter.getView(4, null, parent);
		for (int i = 1; i < 4; i++) {
			row = adapter.getView(i, row, parent);
			Button show = (Button) row.findViewById(R.id.show_btn);
			assertEquals("Download", show.getText().toString());
			show.performClick();
			// Two clicks on one Download button must send two messages, 10002 then 10004, the same
			// for each of the three media types.
			show.performClick();
			idle();
			assertEquals(Arrays.asList(10002, 10004), asked);
			asked.clear();
		}

		View contact = adapter.getView(4, null, parent), place = adapter.getView(5, null, parent);
		contact.findViewById(R.id.show_btn).performClick();
		assertEquals("Contact: Ama(024)", text(ShadowDialog.getLatestDialog().findViewById(R.id.address_tv)));
		place.findViewById(R.id.show_btn).performClick();
		// A location row from the adapter alone opens the same geo view as in the room.
		assertEquals("geo:5.6,-0.18?z=11", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void pollsGoOnFromTheLastMessageWhilePickersCoverTheRoom() throws Exception {
		String room = newRoom(), friend = TestSupport.newUser("Friend" + System.nanoTime(), null);
		final ChatRoomEnter c = enter(room);
		say(friend, room, "one");
		poll(c, "one");
		// pause and stop are what the room goes through while a picker covers it; polling must
		// carry on.
		controller.pause().stop();
		say(friend, room, "two");
		poll(c, "two");
		controller.restart().start().resume();
		say(friend, room, "three");
		poll(c, "three");
		// Adjacent positions show that each poll went on from the last message seen, with nothing
		// repeated or skipped between them.
		assertEquals(find(c, "three") - 1, find(c, "two"));
		assertEquals(find(c, "two") - 1, find(c, "one"));
	}

	/** Android 14 refuses a receiver registered without an export flag; the polled messages go to this app alone. */
	@Test
	public void polledMessagesAreBroadcastToThisAppOnly() throws Exception {
		String room = newRoom();
		// The property makes Robolectric check the receiver's export flag while enter registers
		// it; it is cleared in finally so later tests are not affected.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		ChatRoomEnter c;
		try {
			c = enter(room);
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
		say(me, room, "private");
		poll(c, "private");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertTrue(!sent.isEmpty());
		// Every broadcast recorded, including the one with the polled message, must name this
		// app's package; the action is the assertion message.
		for (Intent i : sent)
			assertEquals(i.getAction(), c.getPackageName(), i.getPackage());
	}

	@Test
	public void failedSendAndLogoutEndTheWaiting() throws Exception {
		ChatRoomEnter c = enter(newRoom());
		// A failed send must end in "Not Sent" with the check-network toast, and a failed logout
		// must still let the room finish.
		unreachable(true);
		try {
			c.sendEdit.setText("lost");
			c.sendMessage.performClick();
			waitForStatus(c, "Not Sent");
			assertEquals(c.getString(R.string.TOAST_CHECK_NETWORK), ShadowToast.getTextOfLatestToast());
			c.onBackPressed();
			ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
			TestSupport.waitForFinish(c);
		} finally {
			// The default ProxySelector is shared by the whole JVM, so it is restored even when an
			// assertion fails.
			unreachable(false);
		}
	}

	@Test
	public void twelveFailedPollsInARowEndTheSession() throws Exception {
		ChatRoomEnter c = enter(newRoom());
		unreachable(true);
		try {
			// 12 × 15 s = 180 s of looper time, enough for twelve failed poll rounds in a row.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12 * 15));
			TestSupport.waitForToast(c.getString(R.string.TOAST_TIMER_LOGOUT) + "true");
		} finally {
			unreachable(false);
		}
		// Confirming the logout dialog needs no network, so it runs after the selector is
		// restored.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	@Config(shadows = PlaceGeocoder.class)
	public void aSearchThatStartsTheMapIsHandledOnceTheMapIsThere() throws Exception {
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Kumasi");
		// A map started by a search intent must handle the query once its views are ready.
		balloon(Robolectric.buildActivity(LaunchMap.class, search).setup().get(), "Kumasi, Ghana ");
	}

	// ---- helpers

	static final ProxySelector DIRECT = ProxySelector.getDefault();

	/** The network is up but the server can't be reached: every new connection fails. */
	static void unreachable(boolean on) {
		// Every URI goes through a SOCKS proxy on the loopback address, so new connections fail
		// while ConnectivityManager still reports the network as up; false puts back the selector
		// saved in DIRECT.
		ProxySelector.setDefault(on ? new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Arrays.asList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
			}

			// Failures are left to the exception the caller gets.
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		} : DIRECT);
	}

	static void offline() {
		// Unlike unreachable, this only makes the default network inactive; sockets are not
		// touched.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setDefaultNetworkActive(false);
	}

	/** Opens the share menu, taps an item and returns the picker it asked for. */
	static Intent pick(ChatRoomEnter c, String item) {
		c.share.performClick();
		// The share menu is a popup window; items are found by their exact text among its
		// touchable views.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (View v : menu.getTouchables())
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(item))
				v.performClick();
		// The picker intent is returned so the test can answer it with receiveResult.
		return shadowOf(c).getNextStartedActivityForResult().intent;
	}

	/** Shares what the confirm dialog shows; its row comes with the kind's icon. */
	static View share(ChatRoomEnter c, String text, int icon) throws Exception {
		// btn1_dlg confirms the share; the row must then return through a poll with the icon of
		// its kind.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1_dlg).performClick();
		waitForStatus(c, "Sent");
		View row = poll(c, text);
		assertEquals(icon, icon(row.findViewById(R.id.imageView2)));
		return row;
	}

	static void balloon(final LaunchMap map, final String text) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView t = (TextView) map.findViewById(R.id.balloon_item_snippet);
				// isShown makes sure a hidden balloon that still holds old text doesn't count.
				return t != null && t.isShown() && text.equals(t.getText().toString());
			}
		});
	}

	/** The device's media and contacts: the files in the cache folder, and one contact with a number. */
	public static class Provider extends TestSupport.QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c;
			// A media URI names its kind in the second path segment, and that picks <kind>.png
			// from the cache folder.
			if (uri.getAuthority().equals("media")) {
				File f = new File(getContext().getCacheDir(), uri.getPathSegments().get(1) + ".png");
				c = new MatrixCursor(new String[] { "_data", "_size", "title" });
				c.addRow(new Object[] { f.getPath(), f.length(), f.getName() });
			} else if (uri.getPath().contains("phones")) {
				// Any contacts path containing "phones" gets the one phone number.
				c = new MatrixCursor(new String[] { "data1" });
				c.addRow(new Object[] { "024 765 4321" });
			} else {
				// All other contacts queries get one contact with id "7" and has_phone_number "1",
				// so the room goes on to ask for the number.
				c = new MatrixCursor(new String[] { "display_name", "_id", "has_phone_number" });
				c.addRow(new Object[] { "Ama Mensah", "7", "1" });
			}
			return c;
		}
	}

	/** The device's geocoder: a street named after the point, and one town found by name. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// Locale.US keeps the decimal point a '.' whatever the default locale; the max
			// argument is ignored.
			return Arrays.asList(address(lat, lon, String.format(Locale.US, "At %.4f,%.4f", lat, lon)));
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// Only the exact name "Kumasi" finds a place; any other query returns an empty list.
			return name.equals("Kumasi") ? Arrays.asList(address(6.6885, -1.6244, "Kumasi, Ghana")) : new ArrayList<Address>();
		}

		static Address address(double lat, double lon, String line) {
			Address a = new Address(Locale.US);
			a.setLatitude(lat);
			a.setLongitude(lon);
			a.setAddressLine(0, line);
			return a;
		}
	}

	static void idle() {
		// Runs the tasks that are already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(GridView rooms) {
		// Position 4, id 4 is the fifth tile of the page, which opens the join pop-up.
		rooms.performItemClick(null, 4, 4);
		idle();
	}

	static GridView grid(ViewPager pager, int page) {
		// instantiateItem returns the fragment the pager has already added for that page; its view
		// exists only after the looper has idled.
		Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
		return (GridView) f.getView().findViewById(R.id.ChatgridView1);
	}

	/** The room screen as FragmentExtra.joinRoom starts it, its 15-s poll driven by the looper's clock. */
	ActivityController<ChatRoomEnter> controller;

	ChatRoomEnter enter(String room) throws Exception {
		// The room id goes in as the "position" extra.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatRoomEnter.class).putExtra("position", room);
		controller = Robolectric.buildActivity(ChatRoomEnter.class, i).create();
		final ChatRoomEnter c = controller.get();
		// imAsync exists once create has run; its private timer is replaced before start, so the
		// poll the room schedules lands on the main looper.
		Field timer = IMServiceAsync.class.getDeclaredField("timer");
		timer.setAccessible(true);
		timer.set(c.imAsync, new LooperTimer());
		controller.start().postCreate(null).resume().visible();
		// messageAdapter is set when the first message list has loaded.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.messageAdapter != null;
			}
		});
		return c;
	}

	/** A device's clock moving on: the timer's task runs on the main looper as its time comes. */
	static class LooperTimer extends Timer {
		LooperTimer() {
			// true makes the Timer's own thread a daemon, so that unused thread can't keep the JVM
			// running.
			super(true);
		}

		@Override
		public void schedule(final TimerTask task, long delay, final long period) {
			final Handler h = new Handler(Looper.getMainLooper());
			h.postDelayed(new Runnable() {
				public void run() {
					task.run();
					// The next run is posted after the task returns, so each idleFor of one period
					// runs exactly one more round.
					h.postDelayed(this, period);
				}
			}, delay);
		}
	}

	/** Lets 15 s pass and waits until the message shows in the list. */
	static View poll(final ChatRoomEnter c, final String text) throws Exception {
		// One poll period passes, then waiting allows for the background fetch that fills the
		// list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(c, text) >= 0;
			}
		});
		return row(c, text);
	}

	static void waitForStatus(final ChatRoomEnter c, final String status) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.sendText.getText().toString().equals(status);
			}
		});
	}

	static int find(ChatRoomEnter c, String text) {
		ListAdapter a = c.MessageListView.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (((MessageData) a.getItem(i)).getMsgText().endsWith(text))
				return i;
		return -1;
	}

	static View row(ChatRoomEnter c, String text) {
		int i = find(c, text);
		// The text sought is the assertion message, so a failure names the missing row.
		assertTrue(text, i >= 0);
		// A fresh view with a null convertView shows the adapter's current state rather than the
		// row on screen.
		return c.MessageListView.getAdapter().getView(i, null, c.MessageListView);
	}

	static int icon(View image) {
		// Compares by the resource id the drawable was loaded from, so tests can check against
		// R.drawable ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	// ---- the stand-in server, as other users and the back-end see it

	static void say(String user, String room, String text) throws Exception {
		// Posted with type "1", the type the adapter test uses for its plain text row.
		TestSupport.post("chatinsert.php", "userid", user, "groupid", room, "type", "1", "msg", text);
	}

	/** A fresh group room of mine, so that its messages are this test's only. */
	String newRoom() throws Exception {
		// TestSupport.id reads the new room's id from the server's answer.
		return TestSupport.id(TestSupport.post("groupcreation.php", "userid", me, "groupname", "Room of " + myName));
	}
}
