package com.smile.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Request listener whose subclasses handle only onComplete; failures are logged.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	private static final String TAG = "Facebook";

	public void onFacebookError(FacebookError e, Object state) {
		Log.e(TAG, e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG, e.getMessage());
	}

	public void onIOException(IOException e, Object state) {
		Log.e(TAG, e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG, e.getMessage());
	}
}
