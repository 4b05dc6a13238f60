/*
 * An Android screen that loads a list of audio items in the background, shows them in a list and
 * streams the chosen one through a single MediaPlayer. onCreate finds the widgets, wires the
 * buttons and bars, and starts audioListAsyncTask with audioHandler. The handler fills the list,
 * passes itself to the list adapter, and starts playAudio when a message carries a stream url.
 * playAudio prepares the stream asynchronously, and onPrepared then shows the player view, sizes
 * the seek bar and starts playback and the self-reposting seekBarUpdater. The player,
 * resumePosition and progressDialog are shared by these callbacks, and onDestroy cancels the task
 * and releases the player.
 */
package com.smile.music.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.adapters.ListAdapterCustom;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.Constants;
import com.smile.music.asynctask.audioListAsyncTask;
import com.smile.music.data.AudioData;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity itself is the player, surface and seek bar listener, so every callback reads and
 * writes the same fields.
 */
public class MusicEntry extends SkeltonActivity implements
		OnPreparedListener, OnBufferingUpdateListener, OnCompletionListener,OnErrorListener,SurfaceHolder.Callback,SeekBar.OnSeekBarChangeListener
{
	final Context context = this;
	AudioManager audioManager;
	ListView audioList;
	SeekBar volControl;	
	RelativeLayout playerView;
	RelativeLayout scrollbarView;
	LinearLayout songThumbnail;	
	SeekBar mediaSeekBar;	
	TextView seekMin;
	TextView seekMax;
	TextView songTitle;
	
	Button backButton,playButton, forwardButton, backwardButton;
	Button buttonPlayVideo;
	ImageButton btnPlaylist;
	
    String url;
    
    /**
     * Position in milliseconds saved when the play button pauses; the play button seeks back to it
     * on resume, and onCompletion resets it to 0.
     */
    private int resumePosition;
   /**
    * Id passed to showDialog and matched in onCreateDialog.
    */
   protected static final int DIALOG_CONFIRM_LEAVE = 123;
    /**
     * Null until the first playAudio; later songs reuse it through stop and reset, and onDestroy
     * releases it and sets it back to null.
     */
    MediaPlayer player;
    SurfaceView surfaceview;
    SurfaceHolder surfaceHolder;
    ProgressDialog progressDialog;
    ArrayList<HashMap<String,String>> xmlData;
    ArrayList <AudioData> datas=null;
    ListAdapterCustom ad;
    Dialog dialog;
    audioListAsyncTask audioTask;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is placed inside the skeleton container first, because initComponent's
        // lookups need its views to exist.
        inflater.inflate(R.layout.audio_main_layout,(ViewGroup) findViewById(R.id.skeltonLayout));
  
        mCommons=CommonsSmile.getMyInstance();
        mCommons.setContext(MusicEntry.this);
        mCommons.addActivity(MusicEntry.this);
        mCommons.handleApplicationCrash();
        setContextForCurrent(MusicEntry.this,MusicEntry.class.getSimpleName());
        // Must run before the listeners below, which are attached to the fields it fills.
        initComponent();
        setHeaderName("GH MUSIC");
        backButton.setOnClickListener(new OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				// Only a player that is playing asks for confirmation; a paused or absent player
				// lets the screen finish at once.
				if (checkMediaPlayer()) 
				{
					showDialog(DIALOG_CONFIRM_LEAVE);
				}
				else
					finish();				
			}
		});
        btnPlaylist.setOnClickListener(new OnClickListener() 
        {			
			@Override
			public void onClick(View v) 
			{
				// Brings the list back over the player area; showPlayerView does the reverse.
				audioList.setVisibility(View.VISIBLE);
				scrollbarView.setVisibility(View.INVISIBLE);
				songThumbnail.setVisibility(View.INVISIBLE);
			}
		});
        
        playButton.setOnClickListener(new OnClickListener()
        {
			
			@Override
			public void onClick(View v) 
			{
				// Pausing stores the position in resumePosition, and resuming seeks back to it. Nothing
				// happens until playAudio has created a player.
				if (player != null) 
				{
					if (player.isPlaying()) 
					{					
						playButton.setBackgroundResource(R.drawable.gh_musicplay);						
						player.pause();
						resumePosition = player
								.getCurrentPosition();
					} 
					else 
					{		
						playButton.setBackgroundResource(R.drawable.pause);						
						player.seekTo(resumePosition);
						player.start();
						// Removing queued updates first keeps a single chain of seekBarUpdater
						// reposts instead of two running side by side.
						mediaSeekBar.removeCallbacks(seekBarUpdater);
						seekBarUpdater.run();
					}
					mediaSeekBar = (SeekBar) findViewById(R.id.mediaSeekBar);
					mediaSeekBar.setProgress(0);
					surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
					
					seekMin = (TextView) findViewById(R.id.seekMin);
					seekMax = (TextView) findViewById(R.id.seekMax);
				}
			}
		});
        
        
        forwardButton.setOnClickListener(new OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{				
				// Skips 5000 ms ahead, clamped to the end: at 58000 of 60000, 63000 is past the
				// duration, so it seeks to 60000.
				int position=player.getCurrentPosition();
				if((position+5000)<=player.getDuration())
					player.seekTo(position+5000);
				else
					player.seekTo(player.getDuration());
				
			}
		});
        
        
        backwardButton.setOnClickListener(new OnClickListener() 
        {

    			@Override
    			public void onClick(View v) 
    			{
    				// Skips 5000 ms back, clamped at the start: at 3000 the target would be -2000,
    				// so it seeks to 0.
    				int position=player.getCurrentPosition();
    				if((position-5000)>=0)
    					player.seekTo(position-5000);
    				else
    					player.seekTo(0);
    			}
    		});

        
        // One dialog shared by playAudio, onPrepared, onError and onDestroy.
        progressDialog = new ProgressDialog(this);
     // Let the current window choose its pixel format
        getWindow().setFormat(PixelFormat.UNKNOWN);
        
        // The holder comes from the surface view found in initComponent, and the surface callbacks
        // below are empty.
        surfaceHolder = surfaceview.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
             
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
        // The volume bar's range matches the music stream's volume steps, so its progress is used
        // directly as the volume index in onProgressChanged.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
        volControl.setMax(maxVolume);  
        volControl.setProgress(curVolume);  
        volControl.setOnSeekBarChangeListener(this);
        // Both bars share this activity as listener; onProgressChanged tells them apart by the bar
        // instance.
        mediaSeekBar.setOnSeekBarChangeListener(this);
        
        // Results come back as messages to audioHandler, which was created on the main thread, so
        // UI updates there are allowed.
        audioTask = new audioListAsyncTask(null, null, MusicEntry.this, "http://feeds.feedburner.com/Afripolis?format=xml", 
				audioHandler);
        audioTask.execute(); 
 
    }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
    	// Only the leave confirmation is built: OK finishes the activity, Cancel just closes the
    	// dialog.
    	switch (id)
    	{
		case DIALOG_CONFIRM_LEAVE: 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.MSG_LEAVE_PLAYER));
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.TAG_OK), new OkOnClickListener());
			builder.setNegativeButton(getString(R.string.TAG_CANCEL), new CancelOnClickListener());
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		}
		return super.onCreateDialog(id);
	}
    
    /**
     * An alert dialog button already closes its dialog, so nothing more is needed here.
     */
    private final class CancelOnClickListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{	
		}
	}

	private final class OkOnClickListener implements DialogInterface.OnClickListener 
	{
		public void onClick(DialogInterface dialog, int which)
		{
			finish();
		}
	}
    
    /**
     * Looks up each widget once and starts the media seek bar at 0.
     */
    private void initComponent() 
    {
    	audioList = (ListView) findViewById(R.id.videoList);
    	volControl = (SeekBar) findViewById(R.id.volbar);
		backButton = (Button) findViewById(R.id.button1);
		playButton = (Button) findViewById(R.id.playvideoplayer);
		forwardButton = (Button) findViewById(R.id.frwrdvideoplayer);
		backwardButton  = (Button) findViewById(R.id.rewindvideoplayer);
		btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
		playerView = (RelativeLayout) findViewById(R.id.playerview);
		scrollbarView = (RelativeLayout) findViewById(R.id.relativeLayout3);
		songThumbnail = (LinearLayout) findViewById(R.id.songThumbnail);
		mediaSeekBar  = (SeekBar) findViewById(R.id.mediaSeekBar);
		mediaSeekBar.setProgress(0);
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		seekMin = (TextView) findViewById(R.id.seekMin);
		seekMax = (TextView) findViewById(R.id.seekMax);
		songTitle = (TextView) findViewById(R.id.songTitle);
	}

    // arg1 840: audio list loaded, arg1 1200: stream url chosen, arg2 1234: song title
    Handler audioHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) 
		{
			// The three checks are separate ifs, so a message whose arg1 and arg2 both match runs
			// two branches, each casting obj to its own type.
			if (msg.arg1 == Constants.AUDIO_HANDLER_ID)
			{
				datas = (ArrayList<AudioData>) msg.obj;
				System.out.println("Audio data " + datas);
				// A null or empty result keeps the current list and shows a toast instead.
				if (datas != null && datas.size() > 0)
					setListAdapter(datas);
				else 
					Toast.makeText(MusicEntry.this, getString(R.string.TOAST_ERROR_CONNECTING_SERVER),
								Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 1200)
			{
				url = (String) msg.obj;
				System.out.println("url---- "+url +"/ "+"http://media.example/audio/" + url);
				playAudio(url);
			}
			if(msg.arg2==1234)
			{
				String data = (String) msg.obj;
				Log.i("data", data);
				songTitle.setText(data);
			}	
		}
	};
	
	   protected void setListAdapter(ArrayList<AudioData> audioDatas) 
	   {
		   // The adapter gets the same handler, so its messages arrive in handleMessage.
		   ListAdapterCustom adapter = new ListAdapterCustom(MusicEntry.this, audioDatas, audioHandler);
		   audioList.setAdapter(adapter);		        
	   }
	   
   private boolean checkMediaPlayer() 
   {		  
	   // False for a paused player, so the back button then leaves without asking.
	   return player != null && player.isPlaying();
   }
   
  
   protected void playAudio(String streamUrl) 
   {
		try 
		{
			progressDialog.setMessage("Loading Audio Please Wait...");
			progressDialog.show();
			// The first call creates the player; later calls stop and reset it to the idle state,
			// where setDataSource may be called again.
			if (player == null)
			{
			    player = new MediaPlayer();
			    player.setScreenOnWhilePlaying(true);
			}
			else
			{
				player.stop();
				player.reset();
			}
			
			player.setDataSource(streamUrl);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(MusicEntry.this);
			player.setOnErrorListener(MusicEntry.this);
			// Preparation is asynchronous: playback starts in onPrepared, not here, and the
			// progress dialog stays up until then, or until onError.
			player.prepareAsync();
			
			player.setOnBufferingUpdateListener(MusicEntry.this);
			player.setOnCompletionListener(MusicEntry.this);
				
		}
		catch (Exception e) 
		{
			progressDialog.dismiss();
			Toast.makeText(MusicEntry.this, getString(R.string.TOAST_ERROR_CHECK_INTERNET),
					Toast.LENGTH_SHORT).show();
		}
        catch (Throwable t) 
		{
		      Log.e("Media Player", "Exception in media prep", t);
		 }	
		
	}
 protected void onResume() 
    {
    	// The play button shows the pause icon on every resume, whatever the player state.
    	playButton.setBackgroundResource(R.drawable.pause);
      	super.onResume();
    }
    
    
    /**
     * Surface callbacks are required by SurfaceHolder.Callback and do nothing here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
		
	}
    
    public void surfaceCreated(SurfaceHolder holder) 
    {
	
	}

    
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
		
	}
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
		
	}

	
	/**
	 * Sets the seek bar to the position in milliseconds, which fits because onPrepared sets its
	 * max to the duration, and reposts itself every 33 ms until the position reaches the duration.
	 */
	Runnable seekBarUpdater = new Runnable() {
		
		@Override
		public void run() {
			
			if(player != null) {
				mediaSeekBar.setProgress(player.getCurrentPosition());
				
				seekMin.setText(getTimeString(player.getCurrentPosition()));
				
				if(player.getCurrentPosition() < player.getDuration()) {
					mediaSeekBar.postDelayed(seekBarUpdater, 33); //30 fps
				}
			}
			
		}
	};
	
    /**
     * Splits milliseconds into hours, minutes and seconds: 3723500 gives 1 hour,
     * (3723500-3600000)/60000 = 2 minutes and (123500-120000)/1000 = 3 seconds, so "01:02:03";
     * hours are not wrapped at 24.
     */
    private String getTimeString(long millis) 
	{
        StringBuffer buf = new StringBuffer();        
        
        long hours = millis / (1000 * 60 * 60);        
        long minutes = ((millis - hours * 1000 * 60 * 60) / (1000 * 60));
        long seconds = (millis - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;
        
        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));
        
        return buf.toString();
	}

	/**
	 * Rewinds to the start and resets resumePosition, so the next press of play restarts the song
	 * from 0.
	 */
	public void onCompletion(MediaPlayer mp) 
	{
		if (player != null) 
		{		
			playButton.setBackgroundResource(R.drawable.gh_musicplay);	
			player.seekTo(0);			
			resumePosition = 0;
			mediaSeekBar.setProgress(0);
		}
	}

	/** A stream that can't be reached or played ends the loading dialog; true, so onCompletion is not called. */
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		progressDialog.dismiss();
		Toast.makeText(MusicEntry.this, getString(R.string.TOAST_ERROR_CHECK_INTERNET),
				Toast.LENGTH_SHORT).show();
		return true;
	}

	/** A drag on the volume bar sets the music volume; a drag on the seek bar seeks. */
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{
		// Only user drags act, so setProgress calls from seekBarUpdater and onCompletion never
		// seek the player or change the volume; flag 0 shows no system volume UI.
		if (fromUser && bar == volControl)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		else if (fromUser && player != null)
			player.seekTo(progress);
	}

	public void onStartTrackingTouch(SeekBar bar)
	{
	}

	public void onStopTrackingTouch(SeekBar bar)
	{
	}

	/**
	 * The seek bar max is set to the duration before seekBarUpdater first runs, then the loading
	 * dialog closes and playback starts.
	 */
	public void onPrepared(MediaPlayer mp) 
	{
		
		if (player != null) 
		{
			showPlayerView();		
			mediaSeekBar.setProgress(0);
			mediaSeekBar.setMax(player.getDuration());
			
			seekMax.setText(getTimeString(player.getDuration()));
			
			seekBarUpdater.run();
			progressDialog.dismiss();
			player.start();
			
		}
	}
 /**
  * Shows the player, seek area and thumbnail over the list and switches the play button to its
  * pause icon.
  */
 private void showPlayerView() 
	{
		playerView.setVisibility(View.VISIBLE);
		scrollbarView.setVisibility(View.VISIBLE);
		audioList.setVisibility(View.INVISIBLE);
		songThumbnail.setVisibility(View.VISIBLE);
		
		playButton.setBackgroundResource(R.drawable.pause);	
	}
    /**
     * Cancels the list task, closes the dialog, stops a playing player and releases it; setting it
     * to null makes the player checks in the other callbacks fail.
     */
    protected void onDestroy() 
    {
    	super.onDestroy();    	
    	audioTask.cancelWithDialog();
    	progressDialog.dismiss();
		if (player != null) 
		{			
			if (player.isPlaying())
			{
				player.stop();
			}
			player.release();
			player = null;
		}	   
    }

    
    /**
     * Defers to the default, which finishes the screen without the leave confirmation used by the
     * back button.
     */
    public void onBackPressed() 
    {
    	super.onBackPressed();
    }
}
