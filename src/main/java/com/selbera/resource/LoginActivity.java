/*
 * Login screen offering e-mail/password and Facebook sign-in inside the SkeltonActivity frame.
 * Both routes end in a LoginAsyncTask against the web service, which reports back through
 * handlerLogin. The password form posts its fields directly. The Facebook button goes through
 * FacebookCommons, whose FACEBOOK_LOGGED_IN message makes faceBookHandler post the profile.
 * handlerLogin then sends a user without a phone number to PhoneNoEnter and otherwise leaves the
 * screen; the other listeners handle password visibility, the soft keyboard, and the back and
 * register buttons.
 */
package com.selbera.resource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.asynctask.LoginAsyncTask;
import com.smile.facebook.Utility;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.ConstantsController;
import com.smile.framework.utils.HandlerConstants;
import com.smile.framework.utils.LocationChangeInterface;
import com.smile.framework.utils.SmileUtils;
import com.smile.framework.utils.UserDetailsSmile;
import com.smile.mobilenumber.details.PhoneNoEnter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends SkeltonActivity {

	public LocationChangeInterface locationListener;


	
	

	final String TAG = LoginActivity.class.getSimpleName();
	Button back;
	Button register;
	Button login;
	LinearLayout facebookLogin;
	AutoCompleteTextView username;
	EditText password;
	InputMethodManager imm;
	CheckBox showPassCheck;



	CommonsSmile mCommons;



	FacebookCommons facebookCommons;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login layout goes into the skeltonLayout container, so every findViewById call below
		// depends on this inflation having happened first.
		inflater.inflate(R.layout.login_layout,  (ViewGroup) findViewById(R.id.skeltonLayout));

		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();

		// faceBookHandler is a field initializer, so it already exists here even though it is
		// declared further down.
		facebookCommons = new FacebookCommons(this, faceBookHandler);

		super.setContextForCurrent(this,LoginActivity.class.getSimpleName() );
		super.setHeaderName(getString(R.string.TAG_LOGIN));

		// When no listener was set, a new SmileDashBoard instance serves as the location listener
		// before updates are started.
		if(locationListener==null){
			locationListener =new SmileDashBoard();
		} 
		locationListener.setOnLocationChanged();

		CommonsSmile.getLatitude();


		facebookLogin = (LinearLayout)findViewById(R.id.trial_facebook);
		facebookLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a valid session the profile is fetched directly; otherwise loginClick runs
				// the login dialog, which fetches the profile after it succeeds.
				if(Utility.mFacebook.isSessionValid()){
					facebookCommons.requestUserData();
				}
				else {
					facebookCommons.loginClick();
				}

			}
		});




		username = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);

		password =(EditText)findViewById(R.id.autoCompleteTextView2);
		login = (Button)findViewById(R.id.button2);


		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sends the raw field text as email and password, and the result comes back to
				// handlerLogin.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("email", username.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("password", password.getText().toString()));
				new LoginAsyncTask(LoginActivity.this, "https://api.example/webservices/login.php",  nameValuePair, handlerLogin, TAG,false).execute();
			}
		});
		showPassCheck = (CheckBox)findViewById(R.id.checkBox1);
		showPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Plain text is shown only when the box is checked and the field is not blank;
				// e.g. checking the box on an empty field keeps the masked type.
				if(showPassCheck.isChecked() && !password.getText().toString().trim().equals("")){
					password.setInputType(InputType.TYPE_CLASS_TEXT);
				}else{
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});


		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			} 
		});

		register = (Button)findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent reg = new Intent(LoginActivity.this,Registration.class);
				startActivity(reg);

			}
		});

		imm  =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  

		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action hides the keyboard, and returning false leaves the editor's
				// default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
				}
				return false;
			}
		});
		username.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The selection end is read before setInputType and restored afterwards, so the
				// cursor stays where it was when the input type changes.
				int cursorPosition=password.getSelectionEnd(); 

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					password.requestFocus();
				}
				// Reapplies the show-password choice on every editor action from the username
				// field, without the blank-field check that the checkbox uses.
				if(showPassCheck.isChecked()){
					password.setInputType(InputType.TYPE_CLASS_TEXT);
					password.setSelection(cursorPosition);
				}else{
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					password.setSelection(cursorPosition);
				}


				return false;
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}





	/**
	 * Handles the outcome of either login route: a stored user id means success, a "no" result
	 * means wrong credentials, and anything else is treated as a network problem.
	 */
	Handler handlerLogin = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == HandlerConstants.SIGN_IN_MESSAGE) {

				String res = (String) msg.obj;
				if(CommonsSmile.getUserDetailObject("user_id")!=null ){

					if(SmileUtils.DEBUG){
						Log.d("user id", ""+CommonsSmile.getUserDetailObject("user_id"));
					}

					System.out.println("CommonsSmile.getUserDetailObject(phone_no)-  "+CommonsSmile.getUserDetailObject("phone_no"));
					// Only an empty stored phone number opens PhoneNoEnter, and a null one falls
					// through to onBackPressed. E.g. user_id "42" with phone_no "" goes to number
					// entry, while any non-empty number leaves the screen.
					if(CommonsSmile.getUserDetailObject("phone_no")!=null && CommonsSmile.getUserDetailObject("phone_no").equalsIgnoreCase("")){

						Intent enterNo  = new Intent(LoginActivity.this,PhoneNoEnter.class);
						// "coming_from" tells PhoneNoEnter that it was started from this screen.
						enterNo.putExtra("coming_from", "loginActivity");
						startActivity(enterNo);
						
					}else{
						onBackPressed();
					}
				}
				else if(res!=null && res.equals("no")){
					Toast.makeText(LoginActivity.this, getString(R.string.TOAST_INVALID_LOGIN), Toast.LENGTH_LONG).show();	
				}else{
					Toast.makeText(LoginActivity.this, getString(R.string.TOAST_CHECK_NETWORK), Toast.LENGTH_LONG).show();

				}
			}
		}
	};
	
	Handler faceBookHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == ConstantsController.FACEBOOK_LOGGED_IN) {


				// Forwards the profile that FacebookCommons stored in UserDetailsSmile to the
				// Facebook login endpoint.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("email", UserDetailsSmile.getEmail()));
				nameValuePair.add(new BasicNameValuePair("username", UserDetailsSmile.getUserName()));
				nameValuePair.add(new BasicNameValuePair("id", UserDetailsSmile.getId()));
				nameValuePair.add(new BasicNameValuePair("image", UserDetailsSmile.getImageUrl()));

				// The result also goes to handlerLogin, so both routes share the same success and
				// failure handling.
				new LoginAsyncTask(LoginActivity.this, "https://api.example/webservices/facebook_login.php",  nameValuePair, handlerLogin, TAG,true).execute();
			
			}
		}
	};

	

}
