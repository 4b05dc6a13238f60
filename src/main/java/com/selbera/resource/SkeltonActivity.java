/*
 * Base activity that sets up a shared frame with a header title, a hidden progress bar, an image
 * button and a back button, and exposes the inflater and these views to subclasses. Subclasses
 * call super.onCreate first, inflate their own layout into skeltonLayout, then call
 * setContextForCurrent. That lets back handling remove them from CommonsSmile by class name.
 */
package com.selbera.resource;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smile.framework.utils.CommonsSmile;

public class SkeltonActivity extends Activity{

	protected LayoutInflater inflater;
    protected ProgressBar skeltonProgressBar;
    protected CommonsSmile mCommons;
    protected TextView headerName;
    protected Resources res;
    protected ImageButton imageButton1;
    Button back;
    Context childContext;
    String activityName;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skelton_activity);
		mCommons = CommonsSmile.getMyInstance();
		
		inflater = LayoutInflater.from(this);
		skeltonProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		skeltonProgressBar.setVisibility(View.GONE);
		headerName = (TextView) findViewById(R.id.headerName);
		res = getResources();
		imageButton1 = (ImageButton)findViewById(R.id.imageButton1);
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Routing the button through onBackPressed lets subclass overrides decide what
				// back does.
				onBackPressed();
			}
		});
	}
   
    
    
	public void setHeaderName(String name) {
		if (name != null) {
			headerName.setText(name);
		} else {
			// A null name falls back to a fixed title.
			headerName.setText("Smile GH");
		}
	}
	
	public  void setContextForCurrent(Context context,String activityName){
		this.childContext = context;
		this.activityName = activityName;
	}
	
	@Override
	public void onBackPressed() {
		// Before setContextForCurrent runs, activityName is null and back does nothing here.
		if(activityName!=null){
		mCommons.removeActivityByName(this.activityName);
		}
	}
	
}
