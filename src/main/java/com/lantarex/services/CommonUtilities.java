/*
 * Sends a broadcast on the display-message action that carries only the given text, under the
 * "message" extra, to any receiver registered for that action.
 */
package com.lantarex.services;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	/** Broadcasts the message to the screen listening for push notifications. */
	public static void displayMessage(Context context, String message, String type, Object extra) {
		Intent intent = new Intent("com.twi.ui.pushnotifications.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
