/*
 * Shared helpers for the Robolectric tests: starting StubServer, polling the main looper until a
 * condition holds, storing a signed-in user through CommonsSmile, building whichever activity a
 * screen started, clicking adapter rows and gathering view texts. waitFor is the hub; the toast,
 * finish and row waits only supply different conditions to it. A second group of helpers posts
 * multipart forms straight to the server to create users and read ids from replies. Two content
 * provider classes let tests answer device queries.
 */
package com.selbera.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.UserDetailsSmile;

/** What the tests share: the stand-in server, waiting for worker threads, a signed-in user, screens and views. */
public class TestSupport {

	public static void server() {
		StubServer.start();
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is fixed at 20 seconds from the first call. Because the condition is
		// checked before the timeout assert, a condition that becomes true on the last poll still
		// passes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs work posted to the main thread before each check, such as results that
			// worker tasks hand back there, so those results can become visible.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The 20 ms pause gives worker threads time between polls, which caps the loop at
			// roughly a thousand rounds.
			Thread.sleep(20);
		}
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	public static void waitForFinish(final Activity screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** Waits until the list holds exactly n rows. */
	public static void waitForRows(final AdapterView<?> list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The null check lets a wait begin before the screen has set its adapter.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** Stores a signed-in user as the login tasks do. */
	public static void signIn(String id, String name, String phone) {
		CommonsSmile.getMyInstance().setContext(RuntimeEnvironment.getApplication());
		UserDetailsSmile.setId(id);
		UserDetailsSmile.setUserName(name);
		// Image URL and image name are always stored empty, so a user signed in this way has no
		// picture.
		UserDetailsSmile.setImageUrl("");
		UserDetailsSmile.setImageName("");
		UserDetailsSmile.setPhoneNo(phone);
		CommonsSmile.seveUserDetails(RuntimeEnvironment.getApplication());
	}

	/** Starts the screen that the given one asked for (checking its class when given). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the recorded intent, so a second call for the same start
		// sees the next one or null. A null intent fails below with NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (expected != null)
			assertEquals(expected.getName(), intent.getComponent().getClassName());
		try {
			// The class comes from the intent's component, so when expected is null whatever
			// screen was started is built, run through setup and returned through an unchecked
			// cast.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void click(AdapterView<?> list, int pos) {
		// The row view is made fresh from the adapter with no convert view, and the position
		// doubles as the id, so the click works even if the list was never laid out.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** The texts of a view tree's TextViews run together. */
	public static String texts(View view) {
		return texts(view, "");
	}

	/** The texts of a view tree's TextViews, each followed by the separator. */
	public static String texts(View view, String separator) {
		StringBuilder out = new StringBuilder();
		// Every TextView in the tree contributes its text, including Button and EditText
		// subclasses, even when the text is empty or the view is hidden. With the default empty
		// separator, "Add" followed by "Invite" gives "AddInvite".
		if (view instanceof TextView)
			out.append(((TextView) view).getText()).append(separator);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i), separator));
		return out.toString();
	}

	// ---- the stand-in server's back-end, as other users see it

	/** Posts name/value pairs (a File value as a file) to a back-end script; returns the reply. */
	public static String post(String script, Object... form) throws Exception {
		MultipartEntity e = new MultipartEntity();
		// Arguments alternate name, then value. An odd count throws ArrayIndexOutOfBoundsException
		// on the last name, and a value that is neither File nor String throws ClassCastException.
		for (int i = 0; i < form.length; i += 2)
			e.addPart((String) form[i], form[i + 1] instanceof File ? new FileBody((File) form[i + 1])
					: new StringBody((String) form[i + 1], Charset.forName("UTF-8")));
		HttpPost p = new HttpPost("http://www.server.example/webservices/" + script);
		p.setEntity(e);
		// The whole reply body is read as UTF-8 text; the HTTP status is never examined.
		return EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8");
	}

	/** A fresh user (e-mail name@example.com, password "pw", no phone); returns its id. */
	public static String newUser(String name, File picture) throws Exception {
		// When picture is null, profileImage is sent as an empty text part instead of a file.
		return id(post("user_register.php", "username", name, "birthDate", "2000-1-1", "emailId", name + "@example.com",
				"password", "pw", "profileImage", picture != null ? picture : ""));
	}

	/** The first id in a reply. */
	public static String id(String reply) {
		// Only the first "id":"digits" pair is taken; a reply containing "id":"42" yields 42. A
		// reply without such a pair fails the assert, with the reply as the message.
		Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/** A device's content provider that only answers queries. */
	public abstract static class QueryProvider extends ContentProvider {
		/**
		 * The write methods do nothing and return null or zero, so subclasses only have to supply
		 * query.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A document provider: it names the file but gives no path to it. */
	public static class NoPathProvider extends QueryProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor holds only display-name and size columns, so a lookup for any other
			// column, such as a file path, finds none.
			MatrixCursor c = new MatrixCursor(new String[] { "_display_name", "_size" });
			c.addRow(new Object[] { "photo.png", 70 });
			return c;
		}
	}
}
