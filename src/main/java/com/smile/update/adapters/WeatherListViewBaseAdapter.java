/*
 * Shows city names as single-line rows; positions map straight to indices of cities, and item ids
 * are those positions.
 */
package com.smile.update.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WeatherListViewBaseAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<String> cities;

	public WeatherListViewBaseAdapter(Activity activity, ArrayList<String> cities) {
		this.activity = activity;
		this.cities = cities;
	}

	public int getCount() {
		return cities.size();
	}

	public Object getItem(int position) {
		return cities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// simple_list_item_1's root is a TextView, so the row can be cast directly; recycled rows
		// are only relabelled.
		if (v == null)
			v = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) v).setText(cities.get(position));
		return v;
	}
}
