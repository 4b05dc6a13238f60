/*
 * Shows YouTube videos for the search chosen in a spinner, pages through results with a "More..."
 * footer row and opens a tapped video in the YouTube app. Choosing a spinner item resets paging
 * and starts a FetchYoutubeVideos task. Tapping the footer starts another task with the same
 * response object, so results accumulate. The handler receives each task's message, hides the
 * progress bar and, on success, rebuilds the list adapter. startIndex, limit and
 * youTubeCompleteVideoResponseData are shared between the listeners and the handler.
 */
package com.smile.video.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.utils.SmileConstants;
import com.smile.video.adapters.VideoListBaseAdapter;
import com.smile.video.asynctask.FetchYoutubeVideos;
import com.smile.video.data.YouTubeCompleteVideoResponseData;
import com.smile.video.data.YouTubeVideoData;
import com.smile.video.utils.VideoConstants;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.List;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class VideoEntry extends SkeltonActivity{
	
	// Holds every video loaded for the current search; it is replaced on each spinner selection
	// and by each success message, and it is passed to the next fetch so pages append.
	YouTubeCompleteVideoResponseData youTubeCompleteVideoResponseData = null;
	Spinner videoSelection = null;
	// Parallel arrays: entry i of videoSelectionString is shown in the spinner and entry i of
	// videoSelectionStringToYoutube is the query sent for it, so both resources need the same
	// order and length.
	String[] videoSelectionString = null;
	String[] videoSelectionStringToYoutube = null;
	ArrayAdapter videoArray = null;
	VideoListBaseAdapter videoListBaseAdapter = null;
	ListView videoList = null;
	TextView moreText = null;
	LinearLayout footerLayout = null;
	// Kept as strings because they are concatenated straight into the request URL as start-index
	// and max-results.
	String startIndex = null;
	String limit = null;
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			System.out.println("if------index-----------"+startIndex+"-------count-------------"+limit);

			// The footer row sits right after the last video, so its position equals the list
			// size; with 25 videos, positions 0 to 24 are videos and 25 is More...
			if (position < youTubeCompleteVideoResponseData.getYouTubeVideoDatas().size()) {
				
				System.out.println("if------index-----------"+startIndex+"-------count-------------"+limit);
				// The vnd.youtube scheme addresses the video by id; the package manager check
				// below avoids the ActivityNotFoundException startActivity would throw when no app
				// handles it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youTubeCompleteVideoResponseData.getYouTubeVideoDatas().get(position).getId()));
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() == 0) {
					Toast.makeText(VideoEntry.this,"You Tube Android App has not been installed",Toast.LENGTH_LONG).show();
				} else {
					startActivity(intent);
				}

			} else {
				// "More..." footer: fetch the next page for the selected search
				String videoSearch = videoSelectionStringToYoutube[videoSelection.getSelectedItemPosition()];
				// The next page starts after every video loaded so far; for example, 50 loaded gives 51.
				startIndex = Integer.toString(1+youTubeCompleteVideoResponseData.getYouTubeVideoDatas().size());
				Toast.makeText(VideoEntry.this, "Loading -"+videoSearch+"\nindex -"+startIndex, Toast.LENGTH_SHORT).show();
				System.out.println("else-------------index-----------"+startIndex+"-------count-------------"+limit+"---------arraycount----"+youTubeCompleteVideoResponseData.getYouTubeVideoDatas().size());
				
				// The handler hides the bar again on both success and failure.
				skeltonProgressBar.setVisibility(View.VISIBLE);
				// The current response object is passed so the task appends to its list, and
				// results come back through the same handler.
				new FetchYoutubeVideos(VideoEntry.this, "https://gdata.youtube.com/feeds/api/videos?q="+videoSearch+"&v=2&alt=jsonc&format=6&key=YOUR_YOUTUBE_API_KEY&start-index="+startIndex+"&max-results="+limit+"&orderby=published", handler, youTubeCompleteVideoResponseData).execute();
			}
		}

	};
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only success messages from FetchYoutubeVideos change the list; any message from it
			// ends the progress bar.
			if (msg.arg1 == VideoConstants.YOUTUBE_VIDEO_RESPONSE)
				skeltonProgressBar.setVisibility(View.GONE);
			if (msg.arg1 == VideoConstants.YOUTUBE_VIDEO_RESPONSE && msg.arg2 == SmileConstants.success) {
				youTubeCompleteVideoResponseData = (YouTubeCompleteVideoResponseData) msg.obj;
				// A new adapter wraps the accumulated list, so the footer position again equals
				// the list size.
				videoListBaseAdapter = new VideoListBaseAdapter(VideoEntry.this,
						youTubeCompleteVideoResponseData.getYouTubeVideoDatas());
				videoList.setAdapter(videoListBaseAdapter);
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates into the parent layout's skeltonLayout container; inflater, headerName and
		// skeltonProgressBar are inherited from SkeltonActivity, not declared here.
		inflater.inflate(R.layout.video_main, (ViewGroup)findViewById(R.id.skeltonLayout));
		
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		
		super.setContextForCurrent(VideoEntry.this,VideoEntry.class.getSimpleName());
		
		videoSelectionString = getResources().getStringArray(R.array.spinner); 
		videoSelectionStringToYoutube = getResources().getStringArray(R.array.spinner2);
		headerName.setText("Video");
		headerName.setText("Video");
		
		videoArray = new ArrayAdapter(this,R.layout.list_item_spinner, videoSelectionString);
		
		videoSelection = (Spinner) findViewById(R.id.spinner1);
		videoList = (ListView) findViewById(R.id.listView1);
		videoList.setOnItemClickListener(onItemClickListener);
		// The first page starts at index 1, and each request asks for 25 results.
		startIndex = "1";
		limit = "25";

		moreText = new TextView(this);
		footerLayout = new LinearLayout(this);
		LinearLayout.LayoutParams moreTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		moreText.setText("More... ");
		moreText.setTextSize(22);
		moreText.setHeight(35);
		moreText.setGravity(Gravity.RIGHT);
		moreText.setTextColor(Color.BLACK);
		footerLayout.addView(moreText);
		moreText.setLayoutParams(moreTextParams);
		// As a footer, this row takes the position just after the last video, which is how
		// onItemClick tells it apart from a video.
		videoList.addFooterView(footerLayout);

		videoSelection.setAdapter(videoArray);
		// A spinner also reports its initial selection, so this listener is what loads the first
		// page when the screen opens.
		videoSelection.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				startIndex = "1";
				// A fresh response object drops the earlier results, so a new search does not
				// append to the previous one.
				youTubeCompleteVideoResponseData = new YouTubeCompleteVideoResponseData();
				videoListBaseAdapter = new VideoListBaseAdapter(VideoEntry.this,youTubeCompleteVideoResponseData.getYouTubeVideoDatas());
				videoList.setAdapter(videoListBaseAdapter);
				skeltonProgressBar.setVisibility(View.VISIBLE);
				String videoSearch = videoSelectionStringToYoutube[position];
				new FetchYoutubeVideos(VideoEntry.this, "https://gdata.youtube.com/feeds/api/videos?q="+videoSearch+"&v=2&alt=jsonc&format=6&key=YOUR_YOUTUBE_API_KEY&start-index="+startIndex+"&max-results="+limit+"&orderby=published", handler, youTubeCompleteVideoResponseData).execute();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	// Only defers to the default back handling.
	public void onBackPressed() {
		super.onBackPressed();
	}

}
