/*
 * Loads one image off the UI thread by opening the first parameter as a URL and decoding its
 * stream into a Bitmap.
 */
package com.smile.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Downloads and decodes the image at the given URL; the result is null on failure. */
public class FetchImageTaskNew extends AsyncTask<String, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			InputStream is = new URL(params[0]).openStream();
			// decodeStream yields null for data it cannot decode, so null can also come back
			// without the log line below.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			Log.d("FetchImageTaskNew", "Unable to load " + params[0] + " " + e);
			return null;
		}
	}
}
