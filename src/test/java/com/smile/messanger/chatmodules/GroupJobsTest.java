/*
 * Robolectric tests of the messenger's My Groups page and of group creation, run against
 * StubServer with users and groups made by direct posts. Each test signs in, opens the messenger
 * from the dashboard and takes its fifth pager page. The messenger controller is kept in entry so
 * later steps can read the intents it started or pause and resume it. The local table
 * my_groups_new in SmileGHDB.db is written and counted directly, to check how the page merges
 * stored rows with the server's list. Phonebook serves the friend chooser from a contacts array
 * that each test sets.
 */
package com.smile.messanger.chatmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbera.resource.R;
import com.selbera.resource.SmileDashBoard;
import com.selbera.resource.TestSupport;
import com.smile.db.DbHelper;
import com.smile.framework.utils.CommonsSmile;
import com.smile.messenger.ui.ChatRoomEnter;
import com.smile.messenger.ui.MessangerEntryFragment;
import com.smile.mobilenumber.details.ChooseFriends;
import com.smile.mobilenumber.details.CreateNewGroup;
import com.smile.mobilenumber.details.PhoneNoEnter;

/** Messenger My Groups: list and sync, choose friends, create, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/**
	 * A drawable from the app's own resources, uploaded wherever a test wants a group picture.
	 */
	static final File PICTURE = new File("src/main/res/drawable/emoji_bg.png");
	/**
	 * Set by openMyGroups; later steps read the messenger's started intents through it or pause
	 * and resume it.
	 */
	ActivityController<MessangerEntryFragment> entry;

	@Before
	public void setUp() {
		TestSupport.server();
		CommonsSmile.getMyInstance().setContext(RuntimeEnvironment.getApplication());
		// The group-created flag is reset, so a creation in one test cannot leave it set for the
		// next.
		CommonsSmile.setGroupCreated(false);
	}

	@Test
	public void listShowsStoredGroupsThenSyncsAndRefreshes() throws Exception {
		// nanoTime makes each user name, and so its e-mail, unique on the server.
		String user = TestSupport.newUser("Gina" + System.nanoTime(), null);
		String id = group(user, "Choir", true);
		// createDataBase runs before the raw SQL so that the database file and its table exist to
		// insert into.
		new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
		// The stored row reuses the real group's id with a stale name. The page therefore first
		// shows "Stale" from the table, then "Choir" once the sync replaces it.
		sql("INSERT INTO my_groups_new (g_id, g_name) VALUES (" + id + ", 'Stale')");
		final MyGroupsFragment f = openMyGroups(user);
		assertEquals("Stale", cell(f, 0).getText().toString());

		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cell(f, 0).getText().toString().equals("Choir");
			}
		});
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The picture arrives after the name, so it gets its own wait.
				return ((ImageView) cellView(f, 0).findViewById(R.id.homeNavButton)).getDrawable() instanceof BitmapDrawable;
			}
		});

		group(user, "Youth", false);
		// Refresh fetches the list again, and the group created since then appears as cell 1.
		f.refresh.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.gView.getAdapter().getCount() == 2;
			}
		});
		assertEquals("Youth", cell(f, 1).getText().toString());
	}

	@Test
	public void aRecycledCellDropsThePictureOfItsLastGroup() throws Exception {
		String user = TestSupport.newUser("Gina" + System.nanoTime(), null);
		group(user, "Band", true);
		group(user, "Plain", false);
		final MyGroupsFragment f = openMyGroups(user);
		final View[] cell = new View[1];
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (f.gView.getAdapter().getCount() != 2)
					return false;
				cell[0] = cellView(f, 0);
				Drawable d = ((ImageView) cell[0].findViewById(R.id.homeNavButton)).getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
			}
		});
		// Cell 0's view is passed as the convert view for the group with no picture; the result
		// must clear the image rather than keep Band's bitmap.
		View plain = f.gView.getAdapter().getView(1, cell[0], f.gView);
		assertNull(((ImageView) plain.findViewById(R.id.homeNavButton)).getDrawable());
	}

	@Test
	public void serverListReplacesTheTableAndAnEmptyListClearsIt() throws Exception {
		String user = TestSupport.newUser("Gina" + System.nanoTime(), null);
		new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
		// A row the server never had shows at first. It then vanishes when the server's empty list
		// is applied, which empties the table too.
		sql("INSERT INTO my_groups_new (g_id, g_name) VALUES (999999, 'Old')");
		final MyGroupsFragment f = openMyGroups(user);
		assertEquals(1, f.gView.getAdapter().getCount());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.gView.getAdapter().getCount() == 0;
			}
		});
		assertEquals(0, rows());

		String id = group(user, "Renamed", false);
		// A stale row with a real id is replaced rather than added to: exactly one row remains,
		// and it carries the server's name.
		sql("INSERT INTO my_groups_new (g_id, g_name) VALUES (" + id + ", 'Old')");
		f.refresh.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.gView.getAdapter().getCount() == 1 && cell(f, 0).getText().toString().equals("Renamed");
			}
		});
		assertEquals(1, rows());
	}

	@Test
	public void chooseFriendsListsRegisteredFirstAndReturnsChosenIds() throws Exception {
		// Both contacts have numbers. The registered entry that heads the expected list shows a
		// name and number that differ from any contact's.
		Phonebook.rows = new String[][] { { "Grandpa", "5550123" }, { "Ama A", "+233 24 765 4321" } };
		TestSupport.signIn("77", "Gina", "0201110000");
		CreateNewGroup create = Robolectric.buildActivity(CreateNewGroup.class).setup().get();
		ChooseFriends choose = chooseFriends(create);
		ListView list = (ListView) choose.findViewById(R.id.listView1);
		// Each row is name, number and button text, with a bar after each row. Registered matches
		// come first with Add, then every contact in order with Invite.
		assertEquals("Ama024 765 4321Add|Grandpa5550123Invite|Ama A+233 24 765 4321Invite|", rows(list));

		// Adding row 0 and pressing done finishes the chooser, which returns that user's id, 2, in
		// the ids extra.
		button(list, 0).performClick();
		choose.findViewById(R.id.imageButton1).performClick();
		assertTrue(choose.isFinishing());
		ShadowActivity.IntentForResult request = shadowOf(create).getNextStartedActivityForResult();
		Intent result = shadowOf(choose).getResultIntent();
		assertEquals(Arrays.asList("2"), result.getStringArrayListExtra("ids"));
		// Passing the chooser's result back to the create screen updates the member count on its
		// button.
		shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals("Members (1)", ((Button) create.findViewById(R.id.group_members)).getText().toString());
	}

	@Test
	public void addTogglesAMemberInviteAddsNoneAndBackKeepsTheChoice() throws Exception {
		// The contact with no number is reported as having none, and it never appears in the list.
		Phonebook.rows = new String[][] { { "Grandpa", "5550123" }, { "Nobody", null }, { "Kwame K", "024 123 4567" },
				{ "Ama A", "+233 24 765 4321" } };
		TestSupport.signIn("77", "Gina", "0201110000");
		CreateNewGroup create = Robolectric.buildActivity(CreateNewGroup.class).setup().get();
		ChooseFriends choose = chooseFriends(create);
		ListView list = (ListView) choose.findViewById(R.id.listView1);
		assertEquals("Kwame+233 24 123 4567Add|Ama024 765 4321Add|Grandpa5550123Invite|Kwame K024 123 4567Invite|"
				+ "Ama A+233 24 765 4321Invite|", rows(list));

		// Row 0 is pressed twice and ends unchosen, row 1 shows Added, and Invite on row 2 changes
		// no button, which leaves one chosen member.
		button(list, 0).performClick();
		button(list, 1).performClick();
		button(list, 2).performClick();
		button(list, 0).performClick();
		assertEquals("Kwame+233 24 123 4567Add|Ama024 765 4321Added|Grandpa5550123Invite|Kwame K024 123 4567Invite|"
				+ "Ama A+233 24 765 4321Invite|", rows(list));
		choose.findViewById(R.id.imageButton1).performClick();
		ShadowActivity.IntentForResult request = shadowOf(create).getNextStartedActivityForResult();
		shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

		create.findViewById(R.id.group_members).performClick();
		// The chooser is reopened and then left with back. Its result has no ids extra, and the
		// create screen keeps its count of one.
		choose = Robolectric.buildActivity(ChooseFriends.class, shadowOf(create).getNextStartedActivityForResult().intent)
				.setup().get();
		choose.onBackPressed();
		assertNull(shadowOf(choose).getResultIntent().getStringArrayListExtra("ids"));
		shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("Members (1)", ((Button) create.findViewById(R.id.group_members)).getText().toString());
	}

	@Test
	public void createdGroupAppearsInMyGroups() throws Exception {
		String user = TestSupport.newUser("Gina" + System.nanoTime(), null);
		String member = TestSupport.newUser("Gina" + System.nanoTime(), null);
		final MyGroupsFragment f = openMyGroups(user);
		// The create button in My Groups starts the create screen from the messenger activity, and
		// that intent is used to build it.
		f.createChat.performClick();
		final CreateNewGroup create = Robolectric.buildActivity(CreateNewGroup.class,
				shadowOf(entry.get()).getNextStartedActivity()).setup().get();
		final String name = "Drummers " + System.nanoTime();
		((TextView) create.findViewById(R.id.group_name)).setText(name);
		create.findViewById(R.id.group_image).performClick();
		// The picker result carries the drawable file's URI as the group picture. The members
		// result carries only the second user's id.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(PICTURE.getAbsoluteFile())));
		create.findViewById(R.id.group_members).performClick();
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(member))));
		create.findViewById(R.id.group_create).performClick();
		// Creation counts as successful once the screen finishes on its own.
		TestSupport.waitForFinish(create);

		// Pausing and resuming the messenger reloads the list, and the new group is expected in
		// the last cell.
		entry.pause().resume();
		assertEquals(name, cell(f, f.gView.getAdapter().getCount() - 1).getText().toString());
		// The member's own group list on the server must include the group, with its picture
		// stored under a .png name.
		JSONObject g = new JSONObject(TestSupport.post("allgrouplistbyuser.php", "userid", member)).getJSONArray("detail")
				.getJSONObject(0);
		assertEquals(name, g.getString("group_name"));
		assertTrue(g.getString("groupimage").endsWith(".png"));
	}

	@Test
	public void createNeedsAVerifiedPhoneAndToastsAFailure() throws Exception {
		// With an empty phone number, the create screen immediately sends the user to PhoneNoEnter
		// and tags where the user came from.
		TestSupport.signIn("78", "Gina", "");
		CreateNewGroup create = Robolectric.buildActivity(CreateNewGroup.class).setup().get();
		Intent next = shadowOf(create).getNextStartedActivity();
		assertEquals(PhoneNoEnter.class.getName(), next.getComponent().getClassName());
		assertEquals("createNewGroup", next.getStringExtra("coming_from"));

		// This user id fails on the server: the error toast shows, the screen stays open and the
		// created flag stays false.
		TestSupport.signIn("987654321", "Gina", "0201110000");
		create = Robolectric.buildActivity(CreateNewGroup.class).setup().get();
		((TextView) create.findViewById(R.id.group_name)).setText("Nobody's group");
		create.findViewById(R.id.group_create).performClick();
		TestSupport.waitForToast("Error while creating Group..!");
		assertFalse(create.isFinishing());
		assertFalse(CommonsSmile.isGroupCreated());
	}

	@Test
	public void tappingAGroupOpensItsChatWithNameAndPicture() throws Exception {
		String user = TestSupport.newUser("Gina" + System.nanoTime(), null);
		String id = group(user, "Band", true);
		final MyGroupsFragment f = openMyGroups(user);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.gView.getAdapter().getCount() == 1;
			}
		});
		// The click passes the cell view, position 0 and id 0. The intent it starts carries the
		// group's server id in its position extra.
		f.gView.performItemClick(cellView(f, 0), 0, 0);
		Intent open = shadowOf(entry.get()).getNextStartedActivity();
		assertEquals(id, open.getStringExtra("position"));
		final ChatRoomEnter chat = Robolectric.buildActivity(ChatRoomEnter.class, open).setup().get();
		assertEquals("Band", ((TextView) chat.findViewById(R.id.textName)).getText().toString());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) chat.findViewById(R.id.image_theme)).getDrawable() instanceof BitmapDrawable;
			}
		});
	}

	@Test
	public void longPressDeletesTheGroup() throws Exception {
		String user = TestSupport.newUser("Gina" + System.nanoTime(), null);
		group(user, "Gone", false);
		group(user, "Kept", false);
		final MyGroupsFragment f = openMyGroups(user);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait also needs two laid-out children, because the long press goes to a real
				// child of the grid.
				return f.gView.getAdapter().getCount() == 2 && f.gView.getChildCount() == 2;
			}
		});
		f.gView.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The long-press menu's first item is Delete Group. Choosing it removes the group from
		// both the list and the local table.
		assertEquals("Delete Group", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.gView.getAdapter().getCount() == 1;
			}
		});
		assertEquals("Kept", cell(f, 0).getText().toString());
		assertEquals(1, rows());
	}

	// ---- helpers

	/** The phone's contacts: rows of {name, number or null}. */
	public static class Phonebook extends TestSupport.QueryProvider {
		/**
		 * Static and shared across tests, so each test that opens the chooser sets it first.
		 */
		static String[][] rows = {};

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A query on a /contacts path lists every contact with a 1-based _id and
			// has_phone_number of 0 or 1. Any other query is treated as a number lookup keyed by
			// that _id; for example, args {"2"} returns rows[1][1].
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				for (int i = 0; i < rows.length; i++)
					c.addRow(new Object[] { i + 1, rows[i][0], rows[i][1] == null ? 0 : 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "data1" });
			c.addRow(new Object[] { rows[Integer.parseInt(args[0]) - 1][1] });
			return c;
		}
	}

	ChooseFriends chooseFriends(CreateNewGroup create) throws Exception {
		// Registers Phonebook under the contacts authority so the chooser's queries reach it.
		Robolectric.setupContentProvider(Phonebook.class, "com.android.contacts");
		create.findViewById(R.id.group_members).performClick();
		// peek leaves the request queued, so the tests' later getNextStartedActivityForResult
		// calls still find it.
		Intent intent = shadowOf(create).peekNextStartedActivityForResult().intent;
		assertEquals(ChooseFriends.class.getName(), intent.getComponent().getClassName());
		final ChooseFriends choose = Robolectric.buildActivity(ChooseFriends.class, intent).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) choose.findViewById(R.id.listView1)).getAdapter() != null;
			}
		});
		return choose;
	}

	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.append(((TextView) row.findViewById(R.id.textView1)).getText())
					.append(((TextView) row.findViewById(R.id.textView2)).getText())
					.append(((Button) row.findViewById(R.id.button1)).getText()).append('|');
		}
		return out.toString();
	}

	static Button button(ListView list, int position) {
		return (Button) list.getAdapter().getView(position, null, list).findViewById(R.id.button1);
	}

	/** Signs in, opens the messenger from the dashboard and turns to its fifth page, My Groups. */
	MyGroupsFragment openMyGroups(String user) throws Exception {
		TestSupport.signIn(user, "Gina", "0201110000");
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		GridView tiles = (GridView) dash.findViewById(R.id.gridView1);
		// Tile 1 of the dashboard grid, clicked with a null view, opens the messenger.
		tiles.performItemClick(null, 1, 0);
		entry = Robolectric.buildActivity(MessangerEntryFragment.class, shadowOf(dash).getNextStartedActivity()).setup();
		ViewPager pager = (ViewPager) entry.get().findViewById(R.id.pager);
		// Index 4 is the fifth page. instantiateItem returns the page's object for that index,
		// which is cast to MyGroupsFragment.
		pager.setCurrentItem(4, false);
		return (MyGroupsFragment) pager.getAdapter().instantiateItem(pager, 4);
	}

	static View cellView(MyGroupsFragment f, int position) {
		return f.gView.getAdapter().getView(position, null, f.gView);
	}

	static TextView cell(MyGroupsFragment f, int position) {
		return (TextView) cellView(f, position).findViewById(R.id.textView1);
	}

	static SQLiteDatabase db() {
		// Each helper opens its own read-write connection on the app's database file and closes it
		// before returning.
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("SmileGHDB.db").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	static void sql(String statement) {
		SQLiteDatabase db = db();
		db.execSQL(statement);
		db.close();
	}

	static int rows() {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT * FROM my_groups_new", null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	/** Creates a group on the server owned by the user; returns its id. */
	static String group(String user, String name, boolean picture) throws Exception {
		// The members list is an empty JSON array, so only the owner belongs to the group. When
		// picture is false, groupimage goes as an empty text part instead of the file.
		return TestSupport.id(TestSupport.post("groupcreation.php", "groupname", name, "userid", user, "memberslist",
				"{\"members\":[]}", "groupimage", picture ? PICTURE : ""));
	}
}
