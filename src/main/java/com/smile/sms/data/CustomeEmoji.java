/*
 * Emoticon grid adapter with no padding whose cells are forced to 30 by 30 pixels; the super call
 * builds or recycles the ImageView before its size is set.
 */
package com.smile.sms.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.smile.sms.adapter.SmileGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomeEmoji extends SmileGridAdapter {

	public CustomeEmoji(Context context, HashMap<String, Integer> emoticons, ArrayList<String> codes) {
		super(context, emoticons, codes, 0);
	}

	public View getView(int position, View v, ViewGroup parent) {
		v = super.getView(position, v, parent);
		v.setLayoutParams(new AbsListView.LayoutParams(30, 30));
		return v;
	}
}
