/*
 * Caches one image Uri per contact id and asks a list adapter to redraw whenever one is stored.
 * getImageUri returns the cached Uri or null. On the first miss it marks the id as requested, then
 * either stores it at once through getUriAsync or, once MAX_ALLOWED_TASKS are counted as running,
 * pushes it onto a stack that getNextUri drains. setListener must be called before any request,
 * because storing notifies the adapter.
 */
package com.smile.facebook;

import android.net.Uri;
import android.widget.BaseAdapter;

import java.util.Hashtable;
import java.util.Stack;

// Get image for the list item *************************************************
public class ContactGetImages{

	static final int MAX_ALLOWED_TASKS = 15;			// max number processed before further requests are queued

	BaseAdapter    listener;					// adapter notified when an image uri has been stored
	int            runningCount = 0;
	Hashtable<String,Uri>  contactImages     = new Hashtable<String,Uri>();
	/**
	 * Holds the ids already asked for; only the keys matter. reset clears these ids but keeps the
	 * Uris already cached in contactImages.
	 */
	Hashtable<String,String>  positionRequested = new Hashtable<String,String>();

	Stack<ItemPairUri>  queue = new Stack<ItemPairUri>();

	// Assign listener that will be notified (so listView needs to be updated)
	public void setListener(BaseAdapter l) {
		listener = l;
		reset(); 
	}

	// Clear pending requests and restart
	public void reset() {
		positionRequested.clear();
		runningCount = 0;
		queue.clear();
	}

	public Uri getImageUri(String uid, Uri imageUri) {
		Uri u = contactImages.get(uid);
		if (u == null) {
			if (!positionRequested.containsKey(uid)) {  // not currently in process
				positionRequested.put(uid,"");
				if (runningCount >= MAX_ALLOWED_TASKS) {
					queue.push(new ItemPairUri(uid,imageUri));
				}
				else {
					runningCount++;
					getUriAsync(uid, imageUri);
				}
			}
		}
		// Example: the first call for id "7" finds nothing and stores the given Uri during the
		// call, but still returns the null it read beforehand. The next call for "7" returns that
		// Uri.
		return u;
	}


	// Stores the uri, notifies the listener and continues with the next queued item
	private void getUriAsync(String uid, Uri imageUri) {

		contactImages.put(uid,imageUri);
		listener.notifyDataSetChanged();
		getNextUri();
		runningCount--;

	}

	public void getNextUri() {
		if (!queue.isEmpty()) {
			ItemPairUri ip = queue.pop();
			getUriAsync(ip.uid, ip.url);
		}
	}

	/** Pair of id and url */
	class ItemPair {
		String uid;
		String url;
		public ItemPair(String uid, String url) {
			this.uid    = uid;
			this.url = url;
		}
	}

	class ItemPairUri {
		String uid;
		Uri url;
		public ItemPairUri(String uid, Uri url) {
			this.uid    = uid;
			this.url = url;
		}
	}
}
