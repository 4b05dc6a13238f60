/*
 * Adds nothing to OverlayItem beyond a four-argument constructor; point, title and snippet go
 * straight to the superclass.
 */
package com.smile.messenger.location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A map marker with a title and a snippet. The image URL is taken but not kept: no balloon shows it.
 */
public class CustomOverlayItem extends OverlayItem {

	public CustomOverlayItem(GeoPoint point, String title, String snippet, String imageURL) {
		super(point, title, snippet);
	}
}
