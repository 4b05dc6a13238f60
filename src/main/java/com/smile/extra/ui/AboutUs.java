/*
 * Shows the about-us layout inside the shared skeleton screen and sets its header title.
 */
package com.smile.extra.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

/**
 ** AboutUs Activity
 *
 **Description :
 *This Activity is responsible for showing the about us page.
 * ===========================================================================
 * */ 


public class AboutUs extends SkeltonActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page layout is added under the skeltonLayout view rather than set as the whole
		// content view.
		inflater.inflate(R.layout.about_us, (ViewGroup) findViewById(R.id.skeltonLayout));
		
		mCommons = CommonsSmile.getMyInstance(); 
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		
		// Registers this screen and its title with the parent activity so the shared header shows
		// the about-us label.
		super.setContextForCurrent(AboutUs.this,AboutUs.class.getSimpleName());
		super.setHeaderName(getString(R.string.TAG_ABOUT_US));
		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
