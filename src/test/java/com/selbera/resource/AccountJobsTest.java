/*
 * Robolectric tests that drive the account flows end to end: the dashboard popup menu,
 * registration, login, Facebook login and logout, phone verification by SMS, the profile screen
 * and picture, downloads and push messages. Each test starts the test server through TestSupport
 * and clears the stored user details, so every screen opens as a guest unless the test signs in
 * first. Screens opened by a click are taken from the started intents with TestSupport.next, and
 * background work is awaited with TestSupport.waitFor or waitForToast. The private helpers at the
 * end open the popup menu, type, pick dates and count dialogs.
 */
package com.selbera.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.lantarex.services.CommonUtilities;
import com.smile.asynctask.ProfileImageFetch;
import com.smile.extra.ui.ExtraEntry;
import com.smile.extra.ui.UpdateProfileFragment;
import com.smile.facebook.Utility;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.ServerConnect;
import com.smile.framework.utils.ServiceConnect;
import com.smile.framework.utils.UserDetailsSmile;
import com.smile.messenger.ui.MessangerEntryFragment;
import com.smile.mobilenumber.details.CountryCodeSelect;
import com.smile.mobilenumber.details.PhoneNoEnter;
import com.smile.mobilenumber.details.VerifyNumber;
import com.smile.music.ui.MusicEntery2;
import com.smile.music.ui.MusicEntry;
import com.smile.sms.ui.SmsEntry;
import com.smile.update.ui.UpdateEntry;
import com.smile.video.ui.VideoEntry;

