/*
 * Downloads one URL to a file off the UI thread and reports the outcome with a toast. The
 * constructor stores the context and target file name, and execute() takes the address as its
 * first argument. doInBackground streams the address into the chosen directory and returns the
 * file's absolute path, or null on any failure. onProgressUpdate logs each percentage, and
 * onPostExecute picks the success or error toast by whether the path is null.
 */
package com.selbera.resource;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsyncTask extends AsyncTask<String, String, String> {


	/**
	 * Target directory, chosen for each download: SelbeRa/Download on mounted external storage,
	 * otherwise the app's cache directory; extStorageDirectory holds the same path as a string.
	 */
	File cacheDir;
	String extStorageDirectory;
	Context context;
	String url;
	String fileName;
	int positionMessage;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public DownloadFileAsyncTask(Context context,String url,String fileName,int positionMessage){
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.positionMessage = positionMessage;
		

	}

	protected String doInBackground(String... aurl) {
		int count;
		InputStream input = null;
		OutputStream output = null;

		try {

			URL url = new URL(aurl[0]);
			URLConnection conexion = url.openConnection();
			conexion.connect();

			int lenghtOfFile = conexion.getContentLength();

			input = new BufferedInputStream(url.openStream());
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				extStorageDirectory =Environment.getExternalStorageDirectory().toString()+ "/SelbeRa"+"/Download";
				cacheDir=new File(Environment.getExternalStorageDirectory()+ "/SelbeRa"+"/Download");

			} else { 
				extStorageDirectory = context.getCacheDir().toString();
				cacheDir = context.getCacheDir();

			}
			if(!cacheDir.exists())
				cacheDir.mkdirs();

			System.out.println("SDCardRoot--- "+cacheDir.getAbsolutePath() +" / - "+extStorageDirectory + " / file name-  "+fileName);

			File file = new File(extStorageDirectory,fileName);

			if (file.exists()) {
				file.delete();	
			}


			output = new FileOutputStream(file);
			byte data[] = new byte[1024];

			long total = 0;
			// Copies in 1 KB chunks and publishes the running total as a percentage of the
			// reported length, e.g. 512 of 2048 bytes is published as "25".
			while ((count = input.read(data)) != -1) {
				total += count;
				publishProgress(""+(int)((total*100)/lenghtOfFile));
				output.write(data, 0, count);
			}

			Log.d("Download Completed", "Lenght of file: " + lenghtOfFile);
			output.flush();
			output.close();
			input.close();
			return file.getAbsolutePath();


		} catch (Exception e) {
			// Any failure, whether a bad URL, an I/O error or a storage error, closes whichever
			// streams were opened and yields null, which onPostExecute turns into the error toast.
			e.printStackTrace();
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;

	}

	protected void onProgressUpdate(String... progress) { 

		Log.d("ANDRO_ASYNC", progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {

		if(result != null){
			Toast.makeText(context, "Download Completed, File stored at '" + result+"'", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context, "Error while downloading a file", Toast.LENGTH_LONG).show();

		}
	}
}
