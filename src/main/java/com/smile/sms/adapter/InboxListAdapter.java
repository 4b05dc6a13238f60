/*
 * Binds each message map in a list to a recycled inbox row that shows sender, message preview,
 * time, date and contact photo. The adapter keeps the list reference it was given, so changes to
 * that list appear once notifyDataSetChanged runs. The constructor creates the shared
 * SmileConstants.contactModel if it is absent and registers this adapter on it. A selected
 * position is stored for callers, and setting it redraws the list.
 */
package com.smile.sms.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smile.facebook.ContactGetImages;
import com.smile.utils.SmileConstants;
import com.selbera.resource.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxListAdapter extends BaseAdapter {
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	public Context context;
	public LayoutInflater inflater;
	ArrayList<HashMap<String, String>> messages;
	ArrayList<String> notificationList;

	Handler handler;
	
	public InboxListAdapter(Context context,
			ArrayList<HashMap<String, String>> messages,Handler handler,HashMap<String, Integer> smilyRegexMap) {
		this.messages = messages;
		this.context = context;
		//getting reference to inflater
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		if(SmileConstants.contactModel==null)
		{
			SmileConstants.contactModel=new ContactGetImages();
			
		}
		SmileConstants.contactModel.setListener(this);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	/**
	 * Stores the index and redraws every row so the list can show the new selection.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// A new row inflates the layout once and caches its child views in a ViewHolder tag. A
		// recycled row reuses that holder and skips the findViewById lookups.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.inbox_item_row, null);

			holder.name = (TextView) convertView.findViewById(R.id.txtCar);
			holder.message = (TextView) convertView.findViewById(R.id.txtCar2);

			holder.photo = (ImageView) convertView
					.findViewById(R.id.imageView3);

			holder.time = (TextView) convertView.findViewById(R.id.imageView1);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Keys read here are name, ph_no, data, time, date and photo_uri, as SmsListAsyncTask
		// fills them.
		HashMap hm = messages.get(position);
		// fall back to the phone number when no contact name is known
		if (hm.get("name").toString().trim().equals("")) {

			holder.name.setText(hm.get("ph_no").toString());
		} else {
			holder.name.setText(hm.get("name").toString());
		}
		
		holder.message.setText((CharSequence) hm.get("data"));
		holder.time.setText(hm.get("time").toString());
		holder.date.setText(hm.get("date").toString());
		if (hm.get("photo_uri") != null) {

			Uri person = ContentUris
					.withAppendedId(
							ContactsContract.Data.CONTENT_URI,
							Long.parseLong(hm.get("photo_uri").toString())
							);
			holder.photo.setImageURI(person);

		} else {
			holder.photo
					.setImageResource(R.drawable.gh_songimg);
		}

		return convertView;
	}
	
	/**
	 * Holds a row's child views so a recycled row is bound without searching its layout again.
	 */
	public static class ViewHolder {

		TextView name;
		TextView message;
		ImageView photo;
		TextView time,date;
		
	}

}
