/*
 * Takes a phone number plus a country code chosen through CountryCodeSelect and texts a random
 * 4-digit code to it. The code is stored with CommonsSmile.saveVerificationCode, and VerifyNumber
 * is opened with the full number. Sent and delivered outcomes arrive as broadcasts to two
 * receivers that show toasts. Those receivers are replaced on every send and unregistered in
 * onDestroy. The coming_from extra is read once, passed on to VerifyNumber and decides what back
 * does.
 */
package com.smile.mobilenumber.details;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * This class is for PhoneNumber Verification -  User will enter his phone number
 * A verification SMS will be sent to the entered number
 */
public class PhoneNoEnter extends SkeltonActivity {
	
	Button ok;
	Button codeNo, codeName;
	EditText numberEdit, num2;
	String number;
	String comingFrom;
	Intent extraIntent;
	CommonsSmile mCommons;
	LinearLayout isdCodeRel;
	BroadcastReceiver sentReceiver, deliveredReceiver;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.number_dialog, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, PhoneNoEnter.class.getSimpleName());
		super.setHeaderName("Phone Number");
		
		extraIntent = getIntent();
		comingFrom = extraIntent.getStringExtra("coming_from");

		isdCodeRel = (LinearLayout) findViewById(R.id.isdCodeRel);
		codeNo = (Button) findViewById(R.id.codeNo);
		codeName = (Button)findViewById(R.id.codeName);
		numberEdit = (EditText) findViewById(R.id.editText1);
		ok = (Button) findViewById(R.id.ok);
		
		isdCodeRel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent selectCountry = new Intent(PhoneNoEnter.this, CountryCodeSelect.class);
				// Request code 2000 is matched in onActivityResult.
				startActivityForResult(selectCountry, 2000);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an empty field is rejected, so spaces or other text still go through to
				// sending.
				if (numberEdit.getText().toString().length() == 0)
					Toast.makeText(PhoneNoEnter.this, "Enter Number",
							Toast.LENGTH_SHORT).show();
				else				
					sendSMSTakeReport(codeNo.getText().toString() + numberEdit.getText().toString());
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 2000:
			if(data != null){
				String country_name = data.getStringExtra("country_name");
				String country_code = data.getStringExtra("country_code");
				// When CountryCodeSelect was left with back, the name is "null", and both buttons
				// keep their previous text.
				if(country_name != null && !country_name.equalsIgnoreCase("null")){
					codeName.setText(country_name);
					codeNo.setText(country_code);
				}
			}
			break;
		}
	}
	
	//---sends an SMS message to another device---
	private void sendSMSTakeReport(String phoneNumber){
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		System.out.println("Sending to phone no-- "+phoneNumber);
		// The two PendingIntents differ only by action, so each stays distinct even though both
		// use request code 0.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
				new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);
		// The previous tap's receivers are dropped, so each report is shown once.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
		}
		// ---when the SMS has been sent---
		registerReceiver(sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Result codes not listed here show no toast.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.TOAST_SMS_SENT), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.TOAST_SMSNOTSENT_GENFLR), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.TOAST_RADIO_OFF), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.TOAST_NULL_PDU), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.TOAST_NO_SRVC), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(SENT));
		// ---when the SMS has been delivered---
		registerReceiver(deliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.TOAST_SMS_DELD), Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.TOAST_SMS_NOT_DELD), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));
		SmsManager sms = SmsManager.getDefault();
		
		// The first digit is never zero, so the code always has exactly 4 digits, from 1000 to
		// 9999.
		BigInteger finalMessage = getRandomNumber(4);
		
		// The code is stored before the send is attempted. VerifyNumber is then started at once,
		// without waiting for the sent or delivered broadcast, so it opens even if sending fails.
		CommonsSmile.saveVerificationCode(this, String.valueOf(finalMessage));
		sms.sendTextMessage(phoneNumber, null, String.valueOf(finalMessage), sentPI,
				deliveredPI);
		
		Intent verify = new Intent(PhoneNoEnter.this, VerifyNumber.class);
		verify.putExtra("phone_no", phoneNumber);
		verify.putExtra("coming_from", comingFrom);
		startActivity(verify);
		
	}
	
	@Override
	protected void onDestroy() {
		// Both receivers are always registered together, so checking sentReceiver alone covers
		// both.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed(){
		// For "loginActivity" the superclass back handling is skipped and only dontFinishDashBoard
		// is called. For "createNewGroup" or any other value, back behaves normally.
		if(comingFrom.equalsIgnoreCase("createNewGroup")){
			super.onBackPressed();
		}else if(comingFrom.equalsIgnoreCase("loginActivity")){
			mCommons.dontFinishDashBoard();
		}else super.onBackPressed();
	}
	
	/**
	 * A new SecureRandom is created on each call.
	 */
	public static BigInteger getRandomNumber(int digCount) {
	    Random rnd = new SecureRandom();
	    return getRandomNumber(digCount, rnd);
	}

	// Builds a number of digCount digits whose first digit is never zero
	public static BigInteger getRandomNumber(int digCount, Random rnd) {
	    char[] ch = new char[digCount];
	    for(int i=0; i<digCount; i++) {
	            // For digCount 4 with draws 2, 0, 5 and 7, the first character is '0' + 2 + 1 =
	            // '3', and the result is 3057. digCount must be at least 1 for the string to
	            // parse.
	            ch[i] = (char)((i==0) ? ('0' + rnd.nextInt(9) + 1) : ('0' + rnd.nextInt(10)));
	    }
	    return new BigInteger(new String(ch));
	}
	
}
