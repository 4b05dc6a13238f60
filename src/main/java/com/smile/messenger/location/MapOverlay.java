/*
 * Turns touches on the map into coded messages for LaunchMap's handler and shows the centre
 * crosshair on any touch. Down and move send arg1 567, which clears the marker; up sends arg1 657
 * with the map centre as obj, which starts reverse geocoding. dispatchMessage calls handleMessage
 * at once on the touch thread rather than queueing the message.
 */
package com.smile.messenger.location;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class MapOverlay extends Overlay {
  Context c;
  Handler handler;
  Message msg;
  ImageView pinpoint;
  public MapOverlay(Context c, Handler handler,ImageView pinpoint) {
    this.c = c;
    this.handler = handler;
    this.pinpoint = pinpoint;
 }
  
  @Override
  public boolean onTouchEvent(MotionEvent e, MapView mapV) {
  	pinpoint.setVisibility(View.VISIBLE);
  	if(e.getAction()== MotionEvent.ACTION_DOWN){
  		Message msg = new Message();
			msg.arg1 = 567;
			handler.dispatchMessage(msg);
  	}
   	if(e.getAction() == MotionEvent.ACTION_MOVE){
   		Message msg = new Message();
			msg.arg1 = 567;
			handler.dispatchMessage(msg);
  	} else if(e.getAction() == MotionEvent.ACTION_UP ){
  	 GeoPoint p =  mapV.getMapCenter();
  	// The up message is kept in the field and reused, with obj replaced on each release.
  	if(msg==null){
			msg = new Message();
   	}
	  	msg.arg1 = 657;
		  msg.obj = p;
		  System.out.println("sending p-- "+" - "+p);
			handler.dispatchMessage(msg);
	  	}
		// false lets the MapView handle the gesture too, so panning and zooming still work.
		return false;
  }
  }
