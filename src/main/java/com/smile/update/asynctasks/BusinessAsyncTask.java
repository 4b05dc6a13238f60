/*
 * Binds RSSAsyncTask to ServerUrlPath.BUSINESS_URL and tags its Message with
 * SmileUtils.GET_BUSINESS_DATA, so the handler can tell this result apart.
 */
package com.smile.update.asynctasks;

import android.app.Activity;
import android.os.Handler;

import com.smile.framework.utils.ServerUrlPath;
import com.smile.framework.utils.SmileUtils;

public class BusinessAsyncTask extends RSSAsyncTask {

	public BusinessAsyncTask(Activity activity, Handler handler) {
		super(activity, handler, ServerUrlPath.BUSINESS_URL, SmileUtils.GET_BUSINESS_DATA);
	}
}
