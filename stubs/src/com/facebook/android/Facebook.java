// Stand-in for the old Facebook Android SDK's Facebook session. No sign-in service is reached:
// authorize() completes the dialog login at once with a fresh access token valid for 60 days.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.UUID;

public class Facebook {
	private static final long EXPIRES_IN = 60L * 24 * 3600;
	private final String appId;
	String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	// The listener hears the result on the main thread, as it would after the dialog closes.
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + EXPIRES_IN * 1000;
		final Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
