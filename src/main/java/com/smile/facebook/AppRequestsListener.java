/*
 * Reports how a Facebook app-request dialog ended by showing a short toast: sent, a Facebook error
 * with its message, or cancelled. Each callback builds its toast from the Context given to the
 * constructor, so that Context must still be valid when the dialog finishes.
 */
package com.smile.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.android.FacebookError;

public class AppRequestsListener extends BaseDialogListener {

	Context	context;
	Handler handler;

	/** Constructor */
	public AppRequestsListener(Context c, Handler h) {
		super();
		this.context = c;
		this.handler = h;
	}


	@Override
	public void onComplete(Bundle values) {
		Toast toast = Toast.makeText(context, "App request sent",
				Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onFacebookError(FacebookError error) {
		Toast.makeText(context,
				"Facebook Error: " + error.getMessage(),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast toast = Toast.makeText(context, "App request cancelled",
				Toast.LENGTH_SHORT);
		toast.show();
	}


}
