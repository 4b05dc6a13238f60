/*
 * Static state shared across screens. It holds the user's details in a private preferences file,
 * the current progress dialog, a filter image handed between the picker and the profile screen, a
 * location and a group flag. The one instance from getMyInstance tracks open activities, installs
 * a logging crash handler once and builds the account or colour menus. The bitmap filters copy the
 * source pixels into an int array, change them and build a new ARGB_8888 bitmap, so the source is
 * not touched. setContext must run before the user-detail getters, which otherwise return null or
 * false.
 */
package com.smile.framework.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.selbera.resource.R;
import com.selbera.resource.SmileDashBoard;
import com.smile.popup.ActionItem;
import com.smile.popup.QuickAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Process wide helper: user details store, open screens, loading bar, menus and image filters.
 */
public class CommonsSmile {

	private static final String TAG = "CommonsSmile";
	/**
	 * Parallel to COLOUR_ICONS: index i pairs a colour name with its icon, and in the menu i is
	 * also the action id.
	 */
	private static final String[] COLOUR_TITLES = { "Black", "Red", "Yellow", "Green", "Pink", "Purple", "Blue",
			"Turquoise", "Orange", "Brown", "White" };
	private static final int[] COLOUR_ICONS = { R.drawable.black, R.drawable.red_color, R.drawable.yello,
			R.drawable.green, R.drawable.pink_color, R.drawable.purple, R.drawable.blue_color, R.drawable.turquoise,
			R.drawable.orange, R.drawable.brown, R.drawable.white };
	private static final String[] GUEST_TITLES = { "Login", "Register", "Facebook Login" };
	private static final String[] USER_TITLES = { "Logout", "My Profile", "My Downloads" };
	/**
	 * Guest and user titles pair with these ids and with ACCOUNT_ICONS by index, so all of these
	 * arrays must keep the same length.
	 */
	private static final int[] GUEST_IDS = { 1, 2, 4 };
	private static final int[] USER_IDS = { 3, 5, 6 };
	private static final int[] ACCOUNT_ICONS = { R.drawable.prfimage, R.drawable.gh_icon48, R.drawable.gh_icon28 };

	private static CommonsSmile myInstance;
	/**
	 * An application context, set by setContext, so static readers don't hold on to an activity.
	 */
	private static Context appContext;
	/**
	 * Holds one dialog; stopLoadingBar dismisses whichever dialog was started last.
	 */
	private static ProgressDialog progressDialog;
	private static Bitmap profileImage, filterImage;
	private static double latitude, longitude;
	private static boolean groupCreated;

	/**
	 * Screens registered by addActivity, oldest first; the remove methods finish them from the
	 * end.
	 */
	private ArrayList<Activity> activities = new ArrayList<Activity>();
	private boolean crashHandlerSet;

	public static CommonsSmile getMyInstance() {
		if (myInstance == null)
			myInstance = new CommonsSmile();
		return myInstance;
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(ConstantsController.SELBERA_SHARED_PREF, Context.MODE_PRIVATE);
	}

	/** Null until some screen has called setContext. */
	public static String getUserDetailObject(String key) {
		return appContext == null ? null : store(appContext).getString(key, null);
	}

	public static boolean getBooleanFromUserDetails(String key) {
		return appContext != null && store(appContext).getBoolean(key, false);
	}

	/**
	 * Copies six UserDetailsSmile values into the store under the keys the getters read, such as
	 * user_id.
	 */
	public static void seveUserDetails(Context context) {
		store(context).edit().putString("user_id", UserDetailsSmile.getId())
				.putString("user_name", UserDetailsSmile.getUserName())
				.putString("user_image", UserDetailsSmile.getImageUrl())
				.putString("imagename", UserDetailsSmile.getImageName())
				.putString("phone_no", UserDetailsSmile.getPhoneNo())
				.putBoolean("user_FromFaceBook", UserDetailsSmile.isLoginFromFaceBook()).commit();
	}

