/*
 * FrameLayout whose single child is a LinearLayout. The constructor fills that container through
 * setupView before adding it, and the overlay later passes the same container to setBalloonData
 * for each item.
 */
package com.smile.messenger.location;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.maps.OverlayItem;

/**
 * The information balloon shown above a marker. Subclasses build its content into the inner
 * container and fill it for each item.
 */
public abstract class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	/**
	 * Package-private so BalloonItemizedOverlay can hand it back to setBalloonData.
	 */
	LinearLayout layout;

	/**
	 * balloonBottomOffset is the bottom padding that lifts the balloon above the marker.
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(context);
		// setupView runs from this constructor, before the subclass's own field initializers, so
		// it cannot rely on subclass fields.
		setupView(context, layout);
		addView(layout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract void setupView(Context context, ViewGroup parent);

	protected abstract void setBalloonData(Item item, ViewGroup parent);
}
