/*
 * Shows filter previews as fixed 100x100 stretched thumbnails in Gallery cells. The map is keyed
 * by position as a decimal string, so its keys must run "0", "1" and so on up to size-1, or a cell
 * shows no image.
 */
package com.smile.extra.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.HashMap;

public class ImageFilterGridAdapter extends BaseAdapter {

	Activity activity;
	HashMap<String, Bitmap> bitmaps;

	public ImageFilterGridAdapter(Activity activity, HashMap<String, Bitmap> bitmaps) {
		this.activity = activity;
		this.bitmaps = bitmaps;
	}

	public int getCount() {
		return bitmaps.size();
	}

	public Object getItem(int position) {
		return bitmaps.get(Integer.toString(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// A new ImageView is built on every call; the convert view is never reused.
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new Gallery.LayoutParams(100, 100));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmaps.get(Integer.toString(position)));
		return imageView;
	}
}
