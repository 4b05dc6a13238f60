/*
 * Lists audio tracks by title, each with the same song icon. A tap sends the handler two messages
 * in turn: first arg1 1200 with the track URL in obj, then arg2 1234 with the title in obj.
 */
package com.smile.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbera.resource.R;
import com.smile.music.data.AudioData;

import java.util.ArrayList;

public class ListAdapterCustom extends BaseAdapter {

	Activity activity;
	ArrayList<AudioData> datas;
	Handler handler;

	public ListAdapterCustom(Activity activity, ArrayList<AudioData> datas, Handler handler) {
		this.activity = activity;
		this.datas = datas;
		this.handler = handler;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = activity.getLayoutInflater().inflate(R.layout.listitem_row, parent, false);
		final AudioData data = datas.get(position);
		((TextView) v.findViewById(R.id.txtCar)).setText(data.getTitle());
		v.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.gh_songimg);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Message msg = new Message();
				msg.arg1 = 1200;
				msg.obj = data.getUrl();
				handler.sendMessage(msg);
				// A new Message is needed because the first one is already in the handler's queue,
				// and changing it would alter a message still waiting to be handled.
				msg = new Message();
				msg.arg2 = 1234;
				msg.obj = data.getTitle();
				handler.sendMessage(msg);
			}
		});
		return v;
	}
}
