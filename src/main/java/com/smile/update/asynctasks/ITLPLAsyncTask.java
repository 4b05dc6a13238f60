/*
 * Binds RSSAsyncTask to ServerUrlPath.ITL_PREMIER_RSS_URL and tags its Message with
 * SmileUtils.GET_ITLPL_DATA, so the handler can tell this result apart.
 */
package com.smile.update.asynctasks;

import android.app.Activity;
import android.os.Handler;

import com.smile.framework.utils.ServerUrlPath;
import com.smile.framework.utils.SmileUtils;

public class ITLPLAsyncTask extends RSSAsyncTask {

	public ITLPLAsyncTask(Activity activity, Handler handler) {
		super(activity, handler, ServerUrlPath.ITL_PREMIER_RSS_URL, SmileUtils.GET_ITLPL_DATA);
	}
}
