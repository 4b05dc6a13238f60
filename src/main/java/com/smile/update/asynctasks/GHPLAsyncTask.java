/*
 * Binds RSSAsyncTask to ServerUrlPath.GH_PREMIER_RSS_URL and tags its Message with
 * SmileUtils.GET_GHPL_DATA, so the handler can tell this result apart.
 */
package com.smile.update.asynctasks;

import android.app.Activity;
import android.os.Handler;

import com.smile.framework.utils.ServerUrlPath;
import com.smile.framework.utils.SmileUtils;

public class GHPLAsyncTask extends RSSAsyncTask {

	public GHPLAsyncTask(Activity activity, Handler handler) {
		super(activity, handler, ServerUrlPath.GH_PREMIER_RSS_URL, SmileUtils.GET_GHPL_DATA);
	}
}
