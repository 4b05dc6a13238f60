// Stand-in for the Google Maps v1 add-on's MyLocationOverlay: follows the device's location fixes
// from the enabled LocationManager providers and runs queued tasks once the first fix is known.
package com.google.android.maps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing on the map, unlike the add-on, which marks the current location on it.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context context;
	private final LocationManager locationManager;
	private final ArrayList<Runnable> onFirstFix = new ArrayList<Runnable>();
	private Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized GeoPoint getMyLocation() {
		return fix == null ? null : new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
	}

	// Takes the newest last known fix of the enabled providers and asks them for updates.
	public boolean enableMyLocation() {
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (fix == null || last.getTime() > fix.getTime())) {
				onLocationChanged(last);
			}
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		}
		return !providers.isEmpty();
	}

	// There is no compass to draw; this says whether the device has the sensor for one.
	public boolean enableCompass() {
		return ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
	}

	// Stops following the providers' fixes; the last fix is kept.
	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	// No compass is drawn, so there is nothing to stop.
	public void disableCompass() {
	}

	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (fix == null) {
			onFirstFix.add(runnable);
			return false;
		}
		new Thread(runnable).start();
		return true;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		fix = location;
		for (Runnable r : onFirstFix) {
			new Thread(r).start();
		}
		onFirstFix.clear();
	}
}
