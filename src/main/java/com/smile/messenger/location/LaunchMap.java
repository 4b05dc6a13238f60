/*
 * Lets the user pick a map location and returns it as the activity result. A first GPS fix, the
 * end of a map drag, or a text search each leads to an AddStringTask that geocodes on a background
 * thread and then, in onPostExecute, puts a balloon marker on itemizedOverlay and centres the map
 * there. The handler is the hub: MyLocationOverlay's first-fix runnable and MapOverlay's touch
 * events both send it coded messages. finalLat and finalLong hold the last resolved point; the fix
 * and geocoding code write them, and the Select button reads them. Location updates are requested
 * in onResume and removed in onPause.
 */
package com.smile.messenger.location;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.selbera.resource.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LaunchMap extends MapActivity implements LocationListener{

	MapView mapView;
	MapController mc;
	MyLocationOverlay me;
	ProgressDialog pdg;
    Location location;
	/**
	 * Set by getGeoAddress on a successful name search and read by AddStringTask.onPostExecute as
	 * the marker position; a search with no match leaves its earlier value in place.
	 */
	GeoPoint MapSearchCenterGeo;
	GeoPoint geoPoint;
	LocationManager locationmanager;
	/**
	 * Chosen once in onCreate and used for the updates requested in onResume.
	 */
	private String bestProvider;
	CustomItemizedOverlay itemizedOverlay;
	MapOverlay mapOverlays ;
	private List<Overlay> mOverlays;
	Button currentLocation,search1,selectLocation;
 	ImageView pinpoint;
	String pointToPoint;

	String addressCurrent;
	/**
	 * The running lookup, which a new drag or search cancels before it starts its own.
	 */
	AddStringTask addressAsyncTask;
	/**
	 * Wraps getCurrentLocationThread; it is handed to runOnFirstFix and is also run directly by
	 * the current-location button.
	 */
	Thread t;
	/**
	 * Degrees of the last resolved point, e.g. a GeoPoint with latitudeE6 12971598 gives
	 * 12.971598; returned by the Select button.
	 */
	double finalLat,finalLong;
	Resources rec;

	/**
	 * Reads MyLocationOverlay's fix and reports to handler by code: 1230 when a point is known,
	 * 1200 when it is not or on any exception, so the progress dialog is closed in every outcome.
	 * UI work goes through handler because this can run on a thread other than the UI thread.
	 */
	Runnable getCurrentLocationThread = new Runnable() {
		@Override
		public void run() {
			try {
			  geoPoint = me.getMyLocation();
				if (geoPoint != null) {

					finalLat = geoPoint.getLatitudeE6() / 1E6;
					finalLong = geoPoint.getLongitudeE6() / 1E6;
					System.out.println("runOnFirstFix "+geoPoint.getLatitudeE6() / 1E6 + "/ "+geoPoint.getLongitudeE6() / 1E6);
					
						mc.animateTo(geoPoint, new Message());
						handler.sendEmptyMessage(1230);
					
				} else {
					handler.sendEmptyMessage(1200);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(1200);
				System.out.println("error in getCurrentLocationThread ");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created in a field initializer, so it is bound to the UI thread's looper. Codes: what 1230
	 * starts reverse geocoding of geoPoint, what 1200 only closes the dialog, arg1 567 (touch down
	 * or move) clears the marker, arg1 657 (touch up) geocodes the map centre held in obj. Every
	 * message first hides the progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HideProgressDialod();
			
			if (msg.what == 1230) {
		     		new AddStringTask(geoPoint, true).execute();
			}

			if (msg.what == 1200) {
					HideProgressDialod();
			}
			// Clearing is skipped when there is no marker; a running lookup is cancelled first so
			// its result cannot add a marker after the map has moved.
			if (msg.arg1 == 567 && itemizedOverlay.size()>0) {
					if(addressAsyncTask!=null && addressAsyncTask.getStatus()==AsyncTask.Status.RUNNING){
						System.out.println("async task cancled 1- ");
						addressAsyncTask.cancel(true);
					}
					itemizedOverlay.hideAllBalloons();
					itemizedOverlay.RemoveAddedOverlay();
					mapView.invalidate();
			}

			if (msg.arg1 == 657) {
				
				GeoPoint CenterPoint = (GeoPoint) msg.obj;
				// A lookup that is still running is cancelled and its marker cleared; the new task
				// then replaces the reference, so the next drag can cancel it in turn.
				if(addressAsyncTask!=null && addressAsyncTask.getStatus()==AsyncTask.Status.RUNNING){
					System.out.println("async task cancled 2- ");
					itemizedOverlay.hideAllBalloons();
			    itemizedOverlay.RemoveAddedOverlay();
			    mapView.invalidate();
					addressAsyncTask.cancel(true);
				}
				addressAsyncTask = new AddStringTask(CenterPoint, true);
				addressAsyncTask.execute();
			} 
		}
	};

	/**
	 * The listeners set below call itemizedOverlay, mc and mapView, which are all assigned later
	 * in this method but before any callback can run; mapView must be found before its controller
	 * and overlay list are taken.
	 */
	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.map_layout);
		// Key presses while this activity has focus start a local search, whose query comes back
		// through handleIntent.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		currentLocation = (Button)findViewById(R.id.currentLocation);
		search1 = (Button)findViewById(R.id.search1);
		
		
		search1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			onSearchRequested();	
			}
		});
	    
		currentLocation.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				// Clears the marker and resets zoom, then runs the fix runnable; run() executes it
				// on the calling UI thread instead of starting t as a new thread.
				itemizedOverlay.hideAllBalloons();
			  itemizedOverlay.RemoveAddedOverlay();
			  	 mc.setZoom(15);
		      mapView.invalidate();
					t.run();
			}
		});
		
	    
		// Echoed back unchanged in the result intent.
		pointToPoint = getIntent().getStringExtra("point");
    pinpoint = (ImageView)findViewById(R.id.imageView1);
    pinpoint.setVisibility(View.GONE);
		pdg = new ProgressDialog(this);
	    rec = getResources();
		// The dialog stays up until the handler or a geocoding task closes it.
		showProgressDialod("Please wait loading Map",true);
		
		System.out.println("mapView- "+mapView);
		
		if(mapView==null){
			mapView = (MapView) findViewById(R.id.map);
		}

		
		selectLocation = (Button)findViewById(R.id.selectLocation);
		selectLocation.setOnClickListener(new OnClickListener(){
		public void onClick(View arg0){
				Intent intent = new Intent();
				// Returns the point as a geo URI plus raw doubles, e.g. 12.5 and 77.25 give
				// "geo:12.5,77.25"; before any fix or lookup both fields are 0.0.
				intent.putExtra("output","geo:"+finalLat+","+finalLong);
				intent.putExtra("pointToPoint", pointToPoint);
				intent.putExtra("finalLat", finalLat);
				intent.putExtra("finalLong", finalLong);
				setResult(RESULT_OK, intent);	
				finish();
			}
		});

		mc = mapView.getController();
		mc.setZoom(15);
		me = new MyLocationOverlay(this, mapView);
       Criteria criteria = new Criteria();  
       locationmanager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria accepts any provider, and false lets a disabled provider be chosen
		// too.
		bestProvider = locationmanager.getBestProvider(criteria, false);
		System.out.println("bestProvider "+bestProvider);
		location = locationmanager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Drawable drawable = rec.getDrawable(R.drawable.my_ac_map_pin); 
    itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(drawable, mapView, null);
    mapOverlays  = new MapOverlay(this,handler,pinpoint);
		mOverlays = mapView.getOverlays();
		 System.out.println("mOverlays- "+ mOverlays.isEmpty());
		// Removes overlays already on the MapView so the list holds only the three added below;
		// they draw in list order, so itemizedOverlay's markers draw above the location dot.
		if (!mOverlays.isEmpty()) {
			mOverlays.clear();
			mapView.invalidate();
		}
		mapView.getOverlays().add(me);
		me.enableMyLocation();
		t = new Thread(getCurrentLocationThread);
   
		if(t.isAlive()!=true){
			System.out.println("running for current location t is not alive");
			// Queues t to run once MyLocationOverlay obtains its first fix.
			me.runOnFirstFix(t);
		}else{
			System.out.println("Not running for current location t is alive");
		}
		
		
		mOverlays.add(mapOverlays);
		mOverlays.add(itemizedOverlay);
		mapView.setBuiltInZoomControls(true);
		handleIntent(getIntent());
	}
	
	
	 /**
	  * setIntent keeps getIntent() in step with the latest intent before any search query in it is
	  * run.
	  */
	 public void onNewIntent(Intent newIntent) {
	        setIntent(newIntent);  
	        handleIntent(newIntent);
	    }
	 
	 private void handleIntent(Intent intent) {
	        // Only ACTION_SEARCH intents carry a query; other intents, such as the launching one,
	        // do nothing here.
	        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	          String query = intent.getStringExtra(SearchManager.QUERY);
	          showSearchonMapResults(query);
	        }
	    }
	 
	 
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}  
	
	/**
	 * Cancels any running lookup and clears the marker before a name search, so the result's
	 * marker is the first item in the list.
	 */
	private void showSearchonMapResults(String query) {
		
		if(addressAsyncTask!=null && addressAsyncTask.getStatus()==AsyncTask.Status.RUNNING){
			System.out.println("async task cancled 2- ");
			addressAsyncTask.cancel(true);
		}
		itemizedOverlay.hideAllBalloons();
    itemizedOverlay.RemoveAddedOverlay();
    mc.setZoom(15);
    mapView.invalidate();
		addressAsyncTask = new AddStringTask(query,false);
		addressAsyncTask.execute();
	}
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
	/**
	 * Geocodes off the UI thread. With searchGeopoin true it reverse-geocodes centerGeo; with
	 * false it looks up searchAddress by name and, when done, takes the position from
	 * MapSearchCenterGeo. The returned string becomes the balloon snippet.
	 */
	class AddStringTask extends AsyncTask<Void, String, String> {
		GeoPoint centerGeo;
		String searchAddress;
		boolean searchGeopoin;
		
		public AddStringTask(GeoPoint centerGeo,boolean searchGeopoin) {
			this.centerGeo = centerGeo;
			this.searchGeopoin = searchGeopoin;
		}
		
		public AddStringTask(String searchAddress,boolean searchGeopoin) {
			this.searchAddress= searchAddress;
			this.searchGeopoin = searchGeopoin;
		}

		@Override
		protected String doInBackground(Void... unused) {
			// A cancel during the blocking geocoder call does not stop it; the result is then
			// replaced by null.
			String address = getGeoAddress(centerGeo, searchAddress,searchGeopoin);
							if (isCancelled()) {
						address = null;
			}
			return address;
		}

		@Override
		protected void onProgressUpdate(String... item) {
		}

		@Override
		protected void onPostExecute(String address) {
			if (!isCancelled()) {
		      // null means the geocoder threw IOException and is shown as a network problem; an
		      // empty string means no address was found and still yields a marker with an empty
		      // snippet.
		      if(address !=null){
			      if(searchGeopoin!=true){
			    	  // A name search has no point of its own; it uses the one getGeoAddress
			    	  // stored on the background thread, which stays null until some search has
			    	  // matched.
			    	  centerGeo = MapSearchCenterGeo;
			      }
		    	if(centerGeo!=null){
	    	    mapView.invalidate();
				    // Empty title with the address as snippet, which CustomBalloonOverlayView
				    // shows in the balloon.
				    CustomOverlayItem overlayItem = new CustomOverlayItem(centerGeo, "", address,"R.drawable.car_img");
				    System.out.println("itemizedOverlay-dfasd "+itemizedOverlay+"/ "+centerGeo);
				    itemizedOverlay.addOverlay(overlayItem);
				    // Index 0 is the item just added when the list was cleared before this task
				    // started, as the drag, search and current-location paths do.
				    itemizedOverlay.showBalloon(0); 
				    mc.setCenter(centerGeo);
				    mapView.invalidate();
				    // Hides the crosshair that MapOverlay shows while the map is touched.
				    pinpoint.setVisibility(View.GONE);
	      	} else{
	      		Toast.makeText(LaunchMap.this, getString(R.string.TOAST_UNABLE_FIND_LOCATION), Toast.LENGTH_SHORT).show();
	      	}
		  } else{
				System.out.println("Please Check Your Network ");
				Toast.makeText(LaunchMap.this, getString(R.string.TOAST_CHECK_NETWORK), Toast.LENGTH_SHORT).show();
		  }
		}
				  // Closes the loading dialog after a success or a failure alike.
				  if(pdg !=null && pdg.isShowing()){
						pdg.cancel();
				}
		    }
	}
	
	
	/**
	 * Follows the same flow as AddStringTask for an android Location in degrees; address lines are
	 * joined by newlines instead of spaces.
	 */
	class CurrentAddStringTask extends AsyncTask<Void, String, String> {
		Location centerGeo;

		public CurrentAddStringTask(Location centerGeo) {
			this.centerGeo = centerGeo;
		}

		@Override
		protected String doInBackground(Void... unused) {
			String address = getCurrentAddress(centerGeo);
			return address;
		}

		@Override
		protected void onProgressUpdate(String... item) {

		}

		@Override
		protected void onPostExecute(String address) {
			if (!isCancelled()) {
		      if(address !=null){
		    	  // GeoPoint takes microdegrees
		    	  GeoPoint point = new GeoPoint((int)(centerGeo.getLatitude() * 1E6),(int)(centerGeo.getLongitude() * 1E6));
			      CustomOverlayItem overlayItem = new CustomOverlayItem(point, "", address,"R.drawable.car_img");
			    	itemizedOverlay.addOverlay(overlayItem);	
			        itemizedOverlay.showBalloon(0); 
			         mc.setCenter(point); 
			        mapView.invalidate();
					pinpoint.setVisibility(View.GONE);
		    } else{
					Toast.makeText(LaunchMap.this, getString(R.string.TOAST_CHECK_NETWORK), Toast.LENGTH_SHORT).show();
			  }
			  }
			  if(pdg !=null && pdg.isShowing()){
			    	pdg.cancel();
			    }
		  }
	}

	/**
	 * Runs on the AsyncTask's background thread and blocks on the Geocoder. Returns null on
	 * IOException, otherwise the joined address lines, which are empty when nothing matches. Also
	 * writes finalLat and finalLong and, for a name search, MapSearchCenterGeo, for onPostExecute
	 * and the Select button to read.
	 */
	public String getGeoAddress(GeoPoint centerGeo,String searchAddress,boolean searchGeopoint) {
	
		Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
		  String add="";
		 if(geoCoder !=null){
			  try {
				  if(searchGeopoint){
						  // With no centerGeo nothing is looked up and the returned text is empty.
						  if(centerGeo!=null){
					    List <Address> addresses = geoCoder.getFromLocation(
									centerGeo.getLatitudeE6()  / 1E6, 
									centerGeo.getLongitudeE6() / 1E6, 1);
						    // E6 values are integer microdegrees, so dividing by 1E6 gives
						    // degrees, e.g. -33868820 becomes -33.86882.
						    finalLat = centerGeo.getLatitudeE6()  / 1E6;
								finalLong = centerGeo.getLongitudeE6()  / 1E6;
								
						    System.out.println("location current- getGeoAddress "+centerGeo.getLatitudeE6()  / 1E6+"/ "+centerGeo.getLongitudeE6()  / 1E6);
						    if (addresses.size() > 0) {
						        // getMaxAddressLineIndex is inclusive, hence <=; lines are joined
						        // by single spaces, so two lines give "line0 line1 ".
						        for (int i=0; i<=addresses.get(0).getMaxAddressLineIndex(); i++)
						           add += addresses.get(0).getAddressLine(i) +" ";
						        
						   }
						  }
			    } 
				 else if(!searchGeopoint){
					 if(searchAddress!=null){
						 // Up to five matches are requested but only the first is used.
						 List <Address> addresses = geoCoder.getFromLocationName(searchAddress, 5);

						 if (addresses != null && addresses.size() > 0) {
							 System.out.println("addresses.size()--"+addresses.size());
								// Converts degrees to microdegrees, truncated toward zero by the
								// int cast: 12.9715987 becomes 12971598.
								int lat = (int) (addresses.get(0).getLatitude() * 1E6);
							 	int lng = (int) (addresses.get(0).getLongitude() * 1E6);
								MapSearchCenterGeo = new GeoPoint(lat,lng);
								 finalLat = MapSearchCenterGeo.getLatitudeE6()  / 1E6;
								 finalLong = MapSearchCenterGeo.getLongitudeE6()  / 1E6;
								        for (int i=0; i<=addresses.get(0).getMaxAddressLineIndex(); i++)
											           add += addresses.get(0).getAddressLine(i) +" ";
								 }
					 }
				 }
					 // Stored in a field before it is returned.
					 addressCurrent = add;
			   
			  } catch (IOException e) {
		        e.printStackTrace();
				// null makes onPostExecute show the network toast.
				return null;
			  }
		 }

		return addressCurrent;
	}
	
	
	/**
	 * Reverse-geocodes a Location that is already in degrees, so no E6 conversion is needed;
	 * returns null on IOException and otherwise the newline-joined lines.
	 */
	public String getCurrentAddress(Location centerGeo) {

		Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
		  String add="";
		 if(geoCoder !=null){
			  try {
						  if(centerGeo!=null){
					    List <Address> addresses = geoCoder.getFromLocation(
									centerGeo.getLatitude(), 
									centerGeo.getLongitude(), 1);

						    System.out.println("location current- getGeoAddress "+centerGeo.getLatitude()+"/ "+centerGeo.getLongitude());
						    if (addresses.size() > 0) {
						        for (int i=0; i<=addresses.get(0).getMaxAddressLineIndex(); i++)
						           add += addresses.get(0).getAddressLine(i) +"\n";
						   }
						  }
					 addressCurrent = add;
			  } catch (IOException e) {
		        e.printStackTrace();
				return null;
			  }
		 }

		return addressCurrent;
	}

	/**
	 * Shows the dialog only if it is not already showing; cancelable lets back dismiss it.
	 */
	private void showProgressDialod(String Message, boolean cancelable) {
		
		if (pdg != null && !pdg.isShowing()) {
			pdg.setMessage(Message);
			pdg.setCancelable(cancelable);
			pdg.show();
		} else {
			System.out.println("progress dialog is null 650");
		}
	}

	/**
	 * Only logs when the dialog is not showing, so the handler can call it more than once for one
	 * message.
	 */
	private void HideProgressDialod() {
		if (pdg != null && pdg.isShowing()) {
			pdg.cancel();
			pdg.dismiss();
		}else {
			System.out.println("progress dialog is null 662");
		}
	}

	/**
	 * Back still reports RESULT_OK, but with an empty output string in place of a geo URI, so the
	 * result code alone does not tell a pick from a back press.
	 */
	public void onBackPressed() {
	  Intent intent = new Intent();  
		intent.putExtra("output","");
		setResult(RESULT_OK,intent);
		finish();
	}
	
	
	@Override
	protected void onResume() {
	super.onResume();
	me.enableCompass();
	me.enableMyLocation();
	// Asks bestProvider for updates with a minimum interval of 20000 ms and a minimum distance of
	// 5 m, delivered to this activity's LocationListener methods.
	locationmanager.requestLocationUpdates(bestProvider, 20000, 5,this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops what onResume starts while the map is not shown.
		locationmanager.removeUpdates(this);
		me.disableMyLocation();
		me.disableCompass();
	}


}
