/*
 * Binds RSSAsyncTask to ServerUrlPath.NEWS_URL and tags its Message with SmileUtils.GET_NEWS_DATA,
 * so the handler can tell this result apart.
 */
package com.smile.update.asynctasks;

import android.app.Activity;
import android.os.Handler;

import com.smile.framework.utils.ServerUrlPath;
import com.smile.framework.utils.SmileUtils;

public class NewsAsyncTask extends RSSAsyncTask {

	public NewsAsyncTask(Activity activity, Handler handler) {
		super(activity, handler, ServerUrlPath.NEWS_URL, SmileUtils.GET_NEWS_DATA);
	}
}