/** Account jobs: dashboard menu, registration, login, Facebook, logout, phone, profile, downloads, push. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The one application object that every test reads strings, shadows and system services from.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The server and the CommonsSmile context are set up before the stored user is deleted, so
		// every test starts as a guest.
		TestSupport.server();
		CommonsSmile.getMyInstance().setContext(app);
		CommonsSmile.deleteUserDetails(app);
	}

	/**
	 * Guests get a login toast on three of the six tiles while the other three open their screens;
	 * after sign-in the welcome text and the menu change, and the formerly blocked tiles open.
	 */
	@Test
	public void dashboardGuardsTilesForGuestsAndWelcomesTheUser() {
		ActivityController<SmileDashBoard> c = Robolectric.buildActivity(SmileDashBoard.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.gridView1);
		for (int i = 0; i < 6; i++)
			grid.performItemClick(null, i, i);
		// Tiles 0, 1 and 4 are blocked for guests with one toast each, which makes three.
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.TOAST_LOGIN_TO_ACCESS)));
		// Started screens pop most recent first, so tiles 5, 3 and 2 are checked in that order.
		assertStarted(c.get(), ExtraEntry.class);
		assertStarted(c.get(), VideoEntry.class);
		assertStarted(c.get(), MusicEntery2.class);

		TestSupport.signIn("1", "Kwame", "+233 24 123 4567");
		// Pause and resume let the dashboard pick up the sign-in for its welcome text.
		c.pause().resume();
		assertEquals("Welcome,Kwame", text(c.get(), R.id.welcome));
		c.get().findViewById(R.id.login_iamge).performClick();
		assertEquals("LogoutMy ProfileMy Downloads",
				TestSupport.texts(shadowOf(app).getLatestPopupWindow().getContentView()));
		// Tiles 0, 1 and 4 now open screens, checked newest first as UPDATES, messenger and then
		// SMS.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 4, 4);
		assertStarted(c.get(), UpdateEntry.class);
		assertStarted(c.get(), MessangerEntryFragment.class);
		assertStarted(c.get(), SmsEntry.class);
	}

	/**
	 * Menu entry 1 for a guest is Register. A filled form with a picked birth date registers,
	 * closes the screen and stores a user not marked as coming from Facebook.
	 */
	@Test
	public void registrationFromTheMenuStoresAndLogsInTheUser() throws Exception {
		ActivityController<SmileDashBoard> c = Robolectric.buildActivity(SmileDashBoard.class).setup();
		menu(c.get(), 1);
		Registration reg = TestSupport.next(c.get(), Registration.class);
		type(reg, R.id.reg_frstname, "Yaa");
		// nanoTime makes the address new on each run, so the server cannot report it as already
		// taken.
		type(reg, R.id.reg_email, "Yaa" + System.nanoTime() + "@Example.com");
		type(reg, R.id.reg_password, "yaa123");
		pickDate(reg, 1991, 2, 4);
		// Months are zero-based, so picking 2 shows 3, and the field text ends with a space.
		assertEquals("1991-3-4 ", text(reg, R.id.reg_dob));
		reg.findViewById(R.id.reg_register).performClick();
		// Registration runs in the background, and the screen finishing marks its end.
		TestSupport.waitForFinish(reg);
		assertNotNull(CommonsSmile.getUserDetailObject("user_id"));
		assertFalse(CommonsSmile.getBooleanFromUserDetails("user_FromFaceBook"));
		c.pause().resume();
		assertEquals("Welcome,Yaa", text(c.get(), R.id.welcome));
	}

	/**
	 * Moving focus away from the email field makes the screen check the address, and it empties
	 * the field when the server already has it.
	 */
	@Test
	public void leavingTheEmailFieldClearsARegisteredAddress() throws Exception {
		Robolectric.buildActivity(SmileDashBoard.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		Registration reg = TestSupport.next(login, Registration.class);
		final EditText email = (EditText) reg.findViewById(R.id.reg_email);
		email.requestFocus();
		email.setText("Kwame@Example.com");
		reg.findViewById(R.id.reg_password).requestFocus();
		// The check runs asynchronously, so the test polls until the field is empty.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return email.getText().length() == 0;
			}
		});
	}

	/**
	 * Menu entry 0 for a guest is Login. The show-password box toggles the field between plain
	 * text and a password input, and a correct login stores the user without a network toast.
	 */
	@Test
	public void loginFromTheMenuStoresTheUserAndReturnsToTheDashboard() throws Exception {
		ActivityController<SmileDashBoard> c = Robolectric.buildActivity(SmileDashBoard.class).setup();
		menu(c.get(), 0);
		LoginActivity login = TestSupport.next(c.get(), LoginActivity.class);
		type(login, R.id.autoCompleteTextView1, "kwame@example.com");
		type(login, R.id.autoCompleteTextView2, "kwame123");
		EditText password = (EditText) login.findViewById(R.id.autoCompleteTextView2);
		login.findViewById(R.id.checkBox1).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		login.findViewById(R.id.checkBox1).performClick();
		// The second click restores the password variation, checked with a bit mask because other
		// type flags may be set as well.
		assertTrue((password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
		login.findViewById(R.id.button2).performClick();
		TestSupport.waitForFinish(login);
		assertEquals("1", CommonsSmile.getUserDetailObject("user_id"));
		assertFalse(CommonsSmile.getBooleanFromUserDetails("user_FromFaceBook"));
		// A network toast here would mean the request failed before the server answered.
		assertFalse(ShadowToast.showedToast(app.getString(R.string.TOAST_CHECK_NETWORK)));
		c.pause().resume();
		assertEquals("Welcome,Kwame", text(c.get(), R.id.welcome));
	}

	/**
	 * A wrong password shows the invalid-login toast, stores nothing and keeps the login screen
	 * open.
	 */
	@Test
	public void wrongPasswordIsRefusedAsInvalidLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.autoCompleteTextView1, "kwame@example.com");
		type(login, R.id.autoCompleteTextView2, "wrong");
		login.findViewById(R.id.button2).performClick();
		TestSupport.waitForToast(app.getString(R.string.TOAST_INVALID_LOGIN));
		assertFalse(ShadowToast.showedToast(app.getString(R.string.TOAST_CHECK_NETWORK)));
		assertNull(CommonsSmile.getUserDetailObject("user_id"));
		assertFalse(login.isFinishing());
	}

	/**
	 * One tap on the Facebook button logs in as Facebook User and shows exactly one progress
	 * dialog.
	 */
	@Test
	public void facebookLoginOnTheLoginScreenLogsInOnce() throws Exception {
		Robolectric.buildActivity(SmileDashBoard.class).setup();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.trial_facebook).performClick();
		waitForLoginDone(login);
		assertEquals("Facebook User", CommonsSmile.getUserDetailObject("user_name"));
		assertTrue(CommonsSmile.getBooleanFromUserDetails("user_FromFaceBook"));
		assertEquals(1, loggingDialogs());
	}

	@Test
	public void facebookProfileWithoutEmailOrStatusesStillLogsIn() throws Exception {
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		// Feeds the profile callback a reply with an empty picture address, empty statuses and no
		// email; nanoTime keeps the id new on each run.
		dash.facebookCommons.new UserRequestListener().onComplete("{\"name\":\"No Mail\",\"id\":\"" + System.nanoTime()
				+ "\",\"picture\":{\"data\":{\"url\":\"\"}},\"statuses\":{\"data\":[]}}", null);
		waitForLoginDone(dash);
		assertEquals("No Mail", CommonsSmile.getUserDetailObject("user_name"));
	}

	/**
	 * Menu entry 2 for a guest is Facebook Login. Once signed in, entry 0 is Logout, which ends
	 * the Facebook session, drops push registration and the stored user, and turns the dashboard
	 * back to guest.
	 */
	@Test
	public void logoutAfterFacebookLoginReturnsTheDashboardToGuest() throws Exception {
		ActivityController<SmileDashBoard> c = Robolectric.buildActivity(SmileDashBoard.class).setup();
		menu(c.get(), 2);
		waitForLoginDone(c.get());
		assertEquals(1, loggingDialogs());
		assertTrue(Utility.mFacebook.isSessionValid());
		c.pause().resume();
		assertEquals("Welcome,Facebook User", text(c.get(), R.id.welcome));

		menu(c.get(), 0);
		// A logout gives two toasts; the test waits for the first and then checks that the second
		// was shown too.
		TestSupport.waitForToast("Log Out Successful");
		assertTrue(ShadowToast.showedToast("You have Successfully Logged Out"));
		assertFalse(Utility.mFacebook.isSessionValid());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertNull(CommonsSmile.getUserDetailObject("user_id"));
		assertEquals("Welcome,Guest", text(c.get(), R.id.welcome));
		c.get().findViewById(R.id.login_iamge).performClick();
		assertEquals("LoginRegisterFacebook Login",
				TestSupport.texts(shadowOf(app).getLatestPopupWindow().getContentView()));
	}

	/**
	 * An account made by TestSupport.newUser is sent to phone entry after login, where a country
	 * pick, an SMS code and typing that code store the full number.
	 */
	@Test
	public void phoneVerificationAfterLoginStoresTheNumber() throws Exception {
		String name = "ph" + System.nanoTime();
		TestSupport.newUser(name, null);
		ActivityController<SmileDashBoard> c = Robolectric.buildActivity(SmileDashBoard.class).setup();
		menu(c.get(), 0);
		LoginActivity login = TestSupport.next(c.get(), LoginActivity.class);
		type(login, R.id.autoCompleteTextView1, name + "@example.com");
		type(login, R.id.autoCompleteTextView2, "pw");
		login.findViewById(R.id.button2).performClick();
		// Here the login opens phone entry instead of closing, which waitForLoginDone also treats
		// as done.
		waitForLoginDone(login);
		final PhoneNoEnter enter = TestSupport.next(login, PhoneNoEnter.class);

		enter.findViewById(R.id.isdCodeRel).performClick();
		// The country screen is built by hand from the intent that the tap started.
		Intent pick = shadowOf(enter).getNextStartedActivityForResult().intent;
		CountryCodeSelect select = Robolectric.buildActivity(CountryCodeSelect.class, pick).setup().get();
		ListView list = (ListView) select.findViewById(R.id.listView1);
		int nigeria = 0;
		// Scans rows from the top until a row's text, with +234 removed, reads Nigeria.
		while (!"Nigeria".equals(TestSupport.texts(list.getAdapter().getView(nigeria, null, list)).replace("+234", "")))
			nigeria++;
		list.setSelection(nigeria);
		// Advancing 100 ms of main-looper time after the scroll lets the section letter appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ShadowWindowManagerImpl wm = Shadow.extract(select.getSystemService(Context.WINDOW_SERVICE));
		// The letter overlay is the newest view added to the window manager, so it is the last one
		// listed.
		TextView letter = (TextView) wm.getViews().get(wm.getViews().size() - 1);
		assertEquals("N", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		list.getAdapter().getView(nigeria, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(select.isFinishing());
		// The result is handed back by hand, using the country screen's result intent.
		shadowOf(enter).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("Nigeria", text(enter, R.id.codeName));

		// Gives nine digits that change each run: 700000000 plus a remainder below 99999999, so a
		// remainder of 12345678 gives 712345678, and a negative nanoTime still leaves nine digits.
		String number = String.valueOf(700000000L + System.nanoTime() % 99999999L);
		type(enter, R.id.editText1, number);
		enter.findViewById(R.id.ok).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+234" + number, sms.getDestinationAddress());
		// The code is four digits with no leading zero, 1000 to 9999.
		assertTrue(sms.getText().matches("[1-9][0-9]{3}"));
		VerifyNumber verify = TestSupport.next(enter, VerifyNumber.class);
		// The code is read back from the sent SMS, so the test needs no stored value.
		type(verify, R.id.editText1, sms.getText());
		verify.findViewById(R.id.ok).performClick();
		TestSupport.waitForToast("Congratulations..! Mobile Number verified, now you can create groups of your interest..!");
		assertEquals("+234" + number, CommonsSmile.getUserDetailObject("phone_no"));
		// Both verification screens close while the dashboard stays open.
		assertTrue(verify.isFinishing() && enter.isFinishing() && !c.get().isFinishing());
	}

	/**
	 * With 1234 saved as the expected code, 4321 is refused and the screen stays open.
	 */
	@Test
	public void wrongVerificationCodeIsRefused() {
		CommonsSmile.saveVerificationCode(app, "1234");
		Intent intent = new Intent(app, VerifyNumber.class).putExtra("phone_no", "+233241112222")
				.putExtra("coming_from", "loginActivity");
		VerifyNumber verify = Robolectric.buildActivity(VerifyNumber.class, intent).setup().get();
		type(verify, R.id.editText1, "4321");
		verify.findViewById(R.id.ok).performClick();
		assertTrue(ShadowToast.showedToast("Verification code not matched..!"));
		assertFalse(verify.isFinishing());
	}

	/**
	 * Two taps on OK must not register two delivery receivers: one delivery report gives exactly
	 * one toast, and destroying the screen unregisters the receiver.
	 */
	@Test
	public void smsReportsShowOnceAfterSeveralTapsAndStopWithTheScreen() throws Exception {
		Intent intent = new Intent(app, PhoneNoEnter.class).putExtra("coming_from", "loginActivity");
		ActivityController<PhoneNoEnter> c = Robolectric.buildActivity(PhoneNoEnter.class, intent).setup();
		type(c.get(), R.id.editText1, "241112222");
		c.get().findViewById(R.id.ok).performClick();
		c.get().findViewById(R.id.ok).performClick();
		int before = ShadowToast.shownToastCount();
		// Fires the delivery intent of the last sent message, as the carrier would.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDeliveryIntent().send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, ShadowToast.shownToastCount());
		c.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("SMS_DELIVERED")));
	}

	/**
	 * setUp deleted the stored user, so the update button has nothing to open.
	 */
	@Test
	public void myProfileUpdateWithoutAStoredUserOpensNothing() {
		MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
		profile.findViewById(R.id.myprf_updt).performClick();
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	/**
	 * Native graphics decode real pixels, which the alpha checks below need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myProfileShowsTheUserWithTheFetchedPictureAndOpensItsTiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.signIn("1", "Kwame", "+233 24 123 4567");
		UserDetailsSmile.setImageUrl("http://www.appdev.example/WDM/selbera_new/userimages/u1.png");
		UserDetailsSmile.setImageName("u1.png");
		CommonsSmile.seveUserDetails(app);
		ActivityController<SmileDashBoard> c = Robolectric.buildActivity(SmileDashBoard.class).setup();
		final ImageView picture = (ImageView) c.get().findViewById(R.id.login_iamge);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() instanceof BitmapDrawable;
			}
		});
		// The >>> 24 shift keeps the alpha byte in the range 0 to 255: the corner pixel is fully
		// transparent and pixel (8, 8) fully opaque.
		assertEquals(0, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) >>> 24);
		assertEquals(255, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(8, 8) >>> 24);
		// With storage mounted, the fetched picture is also saved as a profile image file under
		// its name.
		assertNotNull(CommonsSmile.getProfileImageFile(app, "u1.png"));

		// Entry 1 for a signed-in user is My Profile.
		menu(c.get(), 1);
		MyProfile profile = TestSupport.next(c.get(), MyProfile.class);
		assertEquals("Kwame", text(profile, R.id.tv2));
		assertEquals("Phone No : +233 24 123 4567", text(profile, R.id.tv3));
		assertTrue(((ImageView) profile.findViewById(R.id.profileimg)).getDrawable() instanceof BitmapDrawable);
		GridView grid = (GridView) profile.findViewById(R.id.grid_view);
		for (int i = 1; i < 6; i++)
			grid.performItemClick(null, i, i);
		profile.findViewById(R.id.myprf_updt).performClick();
		// Started screens pop newest first, so the list runs from the update button back to tile
		// 1.
		Class<?>[] opened = { UpdateProfileFragment.class, UpdateEntry.class, VideoEntry.class, MusicEntry.class,
				MessangerEntryFragment.class, SmsEntry.class };
		for (Class<?> cls : opened)
			assertStarted(profile, cls);
	}

	/**
	 * With storage unmounted, the picture goes to the app cache dir. ProfileImageFetch shows a
	 * fetched picture in a view, and it reports with a toast both a bare file name given as the
	 * address and an address that yields no image.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profilePictureGoesToTheCacheWithoutStorageAndBadPicturesAreReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		String url = "http://www.appdev.example/WDM/selbera_new/userimages/u1.png";
		TestSupport.signIn("1", "Kwame", "+233 24 123 4567");
		UserDetailsSmile.setImageUrl(url);
		UserDetailsSmile.setImageName("u1.png");
		CommonsSmile.seveUserDetails(app);
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(app.getCacheDir(), "u1.png").exists();
			}
		});

		final ImageView view = new ImageView(app);
		// The two-argument form fills the view without an activity.
		new ProfileImageFetch(view, url).execute();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable;
			}
		});
		// A bare file name as the address cannot be loaded and gives the toast.
		new ProfileImageFetch(dash, view, "u1.png", "u1.png").execute();
		TestSupport.waitForToast("Unable to load profile image");
		// The same text was already shown once, so the second failure is recognised by the toast
		// count rising.
		int before = ShadowToast.shownToastCount();
		new ProfileImageFetch(dash, view, "https://www.appdev.example/webservices/events.php", "e.png").execute();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
		assertEquals("Unable to load profile image", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Entry 2 for a signed-in user is My Downloads. An empty folder shows the no-downloads notice,
	 * and a listed file opens in a viewer only when it is complete.
	 */
	@Test
	public void myDownloadsListsTheFolderAndOpensFinishedFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.signIn("1", "Kwame", "+233 24 123 4567");
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		menu(dash, 2);
		MyDownloads downloads = TestSupport.next(dash, MyDownloads.class);
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.noDown).getVisibility());

		// The files are placed under SelbeRa/Download on external storage, and reopening the
		// screen reloads the list.
		File folder = new File(Environment.getExternalStorageDirectory(), "SelbeRa/Download");
		folder.mkdirs();
		new FileOutputStream(new File(folder, "song.mp3")).close();
		new FileOutputStream(new File(folder, "clip.mp4.download")).close();
		// Robolectric's MimeTypeMap knows no types by default, so mp3 is mapped to give the viewer
		// intent its type.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
		menu(dash, 2);
		downloads = TestSupport.next(dash, MyDownloads.class);
		assertEquals(View.GONE, downloads.findViewById(R.id.noDown).getVisibility());
		ListView list = (ListView) downloads.findViewById(R.id.grid_view);
		assertEquals(2, list.getAdapter().getCount());
		// The listing order is not fixed, so the song's row index is found first.
		int song = ((File) list.getAdapter().getItem(0)).getName().equals("song.mp3") ? 0 : 1;
		// The unfinished .download file gives the cannot-open toast.
		list.performItemClick(null, 1 - song, 1 - song);
		assertTrue(ShadowToast.showedToast("Unable to open this file..!"));
		list.performItemClick(null, song, song);
		Intent view = shadowOf(downloads).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("audio/mpeg", view.getType());
		assertTrue(view.getData().getPath().endsWith("/SelbeRa/Download/song.mp3"));
	}

	/**
	 * A signed-in user's device registers for push, and a received message becomes one
	 * notification that opens the dashboard.
	 */
	@Test
	public void pushRegistrationAndMessageReachTheUser() throws Exception {
		// newUser returns the id that signIn stores, so the registration belongs to a fresh
		// account.
		TestSupport.signIn(TestSupport.newUser("gcm" + System.nanoTime(), null), "Yaw", "");
		Robolectric.buildActivity(SmileDashBoard.class).setup();
		runGcmService();
		TestSupport.waitForToast("New Notification: Your device registred with GCM");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GCMRegistrar.isRegisteredOnServer(app);
			}
		});

		// A push message is a broadcast of the receive action to this package with the text in
		// msg; it starts the service again, which is then run by hand.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("msg", "Match tonight"));
		runGcmService();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).size() == 1;
			}
		});
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The title and text keep their padding spaces exactly as they were built.
		assertEquals("Smile GH  ", shadowOf(n).getContentTitle().toString());
		assertEquals("  Match tonight", shadowOf(n).getContentText().toString());
		assertEquals(SmileDashBoard.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Resuming twice must leave a single message receiver, so one notice gives one toast prefixed
	 * with New Notification.
	 */
	@Test
	public void aPushNoticeToastsOnceAfterSeveralResumes() {
		TestSupport.signIn("1", "Kwame", "+233 24 123 4567");
		ActivityController<SmileDashBoard> c = Robolectric.buildActivity(SmileDashBoard.class).setup();
		c.pause().resume().pause().resume();
		int before = ShadowToast.shownToastCount();
		CommonUtilities.displayMessage(app, "Hello", "", null);
		// Idling lets the main looper deliver the notice before the toasts are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, ShadowToast.shownToastCount());
		assertEquals("New Notification: Hello", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * An empty address, an address without @ and a taken address are each refused with their own
	 * toast.
	 */
	@Test
	public void registrationRefusesEmptyMalformedAndTakenEmails() throws Exception {
		Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
		reg.findViewById(R.id.reg_register).performClick();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.TOAST_EML_NT_EMPTY)));

		EditText email = (EditText) reg.findViewById(R.id.reg_email);
		email.requestFocus();
		email.setText("kwame.example.com");
		// Leaving the field checks the format; a bad address is toasted and cleared.
		reg.findViewById(R.id.reg_password).requestFocus();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.TOAST_ENTER_VALID_EMAIL)));
		assertEquals("", email.getText().toString());

		type(reg, R.id.reg_email, "kwame@example.com");
		type(reg, R.id.reg_password, "x");
		type(reg, R.id.reg_frstname, "Kwame");
		pickDate(reg, 1990, 0, 5);
		reg.findViewById(R.id.reg_register).performClick();
		TestSupport.waitForToast("This e-mail address is already registered");
		// A taken address leaves the form open.
		assertFalse(reg.isFinishing());
	}

	/**
	 * Any past date replaces the previous pick, and a date after today is swapped for today's
	 * date.
	 */
	@Test
	public void birthDateRefusesOnlyDatesAfterToday() {
		Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
		pickDate(reg, 1990, 0, 5);
		pickDate(reg, 2000, 5, 1);
		assertEquals("2000-6-1 ", text(reg, R.id.reg_dob));
		Calendar today = Calendar.getInstance();
		// January 1 of next year is always after today, so the field must show today as
		// year-month-day with a trailing space.
		pickDate(reg, today.get(Calendar.YEAR) + 1, 0, 1);
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
				+ today.get(Calendar.DAY_OF_MONTH) + " ", text(reg, R.id.reg_dob));
	}

	/**
	 * A picked picture whose provider gives no file path falls back to the URI path, and a camera
	 * result delivered after recreation still yields a temp avatar path.
	 */
	@Test
	public void pickedPictureWithoutAFilePathAndCameraAfterRecreationKeepTheForm() {
		// Registers TestSupport.NoPathProvider under the pictures.example authority, so the picked
		// URI resolves to it.
		Robolectric.setupContentProvider(TestSupport.NoPathProvider.class, "pictures.example");
		ActivityController<Registration> c = Robolectric.buildActivity(Registration.class).setup();
		// Item 1 picks an existing picture; item 0, used below, starts the camera.
		pictureSource(c.get(), 1);
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://pictures.example/images/5")));
		assertEquals("/images/5", c.get().path);

		pictureSource(c.get(), 0);
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// Recreation replaces the activity, and the camera result goes to the new one.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(c.get().path.contains("/tmp_avatar_"));
	}

	/**
	 * Each connect class returns null for a failed request, even right after a successful one.
	 */
	@Test
	public void aFailedRequestAfterASuccessfulOneReturnsNothing() {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("emailId", "kwame@example.com"));
		// Port 9 on the loopback address is used as an endpoint where the request fails.
		String ok = "https://www.server.example/webservices/emailexist.php", down = "http://127.0.0.1:9/emailexist.php";
		assertNotNull(ServerConnect.postConnect(null, ok, form, "test"));
		assertNull(ServerConnect.postConnect(null, down, form, "test"));
		assertNotNull(ServiceConnect.postConnect(null, ok, form, "test"));
		assertNull(ServiceConnect.postConnect(null, down, form, "test"));
	}

	// --- helpers ---

	private static void pictureSource(Registration reg, int item) {
		// Opens the profile-picture dialog and clicks an item: 0 for the camera, 1 for an existing
		// picture.
		reg.findViewById(R.id.reg_profile).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	/**
	 * Opens the popup from the header image and clicks entry pos: for a guest, 0 is Login, 1
	 * Register and 2 Facebook Login; when signed in, 0 is Logout, 1 My Profile and 2 My Downloads.
	 */
	private void menu(Activity dash, int pos) {
		dash.findViewById(R.id.login_iamge).performClick();
		View content = shadowOf(app).getLatestPopupWindow().getContentView();
		((ViewGroup) content.findViewById(R.id.qa_tracks)).getChildAt(pos).performClick();
	}

	/** The most recent start first. */
	private static void assertStarted(Activity from, Class<?> cls) {
		// Each call consumes one started intent, so repeated calls walk back through earlier
		// starts.
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * month is zero-based as in DatePickerDialog; idling runs the date listener before the field
	 * is read.
	 */
	private static void pickDate(Registration reg, int year, int month, int day) {
		reg.findViewById(R.id.reg_dob).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The login task has answered: the screen closed or opened phone verification. */
	private static void waitForLoginDone(final Activity screen) throws Exception {
		// peekNextStartedActivity leaves the intent in place for a later TestSupport.next.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing() || shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
	}

	/**
	 * Counts every progress dialog shown so far in the test.
	 */
	private static int loggingDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				n++;
		return n;
	}

	/**
	 * Idling lets the pending service start be recorded; the service is then created and given its
	 * command by hand, since Robolectric does not run started services.
	 */
	private void runGcmService() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}
}
