package com.smile.messenger.location;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.selbera.resource.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A view representing a MapView marker information balloon.
 * 
 * @param <Item>
 *            The type of {@link OverlayItem} being shown by this balloon.
 */
public class CustomBalloonOverlayView<Item extends OverlayItem> extends
		BalloonOverlayView<CustomOverlayItem> {

	private ImageView image;
	private TextView title, snippet,phoneNo;
	ProgressBar balloonBar;
	private ImageView balloon_close;
	Context context;
	Resources rec;
	static GeoPoint geopoint;

	/**
	 * Create a new balloon view.
	 * 
	 * @param context
	 *            The {@link Context} used to inflate the layout.
	 * @param balloonBottomOffset
	 *            The bottom padding (in pixels) to be applied when rendering
	 *            this view.
	 */
	public CustomBalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context, balloonBottomOffset);
		geopoint = this.geopoint;

	}

	@Override
	protected void setupView(Context context, final ViewGroup parent) {
		// Inflate the layout.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a non-null parent attaches the layout to parent and returns parent, so
		// the lookups below search the whole parent group.
		View v = inflater.inflate(R.layout.balloon_overlay_example2, parent);

		title = (TextView)v.findViewById(R.id.balloon_item_title);
		snippet = (TextView)v.findViewById(R.id.balloon_item_snippet);
		phoneNo = (TextView)v.findViewById(R.id.balloon_item_call);
		balloonBar = (ProgressBar)v.findViewById(R.id.progressBar1);
		image = (ImageView) v.findViewById(R.id.balloon_item_image);
        
		this.context = context;
		rec = context.getResources();
	}
	
	

	@Override
	protected void setBalloonData(CustomOverlayItem item, ViewGroup parent) {
		
		System.out.println("setBalloonData- CustomBalloonOverlayView");

		// The phone field is hidden on every bind; nothing in this class makes it visible again.
		phoneNo.setVisibility(View.GONE);
		// Set the balloon's title and snippet text fields.
		title.setText(item.getTitle());
		
		// findViewById returns null when the id is absent, so the bar is hidden only if it was
		// found.
		if(balloonBar!=null){
			balloonBar.setVisibility(View.GONE);
		}
		// A null snippet shows a fixed error text instead of leaving the field empty.
		if(item.getSnippet()!=null){
			snippet.setText(item.getSnippet().toString());
		} else{
			snippet.setText("Network Error");
		}
	}

	/**
	 * Downloads one image from the URL in the first argument. The result is null when the URL is
	 * malformed, the read fails or the data cannot be decoded.
	 */
	private class FetchImageTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... urls) {
			
			Bitmap bitmap = null;

			try {
				URL aURL = new URL(urls[0]);
				bitmap = BitmapFactory.decodeStream((InputStream) aURL.getContent());
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		
	}

}
