/*
 * Builds eleven filtered variants of one bitmap off the UI thread and posts them to a Handler in a
 * map. Keys are the strings "0" upward in the order the filters are applied, which is the gallery
 * position ImageFilterFragment later looks them up by.
 */
package com.smile.extra.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;

import java.util.HashMap;

public class ImageFilterAsyncTask extends AsyncTask<Object, HashMap<String, Bitmap>, HashMap<String, Bitmap>> {

	HashMap<String,Bitmap> data;
	Context context;
	Handler handler;
	String id,responseString;
	Bitmap bit;
	CommonsSmile commonSmile;
	
	/**
	 * Constructor
	 * @param context
	 * @param handler
	 * @param bit
	 * @param commonSmile
	 */
	public ImageFilterAsyncTask(Context context,Handler handler,Bitmap bit,CommonsSmile commonSmile){
		this.context=context;
		this.bit=bit;
		this.handler=handler;
		this.commonSmile = commonSmile;
	}
	
	
	protected HashMap<String, Bitmap> doInBackground(Object... params) {
    	try
    	{
    		
    		// seq turns each filter's slot into its string key: the first variant goes under "0",
    		// the eleventh under "10".
    		int seq=0;
    		
    		data = new HashMap<String, Bitmap>();
       		data.put(Integer.toString(seq++), CommonsSmile.roundCorner(bit, 35));
    		data.put(Integer.toString(seq++),commonSmile.applyHueFilter(bit, 3));
    		data.put(Integer.toString(seq++),commonSmile.applyReflection(bit));
    		
    		data.put(Integer.toString(seq++),commonSmile.applyShadingFilter(bit, context.getResources().getColor(R.color.green_1)));
    		data.put(Integer.toString(seq++), commonSmile.applySnowEffect(bit));
    		
    		data.put(Integer.toString(seq++), commonSmile.flip(bit, 2));
    		
  
    		data.put(Integer.toString(seq++), commonSmile.flip(bit, 1));
    		
    		data.put(Integer.toString(seq++), commonSmile.engrave(bit));
    		data.put(Integer.toString(seq++),commonSmile.emboss(bit));
    		data.put(Integer.toString(seq++), commonSmile.smooth(bit, 40)); 
    		
    		data.put(Integer.toString(seq++), commonSmile.applyFleaEffect(bit));
    		
    	}
    	catch (Exception e) {
			// A failing filter stops the rest; the variants made before it stay in the map and are
			// still delivered.
			e.printStackTrace();
		}
    	
    return  data; 
    
    }

	protected void onProgressUpdate(HashMap<String, Bitmap>... values) {}

    protected void onPostExecute(HashMap<String, Bitmap> data) {
    	Message message=new Message();
		message.arg1=420840;
		// The map may be null if the failure came before it was created; the receiving handler in
		// ImageFilterFragment checks for that.
		message.obj=data;
		handler.sendMessage(message);
    }

}
