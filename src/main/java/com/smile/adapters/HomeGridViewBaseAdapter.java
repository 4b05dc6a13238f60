/*
 * Passes the icon ids and names straight to ChatHomeGridAdapter and adds nothing of its own.
 */
package com.smile.adapters;

import android.content.Context;

import com.smile.messenger.adapter.ChatHomeGridAdapter;

public class HomeGridViewBaseAdapter extends ChatHomeGridAdapter {

	public HomeGridViewBaseAdapter(Context context, Integer[] ids, String[] names) {
		super(context, ids, names);
	}
}
