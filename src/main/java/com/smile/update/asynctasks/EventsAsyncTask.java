/*
 * Binds RSSAsyncTask to ServerUrlPath.EVENTS_URL and tags its Message with
 * SmileUtils.GET_EVENT_DATA, so the handler can tell this result apart.
 */
package com.smile.update.asynctasks;

import android.app.Activity;
import android.os.Handler;

import com.smile.framework.utils.ServerUrlPath;
import com.smile.framework.utils.SmileUtils;

public class EventsAsyncTask extends RSSAsyncTask {

	public EventsAsyncTask(Activity activity, Handler handler) {
		super(activity, handler, ServerUrlPath.EVENTS_URL, SmileUtils.GET_EVENT_DATA);
	}
}
