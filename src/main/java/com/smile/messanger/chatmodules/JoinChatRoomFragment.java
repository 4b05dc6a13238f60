/*
 * Join-or-cancel pop-up for one chat room, filled in by setChatRoomData before it is shown. The
 * category, room id and the fragment's own reference are kept in inherited fields. The join button
 * calls joinRoom with them. The join button, the cancel button and any touch on the joinLay
 * background each remove this fragment through the support fragment manager. onResume shows the
 * current user's name.
 */
package com.smile.messanger.chatmodules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.FragmentExtra;
import com.selbera.resource.R;

public class JoinChatRoomFragment extends FragmentExtra implements JoinChatInterface {
	Button join, cancel;
	View popUpView;
	RelativeLayout joinLay;
	TextView user;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
	    
	    popUpView = inflater.inflate(R.layout.chat_join_fragment, container, false);
   	    join = (Button)popUpView.findViewById(R.id.join);
   	    cancel = (Button)popUpView.findViewById(R.id.signout);
   	    user = (TextView)popUpView.findViewById(R.id.user);
   	    
   	    joinLay = (RelativeLayout)popUpView.findViewById(R.id.joinLay);
   	    // A touch on the surrounding layout dismisses the pop-up. Returning false leaves the event
   	    // unconsumed.
   	    joinLay.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				System.out.println("joinFragment--   "+joinFragment);
				// The removal runs only while the fragment is still attached, so repeated touch
				// events do not queue further removals.
				if(joinFragment!=null && ((Fragment)joinFragment).isAdded()){
					
					// thisActivity must be a FragmentActivity, or this cast throws.
					FragmentManager frag = ((FragmentActivity)thisActivity).getSupportFragmentManager();
					frag.beginTransaction().remove((Fragment)joinFragment).commit();
					
				}
				
				
				return false;
			}
		});
   	    
		 join.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// joinRoom runs before the pop-up is closed, using the room id and category
					// stored by setChatRoomData.
					joinRoom(thisActivity, roomPosition, categoieryId);
					
					//closing join/cancel pop up
					if(joinFragment!=null && ((Fragment)joinFragment).isAdded()){
						
						FragmentManager frag = ((FragmentActivity)thisActivity).getSupportFragmentManager();
						frag.beginTransaction().remove((Fragment)joinFragment).commit();
						
					}
				}
			});
		 
		 cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					//closing join/cancel pop up
					System.out.println("arg2--   "+joinFragment);
					if(joinFragment!=null && ((Fragment)joinFragment).isAdded()){
						
						FragmentManager frag = ((FragmentActivity)thisActivity).getSupportFragmentManager();
						frag.beginTransaction().remove((Fragment)joinFragment).commit();
						
					}
				}
			});
	    
	    return popUpView;
	 }
	 
	 @Override
	public void onResume() {
		 super.onResume();
		 // The name is set on every resume, so it reflects the user details current at that
		 // moment.
		 user.setText(" "+CommonsSmile.getUserDetailObject("user_name"));
	 }

	@Override
	 public void setChatRoomData(int categoeiryId,String roomId,JoinChatRoomFragment joinChatFragment){
		 roomPosition = roomId;
		 this.categoieryId = categoeiryId;
		 joinFragment = joinChatFragment;
	 }

}
