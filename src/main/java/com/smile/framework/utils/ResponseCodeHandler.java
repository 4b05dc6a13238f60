/*
 * Static helpers over an Apache HttpResponse. responseCodeHTTP passes only status 200 on to
 * getResponseHTTP, which reads the whole entity as text and turns an IOException into null.
 */
package com.smile.framework.utils;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/** Reads status and body of server responses; call off the UI thread. */
public class ResponseCodeHandler {

	private static final String TAG = "ResponseCodeHandler";

	public static int getResponseCode(HttpResponse response) {
		return response.getStatusLine().getStatusCode();
	}

	/** Body whatever the status; null for no response or an unreadable body. */
	public static String getResponseHTTP(Activity activity, HttpResponse response) {
		if (response == null)
			return null;
		try {
			// UTF-8 applies only when the response's Content-Type names no charset; otherwise that
			// charset is used.
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (IOException e) {
			if (SmileUtils.DEBUG)
				Log.d(TAG, "Unable to read response " + e);
			return null;
		}
	}

	/** Body of a 200 response, else null. */
	public static String responseCodeHTTP(Activity activity, HttpResponse response) {
		// The null check comes first, so getResponseCode never touches a missing response; a 404
		// or 500 gives null even when it carries a body.
		if (response == null || getResponseCode(response) != HttpStatus.SC_OK)
			return null;
		return getResponseHTTP(activity, response);
	}
}
