/*
 * Reports this device's push registration id and the stored user id to the app server, and records
 * the outcome in GCMRegistrar. register posts to the update URL on the calling thread. It marks
 * the device as registered only when post returns a non-null result. unregister reads both ids
 * first and posts to the unregister URL on a new thread. It clears the registered flag straight
 * away, without waiting for the reply or checking it.
 */
package com.lantarex.services;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;
import com.smile.framework.utils.ServerUrlPath;
import com.smile.framework.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Tells the app server the GCM id of this device. */
public final class ServerUtilitiesC2DM {

	private static final String TAG = "ServerUtilitiesC2DM";

	/**
	 * Sends userid and gcm_id as form fields and returns whatever ResponseCodeHandler makes of the
	 * connection result; register treats a null result as failure.
	 */
	private static String post(String url, String userId, String regId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("gcm_id", regId));
		String result = ResponseCodeHandler.responseCodeHTTP(null, ServerConnect.postConnect(null, url, params, TAG));
		if (SmileUtils.DEBUG)
			Log.d(TAG, url + " -> " + result);
		return result;
	}

	/** Worker thread only. name and email are not sent. */
	public static void register(Context context, String name, String email, String userId, String regId) {
		if (post(ServerUrlPath.GCM_UPDATE_URL, userId, regId) != null)
			GCMRegistrar.setRegisteredOnServer(context, true);
	}

	/** Sends the request on its own thread, so it may be called from the UI thread. */
	public static void unregister(Context context) {
		// Both ids are read before the thread starts, so the worker posts the values that held at
		// the time of the call.
		final String userId = CommonsSmile.getUserDetailObject("user_id");
		final String regId = GCMRegistrar.getRegistrationId(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(ServerUrlPath.GCM_UNREGISTER, userId, regId);
			}
		}).start();
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
