/*
 * Downloads one page of YouTube search results in the background, parses the JSON into
 * YouTubeVideoData objects and appends them to a YouTubeCompleteVideoResponseData, then reports to
 * the UI thread through a Handler. doInBackground fills the youTubeVideoDatas field and
 * onPostExecute reads it, so whether a success or failure message is sent depends only on whether
 * that list ends up non-empty. Passing in the response object from the previous page makes
 * repeated runs grow one list.
 */
package com.smile.video.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;
import com.smile.framework.utils.SmileUtils;
import com.smile.utils.SmileConstants;
import com.smile.video.data.YouTubeCompleteVideoResponseData;
import com.smile.video.data.YouTubeVideoData;
import com.smile.video.utils.VideoConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchYoutubeVideos extends AsyncTask<String, String, String> {

	Activity activity = null;
	String url = null;
	String response = null;
	/**
	 * Set only once the response has a data object; it stays null when the connection fails, the
	 * data key is missing or an exception is thrown before that point, and onPostExecute turns
	 * that into a failure message.
	 */
	List<YouTubeVideoData> youTubeVideoDatas = null;
	YouTubeCompleteVideoResponseData youTubeCompleteResponseData = null;
	Handler handler = null;

	/**
	 * The response object may be null, in which case doInBackground creates one; passing an object
	 * that already holds a list makes new items append to it.
	 */
	public FetchYoutubeVideos(Activity activity, String url, Handler handler, YouTubeCompleteVideoResponseData youTubeCompleteResponseData) {
		this.activity = activity;
		this.url = url;
		this.handler = handler;
		this.youTubeCompleteResponseData = youTubeCompleteResponseData;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// A null connection result skips parsing, leaves the list null and ends in the failure
			// path.
			HttpResponse httpResponse = ServerConnect.getConnectURL(url);
			if (httpResponse != null) {
				response = ResponseCodeHandler.responseCodeHTTP(activity, httpResponse);
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = null;
				JSONObject jsonObjectOfTheItems = null;
				YouTubeVideoData youTubeVideoData = null;
				
				if (jsonObject.has("data")) {
					jsonObjectOfTheItems = jsonObject.getJSONObject("data");
					if(youTubeCompleteResponseData == null)
						youTubeCompleteResponseData = new YouTubeCompleteVideoResponseData();
					// The counters are stored as the raw JSON strings, overwriting those of any
					// earlier page.
					youTubeCompleteResponseData.setTotalItems(jsonObjectOfTheItems.getString("totalItems"));
					youTubeCompleteResponseData.setStartIndex(jsonObjectOfTheItems.getString("startIndex"));
					youTubeCompleteResponseData.setItemsPerPage(jsonObjectOfTheItems.getString("itemsPerPage"));
					jsonArray = jsonObjectOfTheItems.getJSONArray("items");
					// Append to the videos already loaded, if any
					if(youTubeCompleteResponseData.getYouTubeVideoDatas() == null)
						youTubeVideoDatas = new ArrayList<YouTubeVideoData>();
					else
						youTubeVideoDatas = youTubeCompleteResponseData.getYouTubeVideoDatas();
					
					// Each item needs id, title, category, duration, thumbnail and content, since
					// getString and getJSONObject throw when a key is missing; the catch below
					// then ends the loop, and items added before that stay in the list.
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObjectOfTheItems = jsonArray.getJSONObject(i);
						youTubeVideoData = new YouTubeVideoData();
						youTubeVideoData.setId(jsonObjectOfTheItems.getString("id"));
						youTubeVideoData.setTitle(jsonObjectOfTheItems.getString("title"));
						youTubeVideoData.setCategory(jsonObjectOfTheItems.getString("category"));
						youTubeVideoData.setDuration(jsonObjectOfTheItems.getString("duration"));

						JSONObject jsonObjectOfThumbnail = jsonObjectOfTheItems.getJSONObject("thumbnail");
						youTubeVideoData.setThumbnail(jsonObjectOfThumbnail.getString("sqDefault"));

						JSONObject jsonObjectOfContent = jsonObjectOfTheItems.getJSONObject("content");
						// The content entries are optional per key and are left unset when absent.
						if (jsonObjectOfContent.has("1"))
							youTubeVideoData.setContent1(jsonObjectOfContent.getString("1"));
						if (jsonObjectOfContent.has("5"))
							youTubeVideoData.setContent5(jsonObjectOfContent.getString("5"));
						if (jsonObjectOfContent.has("6"))
							youTubeVideoData.setContent6(jsonObjectOfContent.getString("6"));

						youTubeVideoDatas.add(youTubeVideoData);
					}
					// Needed when the list was freshly created; for an existing list this sets the
					// same reference again.
					youTubeCompleteResponseData.setYouTubeVideoDatas(youTubeVideoDatas);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (SmileUtils.DEBUG)
			System.out.println("Response of the youtube search");
		// The result string is unused; onPostExecute reads the fields instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Success means the list holds at least one video in total, not that this page added any:
		// 25 earlier videos plus an empty items array still report success, while a first page
		// with zero items reports failure.
		if(youTubeVideoDatas != null && youTubeVideoDatas.size()>0){
			Message message = new Message();
			// YOUTUBE_VIDEO_RESPONSE (999) tags messages from this task; the handler in VideoEntry checks it.
			message.arg1 = VideoConstants.YOUTUBE_VIDEO_RESPONSE;
			message.arg2 = SmileConstants.success;
			message.obj = youTubeCompleteResponseData;
			handler.sendMessage(message);
			
		}else{
			
			Message message = new Message();
			// The failure message carries no obj, so the receiver must not read one.
			message.arg1 = VideoConstants.YOUTUBE_VIDEO_RESPONSE;
			message.arg2 = SmileConstants.failure;
			handler.sendMessage(message);
			
			
		}
	}
}
