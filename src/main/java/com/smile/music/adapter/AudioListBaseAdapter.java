/*
 * Shows one row per AudioData in a list, inflating listitem_row for new rows and reusing recycled
 * rows through a ViewHolder kept as the row's tag. Each getView call fills in only the item's
 * title and a fixed song image. The selected index is stored separately, and setting it asks the
 * list to redraw.
 */
package com.smile.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smile.music.data.AudioData;
import com.selbera.resource.R;

import java.util.ArrayList;

public class AudioListBaseAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public Activity context;
	/**
	 * Starts at -1 and changes only through setSelectedPosition.
	 */
	private int selectedPos = -1;
    Handler handler;
	ArrayList<AudioData> audioDatas ;
	ArrayList<String> notificationList;
	/**
	 * audioDatas must hold at least one item, because the constructor reads its first entry and an empty
	 * list throws IndexOutOfBoundsException.
	 */
	public AudioListBaseAdapter( Activity context, ArrayList<AudioData> audioDatas,Handler handler) {

		super();
	
		this.audioDatas = audioDatas;
		
		  System.out.println("notefy " + audioDatas);
		  System.out.println("notefy Duration" + audioDatas.get(0).getDuration());
		  System.out.println("notefy Title" + audioDatas.get(0).getTitle());
		  System.out.println("notefy Url" + audioDatas.get(0).getUrl());
		
		this.context = context;
		// Fetched once from the activity and reused by every getView call to inflate rows.
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		
	}

	public int getCount() {
		return audioDatas.size();
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	public Object getItem(int position) {
		return audioDatas.get(position);
	}

	/**
	 * The row id is simply the position, so ids follow list order rather than the items.
	 */
	public long getItemId(int position) {
		return position;
	}

	

	@SuppressWarnings("null")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// child views are looked up once and stored as the tag. A recycled row gets the same
		// holder back from its tag, which skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.listitem_row, null);

			holder.titleText = (TextView) convertView.findViewById(R.id.txtCar);
			holder.pModel2 = (TextView) convertView.findViewById(R.id.txtCar2);
			
			holder.songImage = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.playBtn = (TextView) convertView.findViewById(R.id.imageView1);
			
		
			convertView.setTag(holder);
		} else

		{

			holder = (ViewHolder) convertView.getTag();

		}
	
			// The title and image are set on every call, whether the row is new or recycled, so a
			// reused row never keeps the previous item's title.
			holder.titleText.setText(audioDatas.get(position).getTitle().toString());
	
		holder.songImage.setBackgroundResource(R.drawable.gh_songimg);

		return convertView;
	}

	public static class ViewHolder {
		TextView titleText;
		TextView pModel2;
		ImageView songImage;
		
		TextView playBtn;

	}

}
