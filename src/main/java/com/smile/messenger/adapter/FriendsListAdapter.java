/*
 * Binds a list of ChatFriendsData to friends_item_row rows, each showing the friend's name and
 * profile picture. Pictures come from the process-wide image loader held in
 * SmileConstants.chatFriendsImages, which the constructor creates on first use and points at this
 * adapter as its listener. The adapter also tracks a selected position, where -1 means none, and
 * redraws the list when it changes.
 */
package com.smile.messenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smile.facebook.FriendsGetProfilePics;
import com.smile.messenger.data.ChatFriendsData;
import com.smile.utils.SmileConstants;
import com.selbera.resource.R;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Activity context;
	private int selectedPos = -1;

	ArrayList<String> notificationList;
	ArrayList<ChatFriendsData> friends;
	Handler handler;

	public FriendsListAdapter(Activity con, ArrayList<ChatFriendsData> friends, Handler mHandler) {
		super();
		this.friends = friends;
		context = con;
		inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler=mHandler;
		
		// The loader is shared across adapters, so it is created only once and reused; each new
		// adapter registers itself as its listener.
		if(SmileConstants.chatFriendsImages == null)
		{
			SmileConstants.chatFriendsImages = new FriendsGetProfilePics();
		}
		
		SmileConstants.chatFriendsImages.setListener(FriendsListAdapter.this);

	}

	@Override
	public int getCount() {
		return friends.size();
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	/**
	 * getItem returns the friend itself, while getItemId reuses the position, so ids change when
	 * the list is reordered.
	 */
	public Object getItem(int position) {
		return friends.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView friendName;
		ImageView picUser;

	}

	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (v == null) {
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.friends_item_row, null);
			viewHolder.friendName = (TextView) v.findViewById(R.id.txtCar);
			viewHolder.picUser = (ImageView) v.findViewById(R.id.imageView3);

			v.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) v.getTag();

		viewHolder.friendName.setText(friends.get(position).getFriendName()
				.toString());
		// A null or empty URL shows the gallery placeholder, so a recycled row never keeps the
		// previous friend's picture.
		if(friends.get(position).getProfileImageUrl() == null || friends.get(position).getProfileImageUrl().equalsIgnoreCase(""))
		{
			viewHolder.picUser.setImageResource(R.drawable.gallery);
		}
		else if(friends.get(position).getProfileImageUrl() != null)
		{
			// The loader is keyed by friend id and given the URL; whatever bitmap it returns at
			// this moment is shown.
			viewHolder.picUser.setImageBitmap(SmileConstants.chatFriendsImages.getImage(friends.get(position).getFriendId(), friends.get(position).getProfileImageUrl()));
			
		}
		return v;
	}

	
}
