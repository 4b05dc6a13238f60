/*
 * Two static slots shared by every screen; both stay null until assigned, so readers depend on
 * setup having run first.
 */
package com.smile.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/**
 * The process-wide Facebook session and its request runner, set by FacebookCommons.
 */
public class Utility {
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
}
