/*
 * Reads arg1 from each delivered message into a local and does nothing further with it.
 */
package com.smile.update.data;

import android.os.Handler;
import android.os.Message;

public class WeatherHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		int message = msg.arg1;
	}
};
