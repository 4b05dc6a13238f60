/*
 * Checks the code the user types against the verify_code user detail. On a match it runs
 * VerifyNumberAsyncTask with the user_id detail and the phone_no passed in by PhoneNoEnter. The
 * task's outcome comes back through handlerVerify. Back, which also runs after a successful check,
 * branches on coming_from in the same way as PhoneNoEnter.
 */
package com.smile.mobilenumber.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.asynctask.VerifyNumberAsyncTask;
import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

/**
 * This class is for Number Verification -  User will enter the verification code sent through SMS
 * If entered code is equal with the saved code, the number is sent to the server
 */
public class VerifyNumber extends SkeltonActivity {
	
	Button ok;
	EditText codeEdit, num2;
	String number;
	String comingFrom;
	CommonsSmile mCommons;	
	TextView textView1;
	String phoneNo;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.verify_number, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, VerifyNumber.class.getSimpleName());
		super.setHeaderName("Phone Number");
		
		Intent extraIntent = getIntent();
		phoneNo = extraIntent.getStringExtra("phone_no");
		comingFrom = extraIntent.getStringExtra("coming_from");

		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(phoneNo);
		codeEdit = (EditText) findViewById(R.id.editText1);
		ok = (Button) findViewById(R.id.ok);
		
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The typed code is trimmed and compared case-insensitively. A missing stored code
				// is treated as a mismatch and shows the toast.
				if (CommonsSmile.getUserDetailObject("verify_code") != null 
						&& CommonsSmile.getUserDetailObject("verify_code").equalsIgnoreCase(
								codeEdit.getText().toString().trim())) {
					new VerifyNumberAsyncTask(VerifyNumber.this,
							"https://api.example/WDM/selbera_new/webservices/update_phoneno.php",
							CommonsSmile.getUserDetailObject("user_id"),
							phoneNo, handlerVerify).execute();
				}
				else {
					Toast toast = Toast.makeText(VerifyNumber.this,
							"Verification code not matched..!",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		
	}
	
	Handler handlerVerify = new Handler() {
		public void handleMessage(Message msg) {

			// Only arg1 3500 is handled. Any other result leaves the screen open with no message.
			if (msg.arg1 == 3500) {
				Toast toast = Toast.makeText(VerifyNumber.this,
						"Congratulations..! Mobile Number verified, now you can create groups of your interest..!",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Goes through this class's onBackPressed, so the coming_from branches also decide
				// where a successful check leads.
				VerifyNumber.this.onBackPressed();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 2000:
			if(data != null){
				String country_name = data.getStringExtra("country_name");
				data.getStringExtra("country_code");
				if(country_name != null 
						&& !country_name.equalsIgnoreCase("null")){
				}
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed(){
		if(comingFrom.equalsIgnoreCase("createNewGroup")){
			// The name passed here matches the one PhoneNoEnter gives to setContextForCurrent, and
			// it is removed before this screen backs out.
			mCommons.removeActivityByName(PhoneNoEnter.class.getSimpleName());
			super.onBackPressed();
			// The toast is created after the back call, using this activity as its context.
			Toast toast = Toast.makeText(VerifyNumber.this,
			"Now you can add friends..!",
			Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(comingFrom.equalsIgnoreCase("loginActivity")){
			mCommons.dontFinishDashBoard();
		}else super.onBackPressed();
	}
	
}
