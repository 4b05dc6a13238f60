/*
 * Shows at most one balloon over a Google Maps MapView. showBalloon has the subclass build the
 * balloon view once, then reuses that same view for every item: it removes it from the map,
 * refills it with the chosen item and adds it back at that item's GeoPoint.
 */
package com.smile.messenger.location;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * An ItemizedOverlay that can show one information balloon, pinned on the MapView above the
 * point of the chosen item.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private BalloonOverlayView<Item> balloonView;
	private int balloonBottomOffset;

	/**
	 * The marker's bounds must already be set (boundCenter or boundCenterBottom), so that the
	 * balloon can sit just above its top edge.
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, GeoPoint geoPoint) {
		super(defaultMarker);
		this.mapView = mapView;
		// With boundCenterBottom a 40px-tall marker has bounds top -40, so the offset is 40.
		balloonBottomOffset = -defaultMarker.getBounds().top;
	}

	protected MapView getMapView() {
		return mapView;
	}

	protected int getBalloonBottomOffset() {
		return balloonBottomOffset;
	}

	protected abstract BalloonOverlayView<Item> createBalloonOverlayView();

	public void showBalloon(int index) {
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
		}
		// Removing first matters because the view is reused, and a ViewGroup refuses to add a view
		// that already has a parent.
		hideAllBalloons();
		Item item = createItem(index);
		balloonView.setBalloonData(item, balloonView.layout);
		// BOTTOM_CENTER puts the view's bottom centre on the item's point; the view's bottom
		// padding then lifts the visible balloon above the marker.
		mapView.addView(balloonView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
	}

	public void hideAllBalloons() {
		mapView.removeView(balloonView);
	}
}
