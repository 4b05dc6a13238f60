/*
 * Lists countries in the two-line system row, name over id. A tap on a row is reported to the
 * owner by sending the handler a Message whose arg1 is the tapped position.
 */
package com.smile.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smile.utils.CountryBean;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

	Context context;
	ArrayList<CountryBean> countries;
	Handler handler;

	public CountryAdapter(Context context, ArrayList<CountryBean> countries, Handler handler) {
		this.context = context;
		this.countries = countries;
		this.handler = handler;
	}

	public int getCount() {
		return countries.size();
	}

	public Object getItem(int position) {
		return countries.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final because the click listener captures it; a recycled row gets a fresh
	 * listener on every bind, so a tap always reports that row's current position.
	 */
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null)
			v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) v.findViewById(android.R.id.text1)).setText(countries.get(position).getCountryName());
		((TextView) v.findViewById(android.R.id.text2)).setText(countries.get(position).getCountryId());
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Only arg1 is set, so what and obj keep their defaults.
				Message msg = new Message();
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		return v;
	}
}
