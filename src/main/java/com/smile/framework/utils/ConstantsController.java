/*
 * Shared constants for implementing classes: a Facebook login result code, the shared-preferences
 * file name, the Facebook app id and permission names, folder path segments and an authorize
 * request code.
 */
package com.smile.framework.utils;

/**
 * Constants exposed as interface to allow inheritance and simplification of
 * code. All implementation classes have access to the constants without needing
 * to declare the constant var.
 */
public interface ConstantsController {

	public int FACEBOOK_LOGGED_IN=3001;
	public static final String SELBERA_SHARED_PREF = "smile_user_details";


	public String APP_ID =  "YOUR_FACEBOOK_APP_ID";
	public String[] permissions = { "offline_access","publish_stream", "user_photos", "publish_checkins", "email",
		"friends_status","photo_upload", "user_location" ,"friends_location","user_status"};
	
	/**
	 * These folder segments start with a slash so they can be appended straight onto a directory
	 * path.
	 */
	public String newFolderSmile = "/SelbeRa";
	public String newFolderDownloadFile = "/Download";

	public static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
}
