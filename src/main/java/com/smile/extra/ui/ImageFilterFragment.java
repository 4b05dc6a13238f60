/*
 * Shows a gallery of filtered versions of the bitmap passed in its arguments and puts the tapped
 * version into an image view supplied by the host. onCreateView starts ImageFilterAsyncTask, whose
 * result arrives in filterHandler, is stored in bitmaps and given to the gallery adapter.
 * setImageView must be called before the result arrives, since the handler hides progressBar1 and
 * taps write to profileImage.
 */
package com.smile.extra.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smile.extra.asynctask.ImageFilterAsyncTask;
import com.smile.extra.utils.ImageFilterGridAdapter;
import com.smile.extra.utils.PassDataInterface;
import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.FragmentExtra;
import com.selbera.resource.R;

import java.util.HashMap;

/**
 ** Image Filter Fragment 
 *
 **Description :
 *This Screen is responsible for indicating different filters and and their action
 * This also shows the preview of that image 
 * Each filter will show respective filter image effect to the selected  image 
 * ===========================================================================
 * */ 
public class ImageFilterFragment extends FragmentExtra implements PassDataInterface{
	
	View popUpView;
	Gallery gridView1;
	ImageFilterGridAdapter adpt;
	Button cancel,join; 
	ImageView profileImage;
	TextView user;
	RelativeLayout joinLay;
	ProgressBar progressBar1;
	public HashMap<String, Bitmap> bitmaps = null;		
    CommonsSmile  commonSmile; 
	PassDataInterface passDataInterface;
	
	/**
	 * Created on the thread that builds the fragment, so the task's message is handled on that
	 * thread's looper.
	 */
	Handler filterHandler = new Handler() {
       	public void handleMessage(Message msg) {
    			bitmaps = (HashMap<String, Bitmap>) msg.obj;
    			System.out.println("Coming to handler -- "+bitmaps);
    			
    			
    			// A null map skips the update, leaving the progress bar visible and the gallery
    			// empty.
    			if(bitmaps != null)
       		{
    				
    				progressBar1.setVisibility(View.GONE);
    				adpt = new ImageFilterGridAdapter(thisActivity, bitmaps);
       			gridView1.setAdapter(adpt); 

       	    
       		}
    			
       		
       	}   	
       };
               
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	};
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		popUpView=inflater.inflate(R.layout.image_filter_grid, container, false);

		gridView1=(Gallery)popUpView.findViewById(R.id.gridView1);

		//Listener for image click
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The gallery has items only after filterHandler sets the adapter, so bitmaps is
				// set by then; position matches the task's keys "0", "1" and so on.
				if(position>-1)
				{
					// The chosen bitmap is stored in CommonsSmile as well as shown in the host's
					// image view.
					CommonsSmile.setFilterImage(bitmaps.get(Integer.toString(position)));
					
					// Clearing the background drawable leaves only the chosen bitmap visible.
					profileImage.setBackgroundDrawable(null);
					profileImage.setImageBitmap(bitmaps.get(Integer.toString(position)));

				}
			}
		});

		commonSmile = CommonsSmile.getMyInstance();

		// Expects a Parcelable Bitmap under the key "data" in the fragment arguments.
		Bitmap bit = getArguments().getParcelable("data");
		
		System.out.println("bit - "+bit);
		new ImageFilterAsyncTask(thisActivity, filterHandler, bit, commonSmile).execute();
		
		return popUpView;

	}
	
	public void setImage(Bitmap imageBit)
	{
	}
    
	public void setonImageClick(AdapterView.OnItemClickListener onItemClickListener)
	{
		
	}

	public void onResume()
    {		
		super.onResume();	
    }

	public void setImageView(ImageView profileImg, ProgressBar progressBar1) {
		profileImage = profileImg;		    
		this.progressBar1 = progressBar1;
		
	}

	public android.graphics.Bitmap getImage() {
		return null;
	} 
	
}
