/*
 * Lists the entries of the download folder reported by CommonsSmile and opens a tapped entry in
 * whichever app handles its MIME type. onCreate first lets SkeltonActivity build the frame, then
 * inflates this screen into it and registers with the shared CommonsSmile instance. It then reads
 * the folder into fileList, which the adapter and the click listener both index by row position.
 * An empty-state label shows when the folder or its listing is null or has no entries.
 */
package com.selbera.resource;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.adapters.MyDownloadsAdapter;
import com.smile.framework.utils.CommonsSmile;

import java.io.File;

public class MyDownloads  extends SkeltonActivity{

	/**
	 * Row position maps directly to an index here. This stays null when the folder is null or
	 * listFiles returns null.
	 */
	File[] fileList;
	
	MyDownloadsAdapter myDownloadAdapter;
	ListView listView ;
	
	TextView noDown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// skeltonLayout only exists after super.onCreate has set the base layout, so that call has
		// to come first.
		inflater.inflate(R.layout.my_downloads, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		// Registering the class name lets SkeltonActivity's back handling remove this screen from
		// CommonsSmile by name.
		super.setContextForCurrent(this, MyDownloads.class.getSimpleName());
		super.setHeaderName(getString(R.string.MY_DOWNLOADS));
		initVariables();
		
		File file = mCommons.getAllDownloadFiles(this);
		
		if(file!=null){
			
			fileList = file.listFiles();
		}
		
		// A non-null but empty array still gets an adapter; the length check below then brings the
		// empty label back.
		if(fileList!=null){
			
			noDown.setVisibility(View.GONE);
			myDownloadAdapter = new MyDownloadsAdapter(this, fileList);
			listView.setAdapter(myDownloadAdapter);
			
			if(fileList.length ==0){
				noDown.setVisibility(View.VISIBLE);
			}
			
		}else{
			
			noDown.setVisibility(View.VISIBLE);
		}
		
		
		// The listener is attached even when fileList is null; the null check inside covers that
		// case.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// files still being downloaded cannot be opened
				if(fileList!=null && !fileList[position].getName().toString().endsWith(".download")){
					try{
						
					
						final Uri uri = Uri.fromFile(fileList[position]);
						Intent intent = new Intent(
								Intent.ACTION_VIEW);
						// This is the fallback for an extension MimeTypeMap does not know. For
						// example, notes.txt yields the extension txt, which maps to text/plain.
						String mime = "*/*";
						MimeTypeMap mime_map = MimeTypeMap.getSingleton();
						if (mime_map
								.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
							mime = mime_map.getMimeTypeFromExtension(MimeTypeMap
									.getFileExtensionFromUrl(uri.toString()));

						intent.setDataAndType(uri, mime);
						startActivity(intent);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
						
					
					
					
				}else{
					
					Toast.makeText(MyDownloads.this, "Unable to open this file..!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private void initVariables() {
		listView = (ListView)findViewById(R.id.grid_view);
		
		noDown = (TextView)findViewById(R.id.noDown);
	}
	
	

}
