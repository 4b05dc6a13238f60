/*
 * Holds app-wide constant strings and message ids, plus two static helpers. chkConnectionStatus
 * reports whether wifi or mobile data is connected and remembers the answer in a static flag.
 * CreateShortCut asks the launcher to add a home-screen shortcut to one of the app's own
 * activities.
 */
package com.smile.framework.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constants {

	public static final String CREATE_NEW_GROUP = "createNewGroup";
	public static final String MEG_RES = "inserted";
	public static final String JOINED_CHAT_ROOM ="Joined the chat";
	public static final String LEFT_CHAT_ROOM ="Left the chat room";
	/**
	 * Holds the last result of chkConnectionStatus and is shared by all callers. It starts false
	 * and is returned unchanged when that method gets a null context.
	 */
	static boolean NetworkConnected;
	public static int SUCCESS = 200,ERROR = 400;
	public static final String CHAT_LOGGED_OUT = "chatloggedout";
	public static final String CHAT_LOGGED_OUT_FAILED = "no";
	public static final int LOGIN_HANDLER_ID = 420;
	public static final String LOGIN_ACTIVITY = "loginActivity";
	public static final int AUDIO_HANDLER_ID = 840;
	public static final int VIDEO_ID =3220;
	public static final int GET_PROFILE_DATA = 420840;
	public static final int GET_EVENT_DATA = 540540;
	public static final int GET_WEATHER_DATA =891891;


	public static boolean chkConnectionStatus(Context activity){
		ConnectivityManager connMgr;

		if(activity !=null){

			connMgr = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Check for network connections
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Wifi is checked first, then mobile, and either one being connected is enough.
			// Example: wifi info null and mobile connected gives true; both present but
			// disconnected gives false.
			if(wifi != null && wifi.isConnected()){
				NetworkConnected = true;
			}else if(mobile != null && mobile.isConnected()){
				NetworkConnected = true;
			}else {
				NetworkConnected = false;
			}
		}
		return NetworkConnected;
	}



	/**
	 * Broadcast action used by launchers that accept requests to install a shortcut.
	 */
	final static String SHORTCUT_ACTION =
			"com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * Function to create ShortCut for current activity to the launcher.
	 *
	 * @param context
	 *            Context Context ref.
	 * @param activityName
	 *            String Pass the Activity name to get intent on Shortcut.
	 *            (Instead of passing the activity name manually, we can get
	 *            the activity name using below code.)
	 *            <ol>
	 *            Pass the "this.getClass().getName()";
	 *            from current activity itself. (OR)
	 *            Pass the "CurrentActivityName.class.toString();"
	 *            </ol>
	 *            <p>
	 *            <b> The activity must be declared in AndroidManifest.xml </b>
	 *            </p>
	 * @param shortcutName
	 *            String Shortcut title name to be displayed on Launcher.
	 * @param ShortCutIcon
	 *            Bitmap Shortcut Icon reference to be fixed for the Shortcut.
	 * @param duplicateNeeded
	 *            boolean If duplicate icon needed then pass true otherwise
	 *            false.
	 */
	public static void CreateShortCut(Context context, String activityName, String shortcutName,
			Bitmap ShortCutIcon, boolean duplicateNeeded) {
		// The broadcast is sent only when activityName matches, ignoring case, an activity
		// declared in this package. Otherwise, or if the package lookup throws
		// NameNotFoundException, the method returns without doing anything.
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		boolean 		compResult		= false;
		PackageInfo 	pInfo;
		try {
			if (applicationInfo != null) {
				pInfo 			= context.getPackageManager().getPackageInfo(
						context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pInfo != null) {

					ActivityInfo[] aInfo 	= pInfo.activities;
					if (aInfo != null) {
						for (int i = 0; i < aInfo.length; i++) {

							// The names compared here are fully qualified class names, so the
							// argument must be a full class name, such as getClass().getName().
							if (aInfo[i].name
									.equalsIgnoreCase(activityName)) {
								compResult = true;
								break;
							}
						}
					}
				}
			}

			if (compResult) {
				if(compResult){

					// The inner intent is what the shortcut launches: the main action on the
					// matched component, with the SHORTCUT_INTENT extra set so the activity can
					// tell it was opened from the shortcut.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName(context.getPackageName(),
							activityName));

					//Here set own bool flag to get custom view based on this boolean.
					intent.putExtra("SHORTCUT_INTENT", true);

					intent.addCategory(Intent.CATEGORY_LAUNCHER);

					// The outer intent carries the launch intent, title, bitmap icon and duplicate
					// flag to the launcher. With duplicate false, the launcher is asked not to add
					// a second copy.
					Intent launchIntend = new Intent();
					launchIntend.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
					launchIntend.putExtra(Intent.EXTRA_SHORTCUT_NAME,
							shortcutName);
					launchIntend
					.putExtra(Intent.EXTRA_SHORTCUT_ICON, ShortCutIcon);
					launchIntend.putExtra("duplicate", duplicateNeeded);
					launchIntend.setAction(SHORTCUT_ACTION);

					context.sendBroadcast(launchIntend);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {}

	} // End of CreateShortCut Function.


}
