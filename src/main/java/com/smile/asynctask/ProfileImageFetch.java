/*
 * Downloads an image from a URL on a background thread, rounds its corners and shows it in an
 * ImageView. The four-argument constructor also supplies an Activity, used for a progress dialog,
 * a failure toast and the cache folder, plus a file name under which the rounded image is written
 * as PNG. The two-argument form only downloads and shows. The bitmap passes from doInBackground to
 * onPostExecute through the image field, not through the returned string, which is always empty.
 */
package com.smile.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ProfileImageFetch  extends AsyncTask<String, String, String>{
	
	String URLForImage;
	ImageView profileImageView;
	Bitmap image;
	File cacheDir;
	ProgressDialog progressBar;
	Activity activity;
	final String TAG = ProfileImageFetch.class.getSimpleName();
	String extStorageDirectory;
	String fileName;
	/**
	 * Building the ProgressDialog here needs a non-null activity. The dialog is cancelable, which
	 * only dismisses it, because no cancel listener is attached to stop the task.
	 */
	public  ProfileImageFetch(Activity activity,ImageView profileImageView,String URLForImage,String fileName){
		this.URLForImage = URLForImage;
		this.profileImageView = profileImageView;
		progressBar =  new ProgressDialog(activity);
		progressBar.setCancelable(true);
		this.activity = activity;
		this.fileName = fileName;
	}
	
	/**
	 * Leaves progressBar, activity and fileName null, so this form shows no dialog or toast and
	 * writes no file.
	 */
	public  ProfileImageFetch(ImageView profileImageView,String URLForImage){
		this.URLForImage = URLForImage;
		this.profileImageView = profileImageView;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try{
			// progressBar is null only for the two-argument form.
			if(progressBar!=null)  {
				progressBar.setMessage("Please Wait , Loading profile image");
				progressBar.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
			
	}

	@Override
	protected String doInBackground(String... params) {
		URL myFileUrl =null;
		try {
			
			 Log.i(TAG," Creating Image url -  "+URLForImage);
			 myFileUrl = new URL(URLForImage);

		} catch (MalformedURLException e) {

			e.printStackTrace();
			 Log.i(TAG," Exception follow >"+e);
			 // A bad URL returns with image still null, so onPostExecute takes the failure branch.
			 return "";
		}

		try {
			 Log.i(TAG," >in doInBackground image");
			
			   InputStream is =myFileUrl.openConnection().getInputStream();
			   image = BitmapFactory.decodeStream(is);
			   // Data that is not an image leaves image null.
			   if (image == null)
				   return "";
			   // The decoded bitmap is replaced by what roundCorner returns for 35 as its second
			   // argument. This rounded bitmap is the one both saved and shown.
			   image =CommonsSmile.roundCorner(image,35);
			   // The two-argument form has no file name, so its image is shown but not saved.
			   if (fileName == null)
				   return "";
			   
			   // With external storage mounted, the file goes into a SelbeRa folder. Otherwise it
			   // goes into the app cache.
			   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
	         	{
	         		extStorageDirectory = Environment.getExternalStorageDirectory().toString()+"/SelbeRa";
	        	    cacheDir = new File(Environment.getExternalStorageDirectory()+"/SelbeRa");
	         	}
	         else 
	         {
	        	 extStorageDirectory = activity.getCacheDir().toString();
	        	 cacheDir=activity.getCacheDir();
	         }
	      
	         // Both fields name the same folder. mkdirs also creates missing parents, so the first
	         // run on a device makes the folder.
	         if(!cacheDir.exists())
	             cacheDir.mkdirs();
	     
	         System.out.println("SDCardRoot--- "+cacheDir.getAbsolutePath());
	         
	         File file = new File(extStorageDirectory, fileName);
	     
	         // An older file of the same name is removed first, so the PNG written below replaces
	         // it.
	         if (file.exists ()) 
	           file.delete (); 
	         
	         ByteArrayOutputStream bos = new ByteArrayOutputStream();
	     
	         // PNG is lossless, so the quality value 0 has no effect on the output.
	         image.compress(Bitmap.CompressFormat.PNG, 0, bos);
	     
	         byte[] bitmapdata = bos.toByteArray();

	         FileOutputStream fos = new FileOutputStream(file);
	         
	         fos.write(bitmapdata);
			  
		} catch (IOException e) {

			 // A failure while saving is only logged. image is already set by then, so the picture
			 // is still shown.
			 Log.i(TAG," Exception >"+e);
			e.printStackTrace();

		}
	
		return "";
	}
	protected void onPostExecute(String responseString) {
		Log.i("in onPostExecute", "in onPostExecute");
		try{
			if(progressBar!=null)  progressBar.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	 // image is null after a bad URL, a failed download or data that could not be decoded.
	 if(image!=null){
		 CommonsSmile.setProfileImage(image);
		 profileImageView.setImageBitmap(image);
      Log.i("The Bitmap is NOT NULL", "");
	        
	    }else{
	    	// Only the four-argument form has an activity for the toast.
	    	if(activity!=null)  Toast.makeText(activity, "Unable to load profile image", Toast.LENGTH_SHORT).show();
	    	 Log.i("The Bitmap is NULL", "");
	    }
	    Log.i("in onPostExecute End", "in onPostExecute End");
	 }
}
