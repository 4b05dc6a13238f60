/*
 * Shared by the app's dialog listeners so each gets the same error logging and only has to
 * implement completion, Facebook errors and cancel.
 */
package com.smile.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;

/**
 * Dialog listener whose subclasses handle the outcomes; a dialog error is logged.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onError(DialogError e) {
		Log.e("Facebook", e.getMessage());
	}
}
