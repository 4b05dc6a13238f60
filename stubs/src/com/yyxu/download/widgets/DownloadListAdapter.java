// Stand-in for the yyxu download manager's DownloadListAdapter: one row per running download,
// tagged with its URL so that progress can find it.
package com.yyxu.download.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DownloadListAdapter extends BaseAdapter {
	private final Context context;
	private final LinkedHashMap<String, Boolean> items = new LinkedHashMap<String, Boolean>();

	public DownloadListAdapter(Context context) {
		this.context = context;
	}

	public void addItem(String url, boolean isPaused) {
		items.put(url, isPaused);
		notifyDataSetChanged();
	}

	public void removeItem(String url) {
		items.remove(url);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return new ArrayList<String>(items.keySet()).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = (String) getItem(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setTag(url);
		row.addView(new TextView(context));
		row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
		row.addView(new TextView(context));
		new ViewHolder(row).setData(url, items.get(url) ? "paused" : "", "0");
		return row;
	}
}
