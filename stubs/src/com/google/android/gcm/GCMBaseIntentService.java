// Stand-in for the GCM client library's GCMBaseIntentService: turns the intents GCMBroadcastReceiver
// hands over into the registration and message callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Turns intents into the registration and message callbacks, but when the service is unavailable
 * it registers again at once, where the GCM library waits with a growing backoff.
 */
public abstract class GCMBaseIntentService extends IntentService {
	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
		this.senderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	// true: register again.
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(this, regId);
				onRegistered(this, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String old = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, old);
			} else if (!"SERVICE_NOT_AVAILABLE".equals(error)) {
				onError(this, error);
			} else if (onRecoverableError(this, error)) {
				GCMRegistrar.register(this, senderIds);
			}
		} else if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
			onDeletedMessages(this, Integer.parseInt(intent.getStringExtra("total_deleted")));
		} else {
			onMessage(this, intent);
		}
	}
}
