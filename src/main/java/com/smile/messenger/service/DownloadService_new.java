/*
 * Service with no behaviour of its own: onBind returns null, so binding clients receive no
 * interface.
 */
package com.smile.messenger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Named in the download Intent of MessageListAdapter, which is never started.
 */
public class DownloadService_new extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
