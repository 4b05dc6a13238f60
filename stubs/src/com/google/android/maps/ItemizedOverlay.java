// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: draws a marker at each item the subclass provides.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import java.util.ArrayList;

/**
 * Draws markers in item order and ignores taps, unlike the Maps add-on, which orders items by
 * latitude and handles taps.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private static final int[] FOCUSED = { android.R.attr.state_focused };
	private final Drawable marker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth() / 2;
		int h = d.getIntrinsicHeight() / 2;
		d.setBounds(-w, -h, w, h);
		return d;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected void setLastFocusedIndex(int index) {
		lastFocusedIndex = index;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.toPixels(items.get(i).getPoint());
			marker.setState(i == lastFocusedIndex ? FOCUSED : StateSet.WILD_CARD);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
