// Stand-in for the Google Maps v1 add-on's MapView: holds a centre, a zoom level and overlays (no map tiles).
// Touches go to each overlay, then a drag moves the centre; children with MapView.LayoutParams sit at their point.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private float lastX, lastY;
	private ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
					LayoutParams.BOTTOM_CENTER));
		}
		zoomControls.setVisibility(on ? VISIBLE : GONE);
	}

	void refresh() {
		requestLayout();
		invalidate();
	}

	// Microdegrees per pixel: the world is 256 << zoom pixels wide.
	private double scale() {
		return 360E6 / (256 << zoom);
	}

	/**
	 * Latitude scales linearly here, unlike the add-on's Mercator projection, so points far from
	 * the centre sit at other pixels than on the real map.
	 */
	Point toPixels(GeoPoint p) {
		return new Point(getWidth() / 2 + (int) ((p.getLongitudeE6() - center.getLongitudeE6()) / scale()),
				getHeight() / 2 - (int) ((p.getLatitudeE6() - center.getLatitudeE6()) / scale()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		for (Overlay o : overlays) {
			if (o.onTouchEvent(e, this)) {
				return true;
			}
		}
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			controller.setCenter(new GeoPoint(center.getLatitudeE6() + (int) ((e.getY() - lastY) * scale()),
					center.getLongitudeE6() - (int) ((e.getX() - lastX) * scale())));
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay o : overlays) {
			// Each overlay draws once, with no shadow flag, unlike the add-on, which calls each
			// overlay's draw with shadow true and then false.
			o.draw(canvas, this);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect out = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			LayoutParams lp = (LayoutParams) v.getLayoutParams();
			Rect in = new Rect(0, 0, r - l, b - t);
			if (lp.point != null) {
				Point p = toPixels(lp.point);
				in.set(p.x, p.y, p.x, p.y);
			}
			Gravity.apply(lp.alignment, v.getMeasuredWidth(), v.getMeasuredHeight(), in, out);
			v.layout(out.left, out.top, out.right, out.bottom);
		}
	}

	// A child placed at a map point (or, with a null point, in the view), aligned by Gravity flags.
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		final GeoPoint point;
		final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
