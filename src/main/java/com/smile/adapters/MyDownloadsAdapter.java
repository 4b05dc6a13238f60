/*
 * Shows the given files by name in the single-line system row; that row view is itself a TextView,
 * which the cast in getView relies on, and each position doubles as the item id.
 */
package com.smile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

public class MyDownloadsAdapter extends BaseAdapter {

	Context context;
	File[] files;

	public MyDownloadsAdapter(Context context, File[] files) {
		this.context = context;
		this.files = files;
	}

	public int getCount() {
		return files.length;
	}

	public Object getItem(int position) {
		return files[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) v).setText(files[position].getName());
		return v;
	}
}
