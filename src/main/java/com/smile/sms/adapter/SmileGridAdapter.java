/*
 * Grid adapter for emoticon images: keys fixes the order and count of cells, and each cell shows
 * the drawable resource that emoticons maps its key to.
 */
package com.smile.sms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class SmileGridAdapter extends BaseAdapter {

	Context context;
	HashMap<String, Integer> emoticons;
	ArrayList<String> keys;
	int padding;

	public SmileGridAdapter(Context context, HashMap<String, Integer> emoticons, ArrayList<String> keys, int padding) {
		this.context = context;
		this.emoticons = emoticons;
		this.keys = keys;
		this.padding = padding;
	}

	public int getCount() {
		return keys.size();
	}

	public Object getItem(int position) {
		return keys.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// Recycled views are cast to ImageView, so the grid must hold only views made here.
		ImageView imageView = v == null ? new ImageView(context) : (ImageView) v;
		imageView.setPadding(padding, padding, padding, padding);
		// Every key must have an entry in emoticons.
		imageView.setImageResource(emoticons.get(keys.get(position)));
		return imageView;
	}
}
