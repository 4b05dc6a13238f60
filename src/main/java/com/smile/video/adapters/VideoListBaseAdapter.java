/*
 * Feeds a list view with one row per video, filling in the title, a minutes:seconds duration, the
 * category and the thumbnail from each entry. All adapters share one image fetcher held in
 * SmileConstants, and each new adapter registers itself as its listener, replacing the one before.
 */
package com.smile.video.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbera.resource.R;
import com.smile.facebook.FriendsGetProfilePics;
import com.smile.utils.SmileConstants;
import com.smile.video.data.YouTubeVideoData;

import java.util.List;

public class VideoListBaseAdapter extends BaseAdapter {

	Activity activity;
	List<YouTubeVideoData> videos;

	public VideoListBaseAdapter(Activity activity, List<YouTubeVideoData> videos) {
		this.activity = activity;
		this.videos = videos;
		if (SmileConstants.youtubeImages == null)
			SmileConstants.youtubeImages = new FriendsGetProfilePics();
		SmileConstants.youtubeImages.setListener(this);
	}

	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return videos == null ? 0 : videos.size();
	}

	public Object getItem(int position) {
		return videos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = activity.getLayoutInflater().inflate(R.layout.row_video, parent, false);
		YouTubeVideoData video = videos.get(position);
		// The duration must be whole seconds as text: 125 shows as 2:05, and a null or non-numeric
		// value throws NumberFormatException.
		int seconds = Integer.parseInt(video.getDuration());
		((TextView) v.findViewById(R.id.textView1)).setText(video.getTitle());
		((TextView) v.findViewById(R.id.textView2)).setText(String.format("%d:%02d", seconds / 60, seconds % 60));
		((TextView) v.findViewById(R.id.textView3)).setText(video.getCategory());
		((ImageView) v.findViewById(R.id.imageView1)).setImageBitmap(SmileConstants.youtubeImages.getImage(video.getId(), video.getThumbnail()));
		return v;
	}
}