	/**
	 * Clears the whole preferences file, verification code included, then nulls the in-memory
	 * details so both stay in step.
	 */
	public static void deleteUserDetails(Context context) {
		store(context).edit().clear().commit();
		UserDetailsSmile.setId(null);
		UserDetailsSmile.setUserName(null);
		UserDetailsSmile.setEmail(null);
		UserDetailsSmile.setImageUrl(null);
		UserDetailsSmile.setImageName(null);
		UserDetailsSmile.setStatus(null);
		UserDetailsSmile.setPhoneNo(null);
		UserDetailsSmile.setLoginFromFaceBook(false);
		UserDetailsSmile.setLoginFromWeb(false);
	}

	public static void updatePhoneNumber(Context context, String phoneNo) {
		store(context).edit().putString("phone_no", phoneNo).commit();
		UserDetailsSmile.setPhoneNo(phoneNo);
	}

	public static void saveVerificationCode(Context context, String code) {
		store(context).edit().putString("verify_code", code).commit();
	}

	private static String profileImagePath(String imageName) {
		// The folder constant is appended directly, so it has to start with a path separator for
		// the path to be valid.
		return Environment.getExternalStorageDirectory() + ConstantsController.newFolderSmile + "/" + imageName;
	}

	/** The picture ProfileImageFetch saved, or null. */
	public static Bitmap getProfileImageFile(Context context, String imageName) {
		return BitmapFactory.decodeFile(profileImagePath(imageName));
	}

	public static void deleteProfileImageFile(String imageName) {
		// delete's boolean result is ignored, so a missing file is not reported.
		new File(profileImagePath(imageName)).delete();
	}

	public static void setProfileImage(Bitmap image) {
		profileImage = image;
	}

	public static void setFilterImage(Bitmap image) {
		filterImage = image;
	}

	public static Bitmap getFilterImage() {
		return filterImage;
	}

	public static void startLoadingBar(Activity activity, String title, String message, boolean indeterminate) {
		// ProgressDialog.show needs an activity window, and it replaces the reference to any
		// dialog still showing.
		progressDialog = ProgressDialog.show(activity, title, message, indeterminate);
	}

	public static void stopLoadingBar() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Unboxing: a null Double throws NullPointerException here.
	 */
	public static void setLatLong(Double lat, Double lng) {
		latitude = lat;
		longitude = lng;
	}

	public static double getLatitude() {
		return latitude;
	}

	public static void setGroupCreated(boolean created) {
		groupCreated = created;
	}

	public static boolean isGroupCreated() {
		return groupCreated;
	}

