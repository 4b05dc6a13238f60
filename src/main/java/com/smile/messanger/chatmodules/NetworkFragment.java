/*
 * Shows a network error panel inflated from network_error_fragment and removes itself as soon as
 * its joinLay area is touched. Removal goes through the host activity's support fragment manager,
 * so the inherited thisActivity must be a FragmentActivity or the cast in the touch listener
 * throws.
 */
package com.smile.messanger.chatmodules;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbera.resource.FragmentExtra;
import com.selbera.resource.R;

public class NetworkFragment extends FragmentExtra {

	View popUpView;

	TextView user;

	RelativeLayout joinLay;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the framework attaches the returned view to the
		// container itself.
		popUpView = inflater.inflate(R.layout.network_error_fragment, container, false);

		user = (TextView) popUpView.findViewById(R.id.network_err);

		joinLay=(RelativeLayout)popUpView.findViewById(R.id.joinLay);

		// Touching the layout dismisses this error fragment
		 joinLay.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The remove is committed without addToBackStack, so pressing Back does not
					// bring the panel back.
					System.out.println("joinFragment--   "+String.valueOf(joinFragment));
					((FragmentActivity) thisActivity).getSupportFragmentManager()
					.beginTransaction().remove(NetworkFragment.this)
					.commit();
					// Returning false leaves the event unconsumed, so the layout's own touch
					// handling still runs.
					return false;
				}
			});
		 


		return popUpView;

	}

	@Override
	public void onResume() {


		super.onResume();

	}


	

}
