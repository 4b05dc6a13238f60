/*
 * Shows a selectable list of contacts loaded by a ContactVerifyAsyncTask and returns the chosen
 * ids to the calling screen. onCreate sets up the screen and starts the task. Its results come
 * back through handlerContact, which builds the ContactListAdapter. The header button returns the
 * adapter's ids list. Back returns a null list instead. Both paths report RESULT_OK.
 */
package com.smile.mobilenumber.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.smile.adapters.ContactListAdapter;
import com.smile.asynctask.ContactVerifyAsyncTask;
import com.smile.framework.utils.CommonsSmile;
import com.smile.utils.ContactChatAddBean;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;

/**
 * Lets the user pick members from the verified contacts.
 * The ids of the selected contacts are returned to the calling screen.
 */
public class ChooseFriends extends SkeltonActivity {
	
	Button ok;
	Button codeNo, codeName;
	EditText num1, num2;
	String number;
	String comingFrom;
	Intent extraIntent;
	CommonsSmile mCommons;
	LinearLayout isdCodeRel;
	ListView listView1;
	ContactListAdapter cAdapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The layout goes into the inherited skeleton container, so the shared header from
		// SkeltonActivity stays on screen.
		inflater.inflate(R.layout.choose_friends, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, ChooseFriends.class.getSimpleName());
		super.setHeaderName("Select Members");
		
		extraIntent = getIntent();
		listView1 = (ListView)findViewById(R.id.listView1); 		

		// The inherited header button imageButton1 serves as the confirm action for the selection.
		imageButton1.setBackgroundResource(R.drawable.button_wh);
		imageButton1.setVisibility(View.VISIBLE);
		imageButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent result = new Intent();
				// cAdapter stays null until the task has delivered a list, so confirming early
				// returns an Intent with no "ids" extra at all.
				if(cAdapter != null){
					result.putStringArrayListExtra("ids", cAdapter.ids);
				}
				setResult(RESULT_OK, result);
				// Goes through finishThisAct, which calls the superclass back handling directly,
				// so the override below cannot replace the chosen ids with null.
				finishThisAct();
			}
		});

		new ContactVerifyAsyncTask(this, "http://api.example/WDM/selbera_new/webservices/contactverify.php",
				null, handlerContact, "ChooseFriends", false).execute();
	}
	
	public void finishThisAct() {
		super.onBackPressed();
	}
	
	@Override
	public void onBackPressed(){
		Intent result = new Intent();
		// Cancelling still reports RESULT_OK, so the caller tells cancel from confirm only by the
		// null ids list.
		result.putStringArrayListExtra("ids", null);
		setResult(RESULT_OK, result);
		super.onBackPressed();
	}

	Handler handlerContact = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only messages whose arg1 is 3001 are handled. arg2 is passed through to the adapter
			// as jsonLength, and a null list is ignored.
			if (msg.arg1 == 3001) {

				int jsonLength = msg.arg2;
				ArrayList<ContactChatAddBean> contactList = (ArrayList<ContactChatAddBean>) msg.obj;
				if(contactList != null){
					setcontactsAdapter(contactList, jsonLength);
				}
			}
		}
	};
	
	protected void setcontactsAdapter(ArrayList<ContactChatAddBean> contactList, int jsonLength) {
		// Each call builds a new adapter, so ids held by an earlier adapter are dropped.
		cAdapter = new ContactListAdapter(ChooseFriends.this, contactList, handlerContact, jsonLength);
		listView1.setAdapter(cAdapter);
	}
	
}
