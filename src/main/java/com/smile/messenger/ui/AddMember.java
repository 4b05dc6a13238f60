/*
 * Shows a contacts list inside the shared skeleton layout; tapping any row opens a title-less
 * dialog whose two buttons both just close it. onCreate registers the activity with the
 * CommonsSmile singleton, sets the header, then wires the list click.
 */
package com.smile.messenger.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class AddMember extends SkeltonActivity{

	private ListView contacts;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is inflated into the base layout's skeltonLayout container, so the contacts
		// list can only be found after this.
		inflater.inflate(R.layout.add_grp_member,(ViewGroup)findViewById(R.id.skeltonLayout));
		
		// Commons object
		
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(AddMember.this);
		mCommons.addActivity(AddMember.this);
		mCommons.handleApplicationCrash();
		
		super.setContextForCurrent(AddMember.this, AddMember.class.getSimpleName());
		
		//setting header name
		super.setHeaderName(getString(R.string.TAG_ADD_MEMBER));
		
		initVariables();
						
	}

	/**
	 * initVariables method used to initialize the global variable
	 * and catch the view
	 */
	private void initVariables() {
		contacts = (ListView) findViewById(R.id.contactsList);
		// The tapped position and id are not used, so every row opens the same dialog.
		contacts.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showPermissionDialog();
				
			}
		});
	}
	private void showPermissionDialog() {
		//custom dialog
		dialog = new Dialog(AddMember.this);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.grp_dialog);
		Button shareButton = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
