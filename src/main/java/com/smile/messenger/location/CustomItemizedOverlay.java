/*
 * Holds the marker items behind a BalloonItemizedOverlay and makes its balloons
 * CustomBalloonOverlayView instances. Every change to the list is followed by populate(), which
 * makes the base class read size() and createItem(i) again; without it the map would keep drawing
 * the old items.
 */
package com.smile.messenger.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class CustomItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<CustomOverlayItem> {
  private ArrayList<CustomOverlayItem> m_overlays = new ArrayList<CustomOverlayItem>();
  private Context c;
  Canvas canvas;
  GeoPoint geopoint;

  public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView,GeoPoint geopoint) {
    // boundCenter sets the marker drawable's bounds so its centre sits over the item's point.
    super(boundCenter(defaultMarker), mapView, geopoint);
    c = mapView.getContext();
    this.geopoint = geopoint;
    populate();
  }

  public void addOverlay(CustomOverlayItem overlay) {
	    m_overlays.add(overlay);
	    populate();
  }
  
  public  void RemoveAddedOverlay() {
	    m_overlays.clear();
	    // -1 means no focused item, so the base class keeps no index into the emptied list.
	    setLastFocusedIndex(-1);
	    populate();
}

public void RemoveAddedIndexOverlay(int index) {
    m_overlays.remove(index);
    // As in RemoveAddedOverlay, the focused index may now point past the shorter list.
    setLastFocusedIndex(-1);
    populate();
}


  /**
   * Called by populate() for each index from 0 to size()-1.
   */
  protected CustomOverlayItem createItem(int i) {
    return m_overlays.get(i);
  }

  public int size() {
    return m_overlays.size();
  }



  @Override
  protected BalloonOverlayView<CustomOverlayItem> createBalloonOverlayView() {
	  System.out.println("BalloonOverlayView  CustomItemizedOverlay");
    return new CustomBalloonOverlayView<OverlayItem>(getMapView().getContext(), getBalloonBottomOffset());
  }


  }
