/*
 * Serves as the home screen. It prepares the database and the CommonsSmile singleton, builds a
 * six-tile module grid and a rotating banner, and stores the last known location through
 * CommonsSmile. Each onResume calls checkForUser, which reads the stored user details to choose
 * between the logged-in and guest header, profile picture and quick-action menu, and registers a
 * logged-in user for GCM push messages. Grid taps and menu picks start other activities, and some
 * modules are refused until a user name exists. Facebook login runs from faceBookHandler through
 * LoginAsyncTask back to handlerLogin, which either asks for a phone number or refreshes the
 * header.
 */
package com.selbera.resource;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lantarex.services.ServerUtilitiesC2DM;
import com.lantarex.services.WakeLocker;
import com.facebook.android.Facebook;
import com.google.android.gcm.GCMRegistrar;
import com.smile.adapters.HomeGridViewBaseAdapter;
import com.smile.asynctask.LoginAsyncTask;
import com.smile.asynctask.ProfileImageFetch;
import com.smile.db.DbHelper;
import com.smile.extra.ui.ExtraEntry;
import com.smile.facebook.Utility;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.ConstantsController;
import com.smile.framework.utils.LocationChangeInterface;
import com.smile.framework.utils.SmileUtils;
import com.smile.framework.utils.UserDetailsSmile;
import com.smile.messenger.ui.MessangerEntryFragment;
import com.smile.mobilenumber.details.PhoneNoEnter;
import com.smile.music.ui.MusicEntery2;
import com.smile.popup.ActionItem;
import com.smile.popup.QuickAction;
import com.smile.sms.ui.SmsEntry;
import com.smile.update.ui.UpdateEntry;
import com.smile.video.ui.VideoEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SmileDashBoard extends Activity implements LocationListener,
		LocationChangeInterface {

	private ImageView loginImage;
	private TextView welcome;
	/**
	 * Tile images, read by HomeGridViewBaseAdapter in parallel with grid_names. Index i of both
	 * arrays is the grid position that gridClickListener switches on, so reordering one array
	 * means reordering the other and the switch cases as well.
	 */
	private Integer[] grid_ids = { R.drawable.color_sms, R.drawable.gh_messenger,
			R.drawable.music, R.drawable.ghvideo,R.drawable.updates,
			R.drawable.extras };
	private String[] grid_names = { "COLORED SMS", "GH MESSENGER", "GH MUSIC", "GH VIDEOS",
			"UPDATES", "EXTRAS" };

	public static final int LOGIN_ACTI_RESULT = 4001;
	/**
	 * Rebuilt on every checkForUser call, so the click listener from setListeners always shows the
	 * menu for the current login state. It stays null until the first onResume.
	 */
	private QuickAction mQuickAction;
	/**
	 * userName and userId are reloaded from CommonsSmile in initLayout and checkForUser, and
	 * passed as extras to the module, profile and downloads screens.
	 */
	private String userName;
	private String userImageUrl;
	private String userId;
	private GridView moduleGridView;
	private HomeGridViewBaseAdapter gAdapter;
	private DbHelper myDbHelper;
	private CommonsSmile mCommons;
	FacebookCommons facebookCommons;
	private final String TAG = SmileDashBoard.class.getSimpleName();
	private int mActivityCode;

	private LocationManager locationManager;
	private String provider;
	private Location location;
	
	/**
	 * Facebook variables and Instance
	 */
	private Facebook mFb;
	private String[] mPermissions;
	private Handler mHandler;

	/* Animation Code */
	ImageView mViewChild[];
	/**
	 * onCreate makes one ImageView per drawable here and startAnimation hands them to the
	 * ViewFlipper, so adding a drawable adds a banner page.
	 */
	public  int bannerIds[]= {R.drawable.banner_1, R.drawable.banner_2};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smile_dash_board);
		/*
		 * Initializing the Config file
		 */

		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();

		/* Database Creation */
		myDbHelper = new DbHelper(this);

		// An IOException while creating the database is rethrown as an Error, which stops the
		// activity. The finally block closes the helper whether creation succeeded or not.
		try {

			myDbHelper.createDataBase();
			if(SmileUtils.DEBUG)
				Log.d(TAG, "SelbeRa New Database Created");

		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		} finally {
			myDbHelper.close();
		}
		
		
		
		/*Setting up the array for images for animation */
		mViewChild = new ImageView[bannerIds.length];
		for(int i=0;i<bannerIds.length;i++){
			mViewChild[i] = new ImageView(this);
			mViewChild[i].setBackgroundResource(bannerIds[i]);
		}

		// initLayout must run before setListeners, because it assigns loginImage, the view that
		// setListeners attaches the click handler to.
		initLayout();
		setListeners();
		// Facebook login results are delivered to faceBookHandler, which this helper receives
		// here.
		facebookCommons = new FacebookCommons(this, faceBookHandler);

	
		/* To get the Location */
		
		// Creating a criteria object to retrieve provider
		Criteria criteria = new Criteria();
		// Getting LocationManager object from System Service LOCATION_SERVICE
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Getting the name of the best provider
		provider = locationManager.getBestProvider(criteria, false);

		// Getting Current Location
		location = locationManager.getLastKnownLocation(provider);

		// getBestProvider is called with false, so disabled providers are also considered.
		// getLastKnownLocation returns null when that provider has no cached fix, so coordinates
		// are passed on only when a fix exists.
		if (location != null) {
			System.out.println("Provider " + provider + " has been selected.");
			onLocationChanged(location);
		}
		
		// Depends on mViewChild, which was filled earlier in onCreate.
		startAnimation();
	}

	/**
	 * Holds the server registration task while it runs; onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	// Create a broadcast receiver to get message and show on screen
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		// Reads the "message" extra and holds a wake lock only while the toast is raised,
		// releasing it right after.
		@Override
		public void onReceive(Context context, Intent intent) {

			String newMessage = intent.getExtras().getString("message");

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			Toast.makeText(getApplicationContext(),
					"New Notification: " + newMessage, Toast.LENGTH_LONG)
					.show();

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	public void registerToGCM() {
		// Runs only with a network connection. The device and manifest are checked for GCM support
		// before the receiver is registered, and the onPause unregister depends on that
		// registration. An empty stored id starts a fresh GCM registration. A stored id that the
		// server does not know yet is sent in the background.
		if(SmileUtils.chkConnectionStatus(this)){
			GCMRegistrar.checkDevice(SmileDashBoard.this);

			GCMRegistrar.checkManifest(SmileDashBoard.this);
			// Register custom Broadcast receiver to show message on screen
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.twi.ui.pushnotifications.DISPLAY_MESSAGE"));

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(this);

			// Check if regid already presents
			if (regId.equals("")) {

				// Registration is not present, register now with GCM
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

			} else {

				// Device is already registered on GCM
				if (GCMRegistrar.isRegisteredOnServer(this)) {

					// Skips registration.
					if (SmileUtils.DEBUG)
						Toast.makeText(getApplicationContext(),
								"Already registered with GCM", Toast.LENGTH_LONG).show();

				} else {

					// Try to register again, but not in the UI thread.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						// Runs off the UI thread because it contacts the server. It sends the
						// stored user_id together with the GCM id and passes null for the other
						// two fields.
						@Override
						protected Void doInBackground(Void... params) {
							// Register on our server
							// On server creates a new user
							ServerUtilitiesC2DM.register(
									SmileDashBoard.this,
									null,
									null,
									CommonsSmile.getUserDetailObject("user_id"),
									regId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};

					// execute AsyncTask
					mRegisterTask.execute(null, null, null);
				}
			}
		}
	}

	/**
	 * Pressing the profile picture shows whichever QuickAction menu checkForUser last built.
	 */
	private void setListeners() {
		loginImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
				mQuickAction.show(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(SmileUtils.DEBUG)
			System.out.println("smileDashBoard - > onResume ");
		// Runs on every resume, so coming back from the login, registration or profile screens
		// refreshes the header and menu.
		checkForUser();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// registerToGCM registers the receiver only for a logged-in user with a connection. In
			// any other case unregistering throws IllegalArgumentException, which is ignored here.
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
			// not registered (guest)
		}
	}

	private void checkForUser() {

		// A user counts as logged in when the stored user_id is neither null nor empty.
		if (CommonsSmile.getUserDetailObject("user_id") != null
				&& !CommonsSmile.getUserDetailObject("user_id").equalsIgnoreCase(
						"")) {

			// User Login Data
			registerToGCM();

			userName = CommonsSmile.getUserDetailObject("user_name");
			userId = CommonsSmile.getUserDetailObject("user_id");
			userImageUrl = CommonsSmile.getUserDetailObject("user_image");
			if (SmileUtils.DEBUG) {
				Log.i("userNameSpf", "" + userName);
				Log.i("userIdSpf", "" + userId);
			}

			/* Restoring Profile Picture */
			try {
				// Tries the cached profile file first. The image is downloaded into loginImage
				// only when no bitmap is cached, an image name is stored and the URL is not blank.
				// Any exception here is printed and the rest of the refresh still runs.
				Bitmap profileBit = CommonsSmile.getProfileImageFile(this,
						CommonsSmile.getUserDetailObject("imagename"));
				if (profileBit == null && CommonsSmile.getUserDetailObject("imagename") != null) {
					if (userImageUrl != null
							&& !userImageUrl.toString().trim()
									.equalsIgnoreCase("")) {

						new ProfileImageFetch(this, loginImage,
								userImageUrl, CommonsSmile.getUserDetailObject("imagename"))
								.execute();

					}

				} else {
					// Removes the background drawable so that only the cached bitmap is shown.
					loginImage.setBackgroundDrawable(null);
					loginImage.setImageBitmap(profileBit);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Set welcome Text
			if (userName != null && !userName.toString().trim().equalsIgnoreCase(""))
				welcome.setText("Welcome," + userName);

			// Passing false for the second argument builds the logged-in menu; the guest branch
			// passes true.
			mQuickAction = mCommons.createQuickAction(this, false, this,false);

		} else {
			userName = CommonsSmile.getUserDetailObject("user_name");
			userId = CommonsSmile.getUserDetailObject("user_id");
			if (SmileUtils.DEBUG)
				Log.i(this.TAG, " User not logged in , selecting Guest menu");
			mQuickAction = mCommons.createQuickAction(this, true, this,false);

			welcome.setText("Welcome,Guest");
			// Clears the stored profile image and shows the default picture, so a logged-out
			// session keeps no picture from the earlier user.
			CommonsSmile.setProfileImage(null);
			loginImage.setImageResource(R.drawable.prfimage);

		}

		// Attached to the menu just created, because a new menu object is built on every call.
		mQuickAction.setOnActionItemClickListener(actionItemClickListener);
		
	}

	private void initLayout() {
		userName = CommonsSmile.getUserDetailObject("user_name");
		userId = CommonsSmile.getUserDetailObject("user_id");
		Log.d("UserDetails1",userName+userId);
		if (SmileUtils.DEBUG)
			Log.d("usernsme,userid", userName + userId);

		// The grid's click listener reads userName, which has been loaded from CommonsSmile just
		// before.
		moduleGridView = (GridView) findViewById(R.id.gridView1);
		gAdapter = new HomeGridViewBaseAdapter(this, grid_ids, grid_names);
		moduleGridView.setAdapter(gAdapter);
		moduleGridView.setOnItemClickListener(gridClickListener);

		loginImage = (ImageView) findViewById(R.id.login_iamge);
		welcome = (TextView) findViewById(R.id.welcome);
		
	}

	AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			switch (position) {

			case 0:
				// Also refuses names made only of spaces: with "  ", trim gives "" and the login
				// toast is shown instead.
				if (userName != null && !userName.equals("")&&!userName.trim().equalsIgnoreCase("")) {
					intent.setClass(SmileDashBoard.this, SmsEntry.class);
					intent.putExtra("userNameSpf", userName);
					intent.putExtra("userIdSpf", userId);
					startActivity(intent);

				} else {
					Toast.makeText(
							SmileDashBoard.this,
							getString(R.string.TOAST_LOGIN_TO_ACCESS),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:

				if (userName != null && !userName.equals("")&&!userName.trim().equalsIgnoreCase("")) {

					intent.setClass(SmileDashBoard.this, MessangerEntryFragment.class);
					intent.putExtra("userNameSpf", userName);
					intent.putExtra("userIdSpf", userId);
					startActivity(intent);

				} else {
					Toast.makeText(
							SmileDashBoard.this,
							getString(R.string.TOAST_LOGIN_TO_ACCESS),
							Toast.LENGTH_SHORT).show();
				}
				break;

			// Music and videos open without a login and get no user extras.
			case 2:
				intent.setClass(SmileDashBoard.this, MusicEntery2.class);
				startActivity(intent);
				break;

			case 3:

				intent.setClass(SmileDashBoard.this, VideoEntry.class);
				startActivity(intent);
				
				
				
				break;

			case 4:

				if (userName != null && !userName.equals("")&&!userName.trim().equalsIgnoreCase("")) {
					intent.setClass(SmileDashBoard.this, UpdateEntry.class);
					intent.putExtra("userNameSpf", userName);
					intent.putExtra("userIdSpf", userId);
					startActivity(intent);

				} else {
					Toast.makeText(
							SmileDashBoard.this,
							getString(R.string.TOAST_LOGIN_TO_ACCESS),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 5:

				// Extras opens without the login check, so its extras may be null.
				intent.setClass(SmileDashBoard.this, ExtraEntry.class);
				intent.putExtra("userNameSpf", userName);
				intent.putExtra("userIdSpf", userId);
				startActivity(intent);
				break;

			default:
				break;

			}
		}
	};

	QuickAction.OnActionItemClickListener actionItemClickListener = new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			// The ids checked at each position differ, so the item's action id decides what the
			// tapped entry does, not its position alone.
			ActionItem actionItem = source.getActionItem(pos);

			switch (pos) {

			case 0:
				if (actionItem.getActionId() == 1) {// Login
					Intent login = new Intent(SmileDashBoard.this,
							LoginActivity.class);
					startActivity(login);
				} else if (actionItem.getActionId() == 3) {// logout

					// Logging out unregisters push messages, ends the Facebook session if the user
					// logged in through Facebook, and deletes the stored details. checkForUser
					// then rebuilds the header and menu from the details that remain.
					ServerUtilitiesC2DM.unregister(SmileDashBoard.this);
					if(CommonsSmile.getBooleanFromUserDetails("user_FromFaceBook")){
						facebookCommons.logOutClick();
					}
					if(SmileUtils.DEBUG)
						Log.d(TAG,"Removing the user details");
					CommonsSmile.deleteUserDetails(SmileDashBoard.this);
					checkForUser();
					Toast.makeText(SmileDashBoard.this,"You have Successfully Logged Out",Toast.LENGTH_LONG).show();

				}

				break;

			case 1:
				if (actionItem.getActionId() == 2) {// Registration

					Intent regi = new Intent(SmileDashBoard.this,
							Registration.class);
					startActivity(regi);
				} else if (actionItem.getActionId() == 5) {// MY Profile
					Intent prfint = new Intent(SmileDashBoard.this,MyProfile.class);
					prfint.putExtra("userNameSpf", userName);
					prfint.putExtra("userIdSpf", userId);
					startActivity(prfint);
					if(SmileUtils.DEBUG)
						Log.d(TAG,"Going for My Profiles");
					
				}
				break;

			case 2:
				if (actionItem.getActionId() == 4) // Facebook Login
				{
					
					// With a valid Facebook session the user data is requested directly; otherwise
					// the Facebook login screen is started first.
					if(Utility.mFacebook.isSessionValid()){
						facebookCommons.requestUserData();
					}
					else
					{
						facebookCommons.loginClick();
					}
					
				}
				
				// A separate check from the Facebook one above, so position 2 can serve either
				// item.
				if(actionItem.getActionId()==6){ // My DownLoads
					Intent downloads = new Intent(SmileDashBoard.this,MyDownloads.class);
					downloads.putExtra("userNameSpf", userName);
					downloads.putExtra("userIdSpf", userId);
					startActivity(downloads);
				}
				
				
				break;

			default:
				break;

			}

		}
	};

	/**
	 * Receives the result of LoginAsyncTask after a Facebook login.
	 */
	Handler handlerLogin = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("CommonsSmile.getUserDetailObject(phone_no)-  "+CommonsSmile.getUserDetailObject("phone_no"));
			// A phone_no that is stored but empty opens PhoneNoEnter, tagged as coming from login.
			// A null or filled number refreshes the screen through checkForUser.
			if(CommonsSmile.getUserDetailObject("phone_no") != null&&CommonsSmile.getUserDetailObject("phone_no").equalsIgnoreCase("")){
				Intent enterNo = new Intent(SmileDashBoard.this,
						PhoneNoEnter.class);
				enterNo.putExtra("coming_from", "loginActivity");
				startActivity(enterNo);
			}
			else{
				checkForUser();
			}

		};
	};

	Handler faceBookHandler = new Handler() {
		public void handleMessage(Message msg) {

			// arg1 carries the Facebook login outcome; any value other than FACEBOOK_LOGGED_IN
			// shows the failure toast.
			if (msg.arg1  == ConstantsController.FACEBOOK_LOGGED_IN) {
				// Do the Login check here
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("email", UserDetailsSmile
						.getEmail()));
				nameValuePair.add(new BasicNameValuePair("username",
						UserDetailsSmile.getUserName()));
				nameValuePair.add(new BasicNameValuePair("id", UserDetailsSmile
						.getId()));
				nameValuePair.add(new BasicNameValuePair("image", UserDetailsSmile
						.getImageUrl()));

				// Posts the Facebook email, user name, id and image URL to the login service, and
				// passes handlerLogin so the result comes back to this activity.
				new LoginAsyncTask(
						SmileDashBoard.this,
						"https://www.api-host.example/WDM/selbera_new/webservices/facebook_login.php",
						nameValuePair,
						handlerLogin, TAG, true).execute();

			} else {
				Toast.makeText(SmileDashBoard.this, "Unable to Login through FaceBook", Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.smile_dash_board, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false means no menu item is handled here.
		return false;
	}
	
	
	
	@Override
	public void onLocationChanged(Location location) {
		Double lat;
		Double lng;
		lat = location.getLatitude();
		lng = location.getLongitude();
		CommonsSmile.setLatLong(lat, lng);
		
	}

	/**
	 * Required by LocationListener; provider changes are ignored.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Sends the location cached in onCreate again and returns true, or returns false when no fix
	 * was found then.
	 */
	@Override
	public boolean setOnLocationChanged() {
		if (location != null) {
			if(SmileUtils.DEBUG)
				System.out.println("Provider " + provider + " has been selected.");
			onLocationChanged(location);
			return true;
		} else {
			return false;
		}
	}
	
	
	/*Start Animation and will be changed in 3 Seconds*/
	
	
	private void startAnimation()
	{
		
		// Pages through the banners every 3000 ms, sliding each page in from the left and out to
		// the right over 1000 ms.
		ViewFlipper flip  = (ViewFlipper) findViewById(R.id.viewFliper);

		// Logs the missing flipper instead of crashing, so the rest of the screen keeps working
		// without banners.
		if(flip != null)
		{
			
			for(int i=0;i<mViewChild.length;i++){
			flip.addView(mViewChild[i]);
			flip.setFlipInterval(3000);
			}
			Animation slideInAn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
			slideInAn.setDuration(1000);
			Animation slideOutAn = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
			slideOutAn.setDuration(1000);
			
			flip.setInAnimation(slideInAn);
			flip.setOutAnimation(slideOutAn);
			flip.startFlipping();


		}
		else
		{
			Log.d(TAG, "ViewFlipper is null");
		}
	}
}
