// Stand-in for the Google Maps v1 add-on's MapController: moves and zooms its MapView.
package com.google.android.maps;

import android.os.Message;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public int setZoom(int zoomLevel) {
		map.zoom = Math.max(1, Math.min(21, zoomLevel));
		map.refresh();
		return map.zoom;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.refresh();
	}

	// May be called off the UI thread: the move is posted to the view, then the message is sent.
	public void animateTo(final GeoPoint point, final Message message) {
		// The centre jumps to the point with no animation, unlike the add-on, which animates
		// towards it and dispatches the message once the animation ends.
		map.post(new Runnable() {
			@Override
			public void run() {
				setCenter(point);
				if (message.getTarget() != null) {
					message.sendToTarget();
				}
			}
		});
	}
}
