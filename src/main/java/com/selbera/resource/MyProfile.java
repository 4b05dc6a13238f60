/*
 * Shows the signed-in user's name, phone number and profile picture, read from CommonsSmile's
 * stored user details, together with a six-tile grid that opens the app's other sections. onCreate
 * fills the skeleton container and registers with CommonsSmile. initVariables then binds views and
 * listeners before setUserDetails fills them in, and onResume repeats setUserDetails so the
 * details refresh when the user returns. A cached profile bitmap is used when one exists;
 * otherwise ProfileImageFetch loads the picture from the stored URL into prfimg.
 */
package com.selbera.resource;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.adapters.HomeGridViewBaseAdapter;
import com.smile.asynctask.ProfileImageFetch;
import com.smile.extra.ui.UpdateProfileFragment;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.messenger.ui.MessangerEntryFragment;
import com.smile.music.ui.MusicEntry;
import com.smile.sms.ui.SmsEntry;
import com.smile.update.ui.UpdateEntry;
import com.smile.video.ui.VideoEntry;

import java.util.HashMap;

public class MyProfile extends SkeltonActivity
{
	TextView userName,phoneNo;
	ImageView prfimg;
     GridView gridView;
    String userImageUrl;
    String imageFileName;
    String username = null;
    String userId = null;
    Button update;
    HashMap<String, String> data;
    
    
//--------- Grid variables
    
    
    private Integer[] grid_ids = {
			    R.drawable.gh_icon48,
			    R.drawable.color_sms,
			    R.drawable.gh_messenger,
			    R.drawable.music,
			    R.drawable.ghvideo,
			    R.drawable.updates
			    
			};

