/*
 * Caches downloaded pictures by id and caps concurrent downloads. getImage returns a cached
 * bitmap, or else starts a GetImageTask, queueing the request once five are running. Each finished
 * task frees its slot, stores a decoded bitmap, tells the adapter to redraw and starts the next
 * queued request. onPostExecute runs on the main thread, and runningCount and the queue have no
 * locking, so getImage should be called there too.
 */
package com.smile.facebook;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.smile.framework.utils.FetchImageTaskNew;

import java.util.Hashtable;
import java.util.Stack;

// Downloads list pictures in the background and caches them by id ****************
public class FriendsGetProfilePics {

	static final int MAX_ALLOWED_TASKS = 5;			// max downloads at once before further requests are queued

	BaseAdapter listener;					// adapter notified when a picture has arrived
	/**
	 * Downloads started and not yet finished; it never exceeds MAX_ALLOWED_TASKS.
	 */
	int runningCount = 0;
	Hashtable<String,Bitmap> images = new Hashtable<String,Bitmap>();
	/**
	 * Ids already requested, with the empty string only as a marker; entries are never removed, so
	 * a failed download is not retried by later getImage calls.
	 */
	Hashtable<String,String> positionRequested = new Hashtable<String,String>();

	/**
	 * A stack, so the most recently queued request is started first.
	 */
	Stack<ItemPair> queue = new Stack<ItemPair>();

	// Assign listener that will be notified (so listView needs to be updated)
	public void setListener(BaseAdapter l) {
		listener = l;
	}

	// Returns the cached picture, or null after starting (or queueing) its download
	public Bitmap getImage(String uid, String url) {
		Bitmap b = images.get(uid);
		if (b == null && !positionRequested.containsKey(uid)) {  // not currently in process
			positionRequested.put(uid, "");
			if (runningCount >= MAX_ALLOWED_TASKS) {
				queue.push(new ItemPair(uid, url));
			}
			else {
				runningCount++;
				new GetImageTask(uid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			}
		}
		return b;
	}

	// Starts the next queued download in the slot just freed
	void getNextImage() {
		if (!queue.isEmpty()) {
			ItemPair ip = queue.pop();
			runningCount++;
			new GetImageTask(ip.uid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ip.url);
		}
	}

	/** Downloads one picture (FetchImageTaskNew); null when the url can't be read or decoded. */
	class GetImageTask extends FetchImageTaskNew {
		String uid;

		GetImageTask(String uid) {
			this.uid = uid;
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			runningCount--;
			if (b != null) {
				images.put(uid, b);
				// listener must be set before any download succeeds, or this call throws.
				listener.notifyDataSetChanged();
			}
			getNextImage();
		}
	}

	/** Pair of id and url */
	class ItemPair {
		String uid;
		String url;
		public ItemPair(String uid, String url) {
			this.uid = uid;
			this.url = url;
		}
	}
}
