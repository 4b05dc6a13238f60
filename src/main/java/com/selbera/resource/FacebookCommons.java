/*
 * Wraps Facebook login, logout and profile fetching for one activity. The constructor puts a new
 * Facebook object and AsyncFacebookRunner into Utility's static fields and then calls init, which
 * keeps the session objects and registers a SessionListener with SessionEvents, so loginClick and
 * logOutClick work straight after construction. A successful login dialog triggers
 * requestUserData. Its UserRequestListener copies the profile into UserDetailsSmile and then sends
 * FACEBOOK_LOGGED_IN to the activity's handler, which is how the caller learns that login
 * finished.
 */
package com.selbera.resource;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.smile.facebook.BaseRequestListener;
import com.smile.facebook.SessionEvents;
import com.smile.facebook.SessionStore;
import com.smile.facebook.Utility;
import com.smile.framework.utils.ConstantsController;
import com.smile.framework.utils.SmileUtils;
import com.smile.framework.utils.UserDetailsSmile;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookCommons {
	Activity context;
	Handler activityHandler;

	public FacebookCommons(Activity myContext, Handler handler) {
		this.context = myContext;
		this.activityHandler = handler;

		// Each new instance replaces the shared Utility objects that requestUserData and the login
		// screen's Facebook button read.
		Utility.mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);

		init(context, ConstantsController.AUTHORIZE_ACTIVITY_RESULT_CODE, Utility.mFacebook, ConstantsController.permissions);
	}

	// Java Facebook object used to make API requests
	private Facebook mFb;

	// Activity code passed in through init()
	private int mActivityCode;

	// Permissions we want to obtain from the user
	private String[] mPermissions;

	// Handler for executing runnables on the UI thread
	private Handler mHandler;

	// Used to listen for session events
	private SessionListener mSessionListener = new SessionListener();

	public void init(Activity activity, int activityCode, Facebook fb,
			String[] permissions) {
		mActivityCode = activityCode;
		mFb = fb;
		mPermissions = permissions;

		// Bound to the looper of the thread that calls init, here the constructor's thread;
		// LogoutRequestListener posts its UI work through it.
		mHandler = new Handler();

		// Registering for both event kinds lets one listener save the session after login and
		// clear it after logout.
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);

	}

	public void requestUserData() {

		Bundle params = new Bundle();
		// Asks the Graph "me" node only for the fields UserRequestListener reads, including the
		// picture and recent statuses.
		params.putString("fields",
				"name, picture, email, id, username, first_name, last_name, email, statuses");
		Utility.mAsyncRunner.request("me", params, new UserRequestListener());
	}

	public void loginClick() {
		// Authorization starts only when there is no valid session; with a valid session, callers
		// such as the login screen fetch the profile directly instead.
		if (!mFb.isSessionValid()) {
			mFb.authorize(context, mPermissions, -1, new LoginDialogListener());
		}
	}

	public void logOutClick() {
		if (mFb.isSessionValid()) {
			SessionEvents.onLogoutBegin();
			// Logout uses a fresh runner on mFb rather than the shared Utility runner, and its
			// callback finishes the logout event on mHandler.
			AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
			asyncRunner.logout(context, new LogoutRequestListener());
		}
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			// Login success is reported to SessionEvents, and then the profile is requested right
			// away.
			SessionEvents.onLoginSuccess();
			requestUserData();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onCancel() {
			// Cancelling is reported through the same login-error event as failures, with a fixed
			// message.
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	private class LogoutRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(String response, final Object state) {
			// callback should be run in the original thread,
			// not the background thread
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SessionEvents.onLogoutFinish();

					Toast.makeText(context, "Log Out Successful",
							Toast.LENGTH_LONG).show();

				}
			});
		}
	}

	/*
	 * Saves the session when authorization succeeds and clears it on logout.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
		public void onAuthSucceed() {

			SessionStore.save(mFb, getContext());
		}

		public void onAuthFail(String error) {
		}

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			SessionStore.clear(getContext());
		}

		private Context getContext() {
			return context;
		}
	}

	/*
	 * Stores the requested user profile and notifies the activity handler.
	 */
	public class UserRequestListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;
			try {
				// A missing required key (name, id, picture.data.url) or an unparsable response
				// throws JSONException, which is only logged, so no message reaches the activity.
				jsonObject = new JSONObject(response);
				if (!jsonObject.has("error")) {

					UserDetailsSmile.setUserName(jsonObject.getString("name"));
					// A profile may have no e-mail; "" is sent then.
					UserDetailsSmile
							.setEmail(jsonObject.optString("email"));
					UserDetailsSmile.setId(jsonObject.getString("id"));

					JSONObject picture = jsonObject.getJSONObject("picture");

					if (SmileUtils.DEBUG) {
						Log.i("jsonObject.getJSONObject(picture);",
								"" + jsonObject.getJSONObject("picture"));
					}

					JSONObject pictureData = picture.getJSONObject("data");

					if (SmileUtils.DEBUG) {
						Log.i("picture.getJSONObject(data)",
								"" + picture.getJSONObject("data"));
					}

					UserDetailsSmile.setImageUrl(pictureData.getString("url"));

					// Only the first entry's message is kept, and only when the statuses array is
					// non-empty; otherwise the stored status is left unchanged.
					if (jsonObject.has("statuses")
							&& jsonObject.getJSONObject("statuses").getJSONArray("data").length() > 0) {
						UserDetailsSmile.setStatus((jsonObject
								.getJSONObject("statuses").getJSONArray("data")
								.getJSONObject(0).getString("message")));
					}

					// arg1 carries FACEBOOK_LOGGED_IN, which LoginActivity's faceBookHandler waits
					// for before it posts the profile to its server.
					Message msg = new Message();
					msg.arg1 = ConstantsController.FACEBOOK_LOGGED_IN;
					activityHandler.sendMessage(msg);

				} else {
					// A response with an "error" key only shows a toast, posted to the activity
					// handler's thread.
					activityHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "FaceBook Error",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			} catch (JSONException e) {
				Log.i("JSONException UserRequestListener", " " + e);
				e.printStackTrace();
			}
		}

	}

}
