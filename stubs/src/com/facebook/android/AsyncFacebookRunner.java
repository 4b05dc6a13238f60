// Stand-in for the old Facebook Android SDK's AsyncFacebookRunner: answers Graph requests on a
// background thread from a fixed stand-in profile instead of calling the service.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

public class AsyncFacebookRunner {
	private static final String PROFILE = "{\"name\":\"Facebook User\",\"email\":\"fb.user@example.com\",\"id\":\"100001\","
			+ "\"picture\":{\"data\":{\"url\":\"http://www.appdev.example/WDM/selbera_new/userimages/none.png\"}}}";
	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, Bundle params, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				String response;
				if (!fb.isSessionValid()) {
					response = "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used.\"}}";
				} else if ("me".equals(graphPath)) {
					response = PROFILE;
				} else {
					response = "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unknown path " + graphPath + "\"}}";
				}
				listener.onComplete(response, null);
			}
		}.start();
	}

	public void logout(Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				fb.accessToken = null;
				listener.onComplete("true", null);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);
	}
}
