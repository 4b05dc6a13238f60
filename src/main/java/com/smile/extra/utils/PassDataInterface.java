/*
 * Contract for passing a Bitmap around: get and set it, show it in an ImageView with a progress
 * bar, and take an item-click listener.
 */
package com.smile.extra.utils;

import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

public interface PassDataInterface {

	public Bitmap getImage();

	public void setImage(Bitmap mBitmap);
	
	public void setImageView(final ImageView im, final ProgressBar progressBar);
	
	public void setonImageClick(AdapterView.OnItemClickListener im);
	
}