    /**
     * grid_ids and grid_names are parallel arrays, so tile i takes its icon and label from index i
     * of each. The positions in gridClickListener's switch follow the same order, so adding or
     * moving a tile means changing both arrays and the switch together.
     */
    private String[] grid_names = {
    		 "SelbeRa DashBoard",
    		 "Colored SMS",
    		 "GH Messenger",
    		 "GH Music",
    		 "GH Videos",
    		 "Updates",

			};
	  @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	    super.onCreate(savedInstanceState);
	    inflater.inflate(R.layout.my_profile, (ViewGroup) findViewById(R.id.skeltonLayout));
	    mCommons = CommonsSmile.getMyInstance();
	    mCommons.setContext(this);
	    mCommons.addActivity(this);
	    mCommons.handleApplicationCrash();
	    super.setContextForCurrent(this, MyProfile.class.getSimpleName());
	    super.setHeaderName(getString(R.string.TAG_MY_PROFILE));
	  	initVariables();
	  	setUserDetails();
	  	
	    }

	private void initVariables()
	{
		// These values are read once here. The grid listener and the update button use them, not
		// the values setUserDetails reads again in onResume.
		username =CommonsSmile.getUserDetailObject("user_name");
		userId = CommonsSmile.getUserDetailObject("user_id");
		 userName = (TextView)findViewById(R.id.tv2);
		 phoneNo	  = (TextView)findViewById(R.id.tv3);
		 prfimg = (ImageView)findViewById(R.id.profileimg);
		 gridView = (GridView) findViewById(R.id.grid_view);
		 update=(Button)findViewById(R.id.myprf_updt);
			
			update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The update screen opens only for a non-blank user id, with the extra "id"
					// set to "update"; a blank id makes the tap do nothing.
					if (userId != null && !userId.trim().equalsIgnoreCase("")) {
						
						Intent intent=new Intent();
						
						intent.setClass(getApplicationContext(), UpdateProfileFragment.class);
						
						intent.putExtra("id","update");
						startActivity(intent);
					}
					
				}
			});
			
			
			
			
			Log.d("username and id", username+"&&"+userId);
			
			HomeGridViewBaseAdapter gAdapter = new HomeGridViewBaseAdapter(this, grid_ids, grid_names);

			gridView.setAdapter(gAdapter);
			
			gridView.setOnItemClickListener(gridClickListener);
			
	}

	/**
	 * The tile position selects the target. SMS, music and videos open without a user name check,
	 * while messenger and updates require a non-blank user name and otherwise show a login toast.
	 */
	AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener()
	  
			{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
		Intent intent = new Intent();

		switch(position)
		{
		case 0:
			// This defers to SkeltonActivity's back handling, which removes this screen from
			// CommonsSmile by name.
			onBackPressed();
			break;
		    
		case 1:
			intent.setClass(MyProfile.this, SmsEntry.class);
			intent.putExtra("userNameSpf", username);
			intent.putExtra("userIdSpf", userId);
			startActivity(intent);
			
			break;
		    
		case 2:
			// A user name that is null, empty or only whitespace counts as not logged in.
			if(username != null && !username.equals("") && !username.trim().equalsIgnoreCase("")){
				intent.setClass(MyProfile.this, MessangerEntryFragment.class);
				intent.putExtra("userNameSpf", username);
				intent.putExtra("userIdSpf", userId);
				
				startActivity(intent);
			}else{
				Toast.makeText(MyProfile.this, getString(R.string.TOAST_LOGIN_TO_ACCESS), Toast.LENGTH_SHORT).show();
			}
			break;
		    
			
		case 3:
			intent.setClass(MyProfile.this, MusicEntry.class);
			startActivity(intent);
			
			break;
		    
			
		case 4:
			intent.setClass(MyProfile.this, VideoEntry.class);
			startActivity(intent);
			
			break;
			
			case 5:
				if(username != null && !username.equals("") && !username.trim().equalsIgnoreCase("")){
					intent.setClass(MyProfile.this, UpdateEntry.class);
					intent.putExtra("userNameSpf", username);
					intent.putExtra("userIdSpf", userId);
					startActivity(intent);
				}else{
					Toast.makeText(MyProfile.this, getString(R.string.TOAST_LOGIN_TO_ACCESS), Toast.LENGTH_SHORT).show();
				}
			
				
				
			
			break;

		}
	  
			}
		};
	  	  

	 
	 private void setUserDetails()
	    {
		 userName.setText(CommonsSmile.getUserDetailObject("user_name"));
		 // The literal text "null" is treated like a missing value, so a stored "null" shows "Not
		 // Available".
		 if( CommonsSmile.getUserDetailObject("phone_no")!=null && !CommonsSmile.getUserDetailObject("phone_no").equalsIgnoreCase("null"))
		 phoneNo.setText("Phone No : "+ CommonsSmile.getUserDetailObject("phone_no"));
		 else
		 {
			 phoneNo.setText("Phone No : Not Available");
		 }
		
		 try {
			 userImageUrl = CommonsSmile.getUserDetailObject("user_image");
			 // A null result means no stored image under that name, which leads to the network
			 // fetch below.
			 Bitmap profileBit = CommonsSmile.getProfileImageFile(this, CommonsSmile.getUserDetailObject("imagename"));
				if(profileBit == null)
			 {
					// no cached image, fetch it from the server
					if(userImageUrl != null && !userImageUrl.toString().trim().equalsIgnoreCase(""))
					{
					 Log.d("====imagename in myprofile",CommonsSmile.getUserDetailObject("imagename"));
					 ProfileImageFetch imageTask = new ProfileImageFetch(this, prfimg, userImageUrl, CommonsSmile.getUserDetailObject("imagename"));
					 // The task gets its inputs through its constructor, so it is started with an
					 // empty argument array.
					 imageTask.execute(new String[0]);
					}
			 }
			 else
			 {
				 // Clearing the background leaves only the bitmap visible.
				 prfimg.setBackgroundDrawable(null);
				 prfimg.setImageBitmap(profileBit);
				 
			 }

		} catch (Exception e) {
			// Any failure here leaves the image view as it was; the name and phone texts set above
			// are kept.
			e.printStackTrace();
		}
	 
		 
	    		
	    }
	 
	 @Override
	    public void onBackPressed()
	    {
		 super.onBackPressed();
	    }
	 
	@Override
	protected void onResume() {
		
		if (SmileUtils.DEBUG) {
			System.out.println("My Profile - > onResume ");
		}
		// This runs before super.onResume and refreshes the texts and image each time the screen
		// comes back.
		setUserDetails();
		super.onResume();
	} 
	 
}
