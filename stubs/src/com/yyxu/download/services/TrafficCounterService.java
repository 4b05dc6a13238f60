// Stand-in for the yyxu download manager's TrafficCounterService: started by the app, counts nothing.
package com.yyxu.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TrafficCounterService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
