/*
 * Robolectric tests of the dashboard's extras area and its image filters. They cover the extras
 * list and its login gate, the About page, the blog web view's error and back handling, a full
 * profile update from registration to the dashboard picture, the eleven outputs of
 * ImageFilterAsyncTask, and a rejected update. Every test starts from setUp's cleared user details
 * and reaches screens through the dashboard tile and TestSupport.next. Work on worker threads is
 * awaited by polling pixels, texts or toasts. Test pictures are built by png with two colours, so
 * one pixel shows both which image is displayed and which half was read.
 */
package com.smile.extra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.selbera.resource.R;
import com.selbera.resource.SmileDashBoard;
import com.selbera.resource.TestSupport;
import com.smile.asynctask.RegistrationAsyncTask;
import com.smile.extra.asynctask.ImageFilterAsyncTask;
import com.smile.framework.utils.CommonsSmile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtraJobsTest {

	/**
	 * Opaque ARGB colours, used both to paint the test pictures and to check pixels.
	 */
	static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, YELLOW = 0xFFFFFF00;

	@Before
	public void setUp() {
		TestSupport.server();
		// External storage is reported as mounted and the stored user is deleted, so each test
		// starts signed out unless it signs in itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CommonsSmile.getMyInstance().setContext(RuntimeEnvironment.getApplication());
		CommonsSmile.deleteUserDetails(RuntimeEnvironment.getApplication());
	}

	@Test
	public void extrasMenuOpensItsScreensAndAsksAGuestToLogIn() throws Exception {
		ExtraEntry extras = (ExtraEntry) extras();
		AdapterView<?> list = (AdapterView<?>) extras.findViewById(R.id.list1);
		assertEquals(3, list.getAdapter().getCount());
		// The three row texts are joined with no separator, and the first row's text begins with a
		// space.
		assertEquals(" About UsUpdate ProfileSmile Blog", rowText(list, 0) + rowText(list, 1) + rowText(list, 2));
		TestSupport.click(list, 1);
		// With no user stored, the update row only shows a toast and starts nothing, while the
		// other two rows start their screens anyway.
		assertTrue(ShadowToast.showedToast(extras.getString(R.string.TOAST_LOGIN_TO_UPDATE)));
		assertNull(shadowOf(extras).getNextStartedActivity());
		TestSupport.click(list, 0);
		assertEquals(AboutUs.class.getName(), shadowOf(extras).getNextStartedActivity().getComponent().getClassName());
		TestSupport.click(list, 2);
		assertEquals(SmileBlog.class.getName(), shadowOf(extras).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutUsShowsItsPageUnderItsHeader() throws Exception {
		Activity extras = extras();
		TestSupport.click((AdapterView<?>) extras.findViewById(R.id.list1), 0);
		Activity about = TestSupport.next(extras, null);
		assertEquals("About Us", ((TextView) about.findViewById(R.id.headerName)).getText().toString());
		assertTrue(TestSupport.texts(about.findViewById(R.id.skeltonLayout)).contains("colour SMS"));
	}

	@Test
	public void blogLoadsRetriesAfterAnErrorAndBackWalksHistory() throws Exception {
		Activity extras = extras();
		TestSupport.click((AdapterView<?>) extras.findViewById(R.id.list1), 2);
		Activity blog = TestSupport.next(extras, null);
		WebView web = (WebView) blog.findViewById(R.id.webView1);
		ShadowWebView shadow = shadowOf(web);
		String page = shadow.getLastLoadedUrl();
		// The URL the blog loaded first is opened directly and must serve a page containing an
		// html tag.
		assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<html"));

		String post = page + "/first-post";
		// A true return means the client loaded the link into the same web view itself, which the
		// next assert confirms.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, post));
		assertEquals(post, shadow.getLastLoadedUrl());
		// After the error, the error panel is shown and the web view is gone. Retry reverses both
		// and reloads the first page, not the link that failed.
		shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", post);
		View panel = blog.findViewById(R.id.relativeLayout2);
		assertEquals(View.VISIBLE + "," + View.GONE, panel.getVisibility() + "," + web.getVisibility());
		blog.findViewById(R.id.retry).performClick();
		assertEquals(View.GONE + "," + View.VISIBLE, panel.getVisibility() + "," + web.getVisibility());
		assertEquals(page, shadow.getLastLoadedUrl());

		// With two history entries, the first back press returns to the page and keeps the screen
		// open. The second press has no earlier page left, so it finishes the screen.
		shadow.pushEntryToHistory(page);
		shadow.pushEntryToHistory(post);
		blog.onBackPressed();
		assertEquals(page, web.getOriginalUrl());
		assertFalse(blog.isFinishing());
		blog.onBackPressed();
		assertTrue(blog.isFinishing());
	}

	@Test
	public void updateProfileShowsDetailsSavesAFilteredPictureAndTheDashboardShowsThem() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// nanoTime makes the e-mail unique, so this registration does not clash with users already
		// on the server.
		String mail = "upd" + System.nanoTime() + "@example.com";
		// The registration picture is red on the left and blue on the right. The date carries a
		// trailing space, yet the update screen later shows it as 1990-5-4.
		new RegistrationAsyncTask(host, "Adjoa", "1990-5-4 ", mail, "pw", png("reg.png", RED, BLUE), new Handler())
				.execute();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The task stores the user id only when it finishes, so that id is the sign that
				// registration completed.
				return CommonsSmile.getUserDetailObject("user_id") != null;
			}
		});
		String id = CommonsSmile.getUserDetailObject("user_id"), oldImage = CommonsSmile.getUserDetailObject("user_image");
		// The number is "05" followed by nine digits: the nanoTime remainder plus 100000000. For
		// example, a remainder of 12345678 gives 0511234567 8 without the space, that is
		// 05112345678.
		String phone = "05" + (System.nanoTime() % 100000000L + 100000000L);
		// Gender and phone are set on the server directly, so the update screen can only show them
		// by reading them back from it.
		TestSupport.post("user_update.php", "userid", id, "gender", "Female");
		TestSupport.post("update_phoneno.php", "userid", id, "phone_no", phone);

		ActivityController<SmileDashBoard> dash = Robolectric.buildActivity(SmileDashBoard.class).setup();
		final ImageView dashImage = (ImageView) dash.get().findViewById(R.id.login_iamge);
		// Column 10 lies in the left half of the 40-pixel picture, so red shows that the dashboard
		// loaded the registered image.
		waitForPixel(dashImage, 10, 20, RED);
		// Tile 5 of the dashboard grid opens the extras list, and row 1 of that list opens the
		// update screen.
		TestSupport.click((AdapterView<?>) dash.get().findViewById(R.id.gridView1), 5);
		Activity extras = TestSupport.next(dash.get(), null);
		TestSupport.click((AdapterView<?>) extras.findViewById(R.id.list1), 1);
		final UpdateProfileFragment upd = TestSupport.next(extras, UpdateProfileFragment.class);
		final EditText name = (EditText) upd.findViewById(R.id.upd_name);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().equals("Adjoa");
			}
		});
		TextView dob = (TextView) upd.findViewById(R.id.upd_dob);
		assertEquals("1990-5-4|Female|" + phone, dob.getText() + "|" + ((TextView) upd.findViewById(R.id.upd_gender)).getText()
				+ "|" + ((TextView) upd.findViewById(R.id.upd_phone)).getText());
		ImageView picture = (ImageView) upd.findViewById(R.id.upd_image);
		// Column 30 lies in the right half, so blue shows the update screen loaded the same
		// registered picture.
		waitForPixel(picture, 30, 20, BLUE);

		name.setText("Adjoa Mensah");
		dob.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so month 2 appears as 3 in the text 1991-3-7, which
		// has no zero padding.
		date.updateDate(1991, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's date callback before the text is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1991-3-7", dob.getText().toString());

		picture.performClick();
		// Item 1 of the picture dialog starts a picker for a result. That picker is answered with
		// a file that is green on the left and yellow on the right.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(upd).getNextStartedActivityForResult();
		shadowOf(upd).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(png("pick.png", GREEN, YELLOW)))));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> previews = (AdapterView<?>) upd.findViewById(R.id.gridView1);
				// The preview grid may not exist until the picked image has been processed, hence
				// the null checks. Eleven previews match the eleven filter outputs.
				return previews != null && previews.getAdapter() != null && previews.getAdapter().getCount() == 11;
			}
		});
		AdapterView<?> previews = (AdapterView<?>) upd.findViewById(R.id.gridView1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(previews.getChildCount() > 1);
		// Each laid-out preview must end strictly before the next one begins, so neighbouring
		// cells leave a gap and never overlap.
		for (int i = 1; i < previews.getChildCount(); i++)
			assertTrue(previews.getChildAt(i - 1).getRight() < previews.getChildAt(i).getLeft());
		TestSupport.click(previews, 5);
		// pixel returns 0 outside the bitmap, so reading yellow at (50, 100) also proves the
		// chosen picture is at least 51 by 101 pixels, larger than the 40 by 40 file.
		assertEquals(YELLOW, pixel(picture, 50, 100));
		upd.findViewById(R.id.upd_save).performClick();
		// Saving completes on a worker thread; the success toast appears, and only then is the
		// screen expected to be finishing.
		TestSupport.waitForToast(upd.getString(R.string.TOAST_PRF_UPDATED));
		assertTrue(upd.isFinishing());

		assertEquals("Adjoa Mensah", CommonsSmile.getUserDetailObject("user_name"));
		// Saving stored a new image name, different from the one registration left.
		assertFalse(oldImage.equals(CommonsSmile.getUserDetailObject("user_image")));
		assertTrue(TestSupport.post("userdetails.php", "userid", id).contains("\"dob\":\"1991-3-7\""));
		// Pausing and resuming the dashboard makes it show the saved details: the new name in the
		// welcome text and the yellow picture.
		dash.pause().resume();
		assertEquals("Welcome,Adjoa Mensah", ((TextView) dash.get().findViewById(R.id.welcome)).getText().toString());
		waitForPixel(dashImage, 50, 100, YELLOW);
	}

	@Test
	public void eachFilterMakesANewBitmapWithItsEffectAndLeavesTheSourceAlone() throws Exception {
		// An 80 by 80 source split into 40-pixel quadrants, indexed by (y/40)*2 + x/40: red top
		// left, yellow top right, blue bottom left, 0xFF808080 bottom right. For example, (60, 10)
		// gives index 0*2+1, which is yellow.
		Bitmap src = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		int[] quad = { RED, YELLOW, BLUE, 0xFF808080 };
		for (int y = 0; y < 80; y++)
			for (int x = 0; x < 80; x++)
				src.setPixel(x, y, quad[(y / 40) * 2 + x / 40]);
		// An immutable copy of the source lets the test prove afterwards that no filter wrote into
		// the source.
		Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, false);
		final HashMap<String, Bitmap>[] out = new HashMap[1];
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The handler runs on the main looper, so the result map arrives only when waitFor idles
		// that looper.
		new ImageFilterAsyncTask(activity, new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				out[0] = (HashMap<String, Bitmap>) msg.obj;
			}
		}, src, CommonsSmile.getMyInstance()).execute();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return out[0] != null;
			}
		});
		HashMap<String, Bitmap> f = out[0];
		assertEquals(11, f.size());
		assertTrue(src.sameAs(copy));
		for (Bitmap b : f.values())
			assertTrue(b != src && b.getWidth() == 80 && b.getHeight() == (b == f.get("2") ? 124 : 80));

		Bitmap round = f.get("0");
		// OR-ing the four corners equals TRANSPARENT only if every corner is all zero bits. The
		// edge midpoints still keep the red and yellow of the source.
		assertEquals(Color.TRANSPARENT, round.getPixel(0, 0) | round.getPixel(79, 0) | round.getPixel(0, 79) | round.getPixel(79, 79));
		assertEquals(RED + "," + YELLOW, round.getPixel(39, 0) + "," + round.getPixel(79, 39));
		assertEquals(0xFF00FFFF, f.get("1").getPixel(60, 10));
		Bitmap mirror = f.get("2");
		// In key 2, row 82 must have zero alpha, and row 84 must carry the blue of the quadrant
		// above it. Alpha must then be lower still by row 123.
		assertEquals(0, Color.alpha(mirror.getPixel(10, 82)));
		assertEquals(BLUE & 0xFFFFFF, mirror.getPixel(10, 84) & 0xFFFFFF);
		assertTrue(Color.alpha(mirror.getPixel(10, 84)) > Color.alpha(mirror.getPixel(10, 123)));
		int green1 = activity.getResources().getColor(R.color.green_1);
		// Key 3 must equal each source pixel ANDed with the green_1 resource colour. This is
		// checked on the 0xFF808080 quadrant and on the red quadrant.
		assertEquals((0xFF808080 & green1) + "," + (RED & green1), f.get("3").getPixel(60, 60) + "," + f.get("3").getPixel(10, 10));
		for (int y = 0; y < 80; y++)
			for (int x = 0; x < 80; x++) {
				int s = src.getPixel(x, y), snow = f.get("4").getPixel(x, y);
				// Key 4 either keeps a pixel or turns it white, and never whitens the blue
				// quadrant. Key 10 must keep every bit that is set in the source, because ANDing
				// its pixel with the source must return the source.
				assertTrue(snow == s || snow == Color.WHITE && s != BLUE);
				assertEquals(s, f.get("10").getPixel(x, y) & s);
			}
		assertEquals(YELLOW + "," + BLUE, f.get("5").getPixel(0, 0) + "," + f.get("6").getPixel(0, 0));
		// Keys 7 and 8 are read at (20, 20) in the red quadrant, and key 9 at (60, 60) in the
		// 0xFF808080 quadrant. Each must match the exact grey shown.
		assertEquals(Color.rgb(95, 95, 95) + "," + Color.rgb(127, 127, 127) + "," + Color.rgb(129, 129, 129),
				f.get("7").getPixel(20, 20) + "," + f.get("8").getPixel(20, 20) + "," + f.get("9").getPixel(60, 60));
	}

	@Test
	public void aFailedUpdateSaysSoAndKeepsTheStoredDetails() throws Exception {
		// The id is 900000000 plus the nanoTime remainder below 1000000, which matches no user
		// registered in these tests, so the save fails.
		TestSupport.signIn("" + (900000000 + System.nanoTime() % 1000000), "Ghost", "");
		UpdateProfileFragment upd = Robolectric.buildActivity(UpdateProfileFragment.class,
				new Intent().putExtra("id", "update")).setup().get();
		((EditText) upd.findViewById(R.id.upd_name)).setText("Renamed");
		upd.findViewById(R.id.upd_save).performClick();
		TestSupport.waitForToast(upd.getString(R.string.TOAST_UNABLE_TO_UPDT_PRF));
		assertFalse(ShadowToast.showedToast(upd.getString(R.string.TOAST_PRF_UPDATED)));
		assertFalse(upd.isFinishing());
		// The stored name is still Ghost, so a failed update leaves the saved details untouched.
		assertEquals("Ghost", CommonsSmile.getUserDetailObject("user_name"));
	}

	// --- helpers

	/** The dashboard's EXTRAS tile, for whoever is stored as logged in. */
	static Activity extras() {
		// The stored user decides what the extras screen allows; tile 5 of the dashboard grid
		// opens it.
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		TestSupport.click((AdapterView<?>) dash.findViewById(R.id.gridView1), 5);
		return TestSupport.next(dash, null);
	}

	static String rowText(AdapterView<?> list, int pos) {
		return TestSupport.texts(list.getAdapter().getView(pos, null, list));
	}

	static int pixel(ImageView view, int x, int y) {
		// A missing drawable, a non-bitmap drawable or a point outside the bitmap all read as 0.
		// That value matches none of the test colours, so the waits keep polling.
		if (!(view.getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return b.getWidth() > x && b.getHeight() > y ? b.getPixel(x, y) : 0;
	}

	static void waitForPixel(final ImageView view, final int x, final int y, final int colour) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pixel(view, x, y) == colour;
			}
		});
	}

	/** A 40x40 PNG, left half one colour and right half the other; returns its path. */
	static String png(String name, int left, int right) throws Exception {
		// Columns 0 to 19 take the left colour and columns 20 to 39 the right colour.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				b.setPixel(x, y, x < 20 ? left : right);
		// The file goes to the app's cache directory, and a later call with the same name
		// overwrites it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