	public void setContext(Context context) {
		appContext = context.getApplicationContext();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes the most recent live screen with this simple class name. */
	public void removeActivityByName(String name) {
		// Searches newest first and stops at the first live match, so only one screen is finished
		// even when several share the name.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing() && activity.getClass().getSimpleName().equals(name)) {
				activities.remove(i).finish();
				return;
			}
		}
	}

	public void removeCurrentActivity() {
		// Throws IndexOutOfBoundsException when no screen has been added.
		activities.remove(activities.size() - 1).finish();
	}

	public void dontFinishDashBoard() {
		// Walks from the end so removals don't shift the indexes still to visit; every screen that
		// is not a SmileDashBoard is removed and finished.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!(activities.get(i) instanceof SmileDashBoard))
				activities.remove(i).finish();
		}
	}

	public void handleApplicationCrash() {
		// The flag stops repeated calls from wrapping the handler again, which would log each
		// crash more than once.
		if (crashHandlerSet)
			return;
		crashHandlerSet = true;
		// The earlier handler is kept and called after logging, so whatever crash handling was
		// installed before still runs.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e(TAG, "Uncaught exception in " + thread.getName(), ex);
				if (previous != null)
					previous.uncaughtException(thread, ex);
			}
		});
	}

	public File getAllDownloadFiles(Context context) {
		File folder = new File(Environment.getExternalStorageDirectory() + ConstantsController.newFolderSmile
				+ ConstantsController.newFolderDownloadFile);
		// Null when the download folder doesn't exist, so callers must check before listing it.
		return folder.exists() ? folder : null;
	}

	/** Account menu (guest or logged in) or, with colourMenu, the eleven SMS colours in color_array order. */
	public QuickAction createQuickAction(Context context, boolean guest, Activity activity, boolean colourMenu) {
		QuickAction quickAction = new QuickAction(context);
		// colourMenu wins over guest; the colour items use their index 0 to 10 as id, while the
		// account menus use the matching GUEST_IDS or USER_IDS entry.
		String[] titles = colourMenu ? COLOUR_TITLES : guest ? GUEST_TITLES : USER_TITLES;
		int[] icons = colourMenu ? COLOUR_ICONS : ACCOUNT_ICONS;
		for (int i = 0; i < titles.length; i++)
			quickAction.addActionItem(new ActionItem(colourMenu ? i : (guest ? GUEST_IDS : USER_IDS)[i], titles[i],
					context.getResources().getDrawable(icons[i])));
		return quickAction;
	}

	private static int[] pixels(Bitmap src) {
		// A row-major ARGB array, indexed y*width+x, with width*height entries.
		int[] p = new int[src.getWidth() * src.getHeight()];
		src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return p;
	}

	private static Bitmap toBitmap(int[] p, int width, int height) {
		return Bitmap.createBitmap(p, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(double v) {
		// Clamps to 0..255, then truncates: for example, 300.7 gives 255, -4 gives 0 and 127.9
		// gives 127.
		return (int) Math.max(0, Math.min(255, v));
	}

	public static Bitmap roundCorner(Bitmap src, int radius) {
		int w = src.getWidth(), h = src.getHeight();
		// The radius is capped at half the shorter side, so a 100x60 image takes a radius of at
		// most 30.
		radius = Math.min(radius, Math.min(w, h) / 2);
		int[] p = pixels(src);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// dx is positive only in the leftmost or rightmost radius columns and measures how
				// far past the arc centre x lies: for example, w=100, radius=10 and x=2 give dx=8.
				int dx = Math.max(radius - x, x - (w - 1 - radius));
				int dy = Math.max(radius - y, y - (h - 1 - radius));
				// Transparent only inside a corner square and farther than radius from that
				// corner's arc centre: dx=dy=8 gives 128, which is more than 100 for radius 10.
				if (dx > 0 && dy > 0 && dx * dx + dy * dy > radius * radius)
					p[y * w + x] = Color.TRANSPARENT;
			}
		return toBitmap(p, w, h);
	}

	public Bitmap applyHueFilter(Bitmap src, int level) {
		int[] p = pixels(src);
		float[] hsv = new float[3];
		for (int i = 0; i < p.length; i++) {
			Color.colorToHSV(p[i], hsv);
			// Multiplies the hue by level and clamps it to 0..360: level 1 keeps the colours, 0
			// makes every hue red, and 2 turns hue 100 into 200 while 200 caps at 360.
			hsv[0] = Math.max(0, Math.min(360, hsv[0] * level));
			p[i] = Color.HSVToColor(Color.alpha(p[i]), hsv);
		}
		return toBitmap(p, src.getWidth(), src.getHeight());
	}

	/** Original, a 4 px gap, then its lower half mirrored and fading out. */
	public Bitmap applyReflection(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight(), gap = 4, half = h / 2;
		int[] p = pixels(src), q = new int[w * (h + gap + half)];
		System.arraycopy(p, 0, q, 0, p.length);
		for (int j = 0; j < half; j++) {
			// The fade alpha falls linearly from 0x70 on the first mirrored row: with half=50 it
			// is 112 at j=0 and 2 at j=49.
			int fade = 0x70 * (half - j) / half;
			for (int x = 0; x < w; x++) {
				int c = p[(h - 1 - j) * w + x];
				// The source alpha is scaled by fade/255 and the RGB is kept; the gap rows stay 0,
				// which is fully transparent.
				q[(h + gap + j) * w + x] = (Color.alpha(c) * fade / 255) << 24 | (c & 0xFFFFFF);
			}
		}
		return toBitmap(q, w, h + gap + half);
	}

	public Bitmap applyShadingFilter(Bitmap src, int colour) {
		int[] p = pixels(src);
		// ANDing keeps only the bits set in colour, so 0xFFFF0000 keeps alpha and red and zeroes
		// green and blue.
		for (int i = 0; i < p.length; i++)
			p[i] &= colour;
		return toBitmap(p, src.getWidth(), src.getHeight());
	}

	public Bitmap applySnowEffect(Bitmap src) {
		int[] p = pixels(src);
		Random random = new Random();
		for (int i = 0; i < p.length; i++) {
			// A fresh threshold for each pixel, so brighter pixels turn white more often: one with
			// every channel at 200 becomes white when the draw is below 200, 200 times in 256.
			int threshold = random.nextInt(256);
			if (Color.red(p[i]) > threshold && Color.green(p[i]) > threshold && Color.blue(p[i]) > threshold)
				p[i] = Color.WHITE;
		}
		return toBitmap(p, src.getWidth(), src.getHeight());
	}

	/** type 1 mirrors top to bottom, 2 left to right. */
	public Bitmap flip(Bitmap src, int type) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = pixels(src), q = new int[p.length];
		// Type 1 reads the mirrored row; any other value reads the mirrored column, so with w=4
		// column 0 takes column 3.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				q[y * w + x] = type == 1 ? p[(h - 1 - y) * w + x] : p[y * w + w - 1 - x];
		return toBitmap(q, w, h);
	}

	/** 3x3 convolution over the inner pixels; border pixels and alpha stay as they are. */
	private static Bitmap convolute(Bitmap src, double[] matrix, double factor, double offset) {
		int w = src.getWidth(), h = src.getHeight();
		// q starts as a copy so the border pixels keep their values, and reading only from p keeps
		// already filtered neighbours out of the sums.
		int[] p = pixels(src), q = p.clone();
		for (int y = 1; y < h - 1; y++)
			for (int x = 1; x < w - 1; x++) {
				double r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					// k walks the 3x3 window row by row, with k/3-1 as the row offset and k%3-1 as
					// the column offset, so k=0 is the top-left neighbour and k=4 the centre.
					int c = p[(y + k / 3 - 1) * w + x + k % 3 - 1];
					r += Color.red(c) * matrix[k];
					g += Color.green(c) * matrix[k];
					b += Color.blue(c) * matrix[k];
				}
				// Each colour channel becomes sum/factor+offset, clamped to 0..255.
				q[y * w + x] = Color.argb(Color.alpha(p[y * w + x]), clamp(r / factor + offset),
						clamp(g / factor + offset), clamp(b / factor + offset));
			}
		return toBitmap(q, w, h);
	}

	public Bitmap engrave(Bitmap src) {
		// The top-left neighbour times -2 plus the centre times 2, then plus 95, so a flat area
		// comes out as grey 95.
		return convolute(src, new double[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	public Bitmap emboss(Bitmap src) {
		// The weights sum to 0, so flat areas become grey 127 while edges turn lighter or darker.
		return convolute(src, new double[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	public Bitmap smooth(Bitmap src, double value) {
		// A weighted mean of the window with the centre weighted by value; dividing by value+8
		// keeps the brightness, so value 1 gives a plain 9-pixel average plus 1.
		return convolute(src, new double[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 1);
	}

	public Bitmap applyFleaEffect(Bitmap src) {
		int[] p = pixels(src);
		Random random = new Random();
		// ORs a random RGB into each pixel, which can only set channel bits, so the noise always
		// lightens and alpha stays as it was.
		for (int i = 0; i < p.length; i++)
			p[i] |= random.nextInt() & 0xFFFFFF;
		return toBitmap(p, src.getWidth(), src.getHeight());
	}
}
