/*
 * Process-wide holder for the current user's profile and login flags, kept entirely in static
 * fields so every screen reads the same values without passing an instance. Values persist until a
 * setter overwrites them or the process ends. Until set, the strings are null and the flags are
 * false.
 */
package com.smile.framework.utils;

public class UserDetailsSmile {

	/**
	 * phoneNo has no initializer but starts as null like the others, since it is a static
	 * reference field.
	 */
	private static String userName = null, email = null, imageUrl = null,
			id = null, status = null, imageName = null, phoneNo;
	private static boolean loginFromFaceBook = false, loginFromWeb = false,
			okRefreshImage = false;

	public static String getPhoneNo() {
		return phoneNo;
	}

	public static void setPhoneNo(String phoneNo) {
		UserDetailsSmile.phoneNo = phoneNo;
	}

	public static String getImageName() {
		return imageName;
	}

	public static void setImageName(String imageName) {
		UserDetailsSmile.imageName = imageName;
	}

	public static boolean isOkRefreshImage() {
		return okRefreshImage;
	}

	public static void setOkRefreshImage(boolean okRefreshImage) {
		UserDetailsSmile.okRefreshImage = okRefreshImage;
	}

	public static String getStatus() {
		return status;
	}

	public static void setStatus(String status) {
		UserDetailsSmile.status = status;
	}

	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		UserDetailsSmile.id = id;
	}

	public static boolean isLoginFromFaceBook() {
		return loginFromFaceBook;
	}

	/**
	 * The parameter named status sets the Facebook login flag, not the status field.
	 */
	public static void setLoginFromFaceBook(boolean status) {
		loginFromFaceBook = status;
	}
	
	
public static boolean isLoginFromWeb() {
		return loginFromWeb;
	}

	/**
	 * As above, this status parameter sets only the web login flag.
	 */
	public static void setLoginFromWeb(boolean status) {
		loginFromWeb = status;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		UserDetailsSmile.userName = userName;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		UserDetailsSmile.email = email;
	}

	public static String getImageUrl() {
		return imageUrl;
	}

	public static void setImageUrl(String imageUrl) {
		UserDetailsSmile.imageUrl = imageUrl;
	}

}
