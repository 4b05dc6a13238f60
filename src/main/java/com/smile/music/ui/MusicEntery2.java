/*
 * Screen that starts the feed task when created, receives the parsed list through audioHandler,
 * and binds it to the ListView with AudioListBaseAdapter. Tapping a row opens that item's url in
 * an external audio player through an ACTION_VIEW intent. datas is shared between the handler and
 * the click listener, and onDestroy cancels the task together with its dialog.
 */
package com.smile.music.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.Constants;
import com.smile.music.adapter.AudioListBaseAdapter;
import com.smile.music.asynctask.audioListAsyncTask;
import com.smile.music.data.AudioData;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicEntery2 extends SkeltonActivity{

	ListView audioList;
	String url;

	/**
	 * Stays null until the feed message arrives, then takes whatever the message carries,
	 * including null or an empty list.
	 */
	ArrayList<AudioData> datas = null;
	audioListAsyncTask audioTask;
	Handler audioHandler = new Handler() {
		public void handleMessage(Message msg) {
			// These are separate ifs, not else-if, so one message can match more than one branch.
			// A message with arg1 1200 only stores and logs a url.
			if (msg.arg1 == Constants.AUDIO_HANDLER_ID) {
				datas = (ArrayList<AudioData>) msg.obj;
				
				 System.out.println("Audio data "+datas);
				// This check also protects the adapter constructor, which reads the first item and
				// throws on an empty list.
				if (datas != null && datas.size() > 0) {
					
					setListAdapter(datas);
				} else {
					Toast.makeText(MusicEntery2.this,
							getString(R.string.TOAST_ERROR_CONNECTING_SERVER),
							Toast.LENGTH_SHORT).show();
				}
			} if (msg.arg1 == 1200) {
				url = (String) msg.obj;
				 System.out.println("url---- "+url+"/ "+"http://files.example/media/"+url);
			}if (msg.arg2 == 1234) {
				
				String title = (String) msg.obj;
				Log.i("data",title);
				
			}

		}
	};
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater.inflate(R.layout.audio_main_layout, (ViewGroup) findViewById(R.id.skeltonLayout));

		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this,MusicEntery2.class.getSimpleName());
		super.setHeaderName("GH MUSIC");
		audioList = (ListView) findViewById(R.id.videoList);
		// The task starts before the click listener is set, but no row can be tapped until
		// setListAdapter gives the list an adapter. By then, datas holds the same list.
		audioTask = new audioListAsyncTask(null,null,this,"http://feeds.feedburner.com/Afripolis?format=xml",audioHandler);
		audioTask.execute();
		
		audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				// position is the tapped row, and the adapter is built from datas, so the index
				// points into the same list.
				i.setDataAndType( Uri.parse( datas.get(position).getUrl() ), "audio/*");
				// startActivity throws ActivityNotFoundException when no activity matches the
				// intent, so the match list is checked first.
				List<ResolveInfo> list = MusicEntery2.this.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);                            
				if ( list.size() == 0 ){
				     Toast.makeText(MusicEntery2.this, "There is no audio players installed in this phone",Toast.LENGTH_LONG).show();
				} else{    
				     startActivity(i);
				}
				
			}
		});
	}

	@Override
	public void setHeaderName(String name) {
		super.setHeaderName(name);
	}
	

	@Override
	public void setContextForCurrent(Context context, String name) {
		super.setContextForCurrent(context, name);
	}

	

	

	@SuppressWarnings("unchecked")
	protected void setListAdapter(ArrayList<AudioData> audioDatas) {

		// A new adapter is built for each feed message and replaces the list's previous adapter.
		AudioListBaseAdapter adapter = new AudioListBaseAdapter(MusicEntery2.this, audioDatas,audioHandler);
		audioList.setAdapter(adapter);
    
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		audioTask.cancelWithDialog();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}				

}
