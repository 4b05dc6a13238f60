/*
 * Holds one process-wide partial wake lock. acquire creates it on first use and takes it only when
 * it is not already held. release lets it go only when it is held, so repeated calls don't stack.
 */
package com.lantarex.services;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock == null)
			wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "WakeLocker");
		if (!wakeLock.isHeld())
			wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}
}
