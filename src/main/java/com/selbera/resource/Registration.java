/*
 * Collects a name, birth date, email, password and an optional profile photo, then submits them
 * through RegistrationAsyncTask. The email is checked for availability when its field loses focus.
 * The photo comes from the camera or a picked file; onActivityResult turns either into a local
 * file path stored in path. The date picker turns away future dates. Async tasks report back
 * through handler, whose arg1 code decides whether to close the screen, fill the form from fetched
 * profile data or show an update status. mImageCaptureUri is saved across recreation because the
 * camera result is read from it.
 */
package com.selbera.resource;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.asynctask.CheckAvailabilityAsyncTask;
import com.smile.asynctask.ProfileImageFetch;
import com.smile.asynctask.RegistrationAsyncTask;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class Registration extends SkeltonActivity implements View.OnClickListener {
	/**
	 * Holds the last profile map delivered to handler.
	 */
	HashMap<String, String> data;

	private EditText password, email;
	private AutoCompleteTextView firstname;
	private TextView dob;
	private Button register;
	private CheckBox showpassword;
	private ImageButton profileImage;
	String imageFileName;
	/**
	 * PICK_FROM_CAMERA and PICK_FROM_FILE tell the two image requests apart in onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 2;
	String pathOfImage;
	private Uri mImageCaptureUri;
	private CommonsSmile mCommons;
	/**
	 * Local path of the chosen photo, passed to RegistrationAsyncTask. It stays "" when no photo
	 * is picked.
	 */
	String path = "";

	private static final String TAG = "CameraTest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.register_activity,
				(ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		// Restores the camera target saved in onSaveInstanceState, so a camera result that arrives
		// after recreation still finds its file.
		if (savedInstanceState != null)
			mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
		super.setContextForCurrent(this, Registration.class.getSimpleName());
		super.setHeaderName(getString(R.string.TOAST_REGISTER));
		initVariables();
		addListenerOnButton();
		// Item order matters: index 0 starts the camera, and any other index opens the file
		// picker.
		String[] items = new String[] { "From Camera", "From SD Card" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Select Image");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {

				if (item == 0) {
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");

					// The current time in milliseconds makes each capture's file name distinct in
					// the external storage root.
					File file = new File(
							Environment.getExternalStorageDirectory(),
							"tmp_avatar_"
									+ String.valueOf(System
											.currentTimeMillis()) + ".jpg");
					// This is stored before the camera starts because onActivityResult reads the
					// photo's path from this Uri, not from the returned intent.
					mImageCaptureUri = Uri.fromFile(file);

					try {
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						intent.putExtra("return-data", true);

						startActivityForResult(intent, PICK_FROM_CAMERA);
					} catch (Exception e) {

						e.printStackTrace();
					}

					dialog.cancel();
				} else {
					Intent intent = new Intent();

					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);

					startActivityForResult(
							Intent.createChooser(intent, "Complete action using"),
							PICK_FROM_FILE);
				}
			}
		});

		// The dialog is built once and shown again on every tap of the profile button.
		final AlertDialog dialog = builder.create();
		ImageButton reg_profile = (ImageButton) findViewById(R.id.reg_profile);
		reg_profile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.show();
			}
		});

		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (!email.getText().toString().trim().equals("")) {
						if (email.getText().toString().trim().contains("@")
								&& email.getText().toString().trim()
										.contains(".")) {
							if (SmileUtils.DEBUG) {
								System.out.println("Before thje async task");
								System.out
										.println("wht ia m sending"
												+ email.getText().toString()
														.trim().toLowerCase());

							}
							new CheckAvailabilityAsyncTask(Registration.this, email.getText().toString().trim().toLowerCase(), email).execute();
						} else {
							Toast.makeText(
									Registration.this,
									getString(R.string.TOAST_ENTER_VALID_EMAIL),
									Toast.LENGTH_LONG).show();
							email.setText("");
						}
					}
				}
			}
		});

		// Get current date by calender

		final Calendar c = Calendar.getInstance();
		// Today's date seeds the picker.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Binds the form views. It must run before onCreate attaches the email listener and before
	 * addListenerOnButton.
	 */
	private void initVariables() {
		firstname = (AutoCompleteTextView) findViewById(R.id.reg_frstname);
		dob = (TextView) findViewById(R.id.reg_dob);
		email = (EditText) findViewById(R.id.reg_email);
		password = (EditText) findViewById(R.id.reg_password);
		register = (Button) findViewById(R.id.reg_register);
		register.setOnClickListener(this);
		showpassword = (CheckBox) findViewById(R.id.reg_showpswd);
		profileImage = (ImageButton) findViewById(R.id.reg_profile);

		// Pressing an editor action reapplies the input type to match the checkbox.
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (showpassword.isChecked()) {
					// TYPE_CLASS_TEXT alone shows the password as plain text.
					password.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}
				return false;
			}
		});
		showpassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Plain text is used only when the box is checked and the field is not
						// blank; otherwise the password stays masked.
						if (showpassword.isChecked()
								&& !password.getText().toString().trim()
										.equals("")) {
							password.setInputType(InputType.TYPE_CLASS_TEXT);
						} else {
							password.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);

						}

					}
				});

	}

	/**
	 * Zero-based month, as with Calendar.MONTH. These seed the picker and are rewritten on each
	 * pick.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * Shared id between showDialog and onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;

	public void addListenerOnButton() {
		dob = (TextView) findViewById(R.id.reg_dob);

		dob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With showDialog, onCreateDialog builds the picker on the first call for this id,
				// and later calls reuse that dialog.
				showDialog(DATE_DIALOG_ID);
			}

		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera result reads the file path from mImageCaptureUri, also after a recreation.
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
	}

	@Override
	public void onBackPressed() {
		// Back only calls CommonsSmile.removeCurrentActivity. Neither Activity's default handling
		// nor SkeltonActivity's removal by name runs here.
		mCommons.removeCurrentActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_register:
			// validator only tests for zero length. The trim checks below also turn away a name or
			// date made only of spaces, with a centered toast.
			if (validator()) {
				String name = firstname.getText().toString();
				String bday = dob.getText().toString();
				String email_str = email.getText().toString();
				String password_str = password.getText().toString();

				Log.i("name:", " " + name);
				Log.i("Email:", "" + email_str);
				Log.i("birthday:", "" + bday);

				if (!firstname.getText().toString().trim().equals("")
						&& !dob.getText().toString().trim().equals("")) {
					// The email is lowercased to match the availability check, path may be "", and
					// handler receives the task's result messages.
					RegistrationAsyncTask asyncTask = new RegistrationAsyncTask(
							this, name, bday, email_str.toLowerCase(),
							password_str, path, handler);
					asyncTask.execute();
				} else {

					Toast toast = Toast
							.makeText(
									this,
									getString(R.string.TOAST_ALL_DET_MNDTRY),
									Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

			break;

		}
	}

	// handles the results of the registration and profile tasks

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 selects the action. 3500 finishes the screen, GET_PROFILE_DATA fills the form from a
			// HashMap in obj, and 6758 carries a status string in obj.
			if (msg.arg1 == 3500) {
				finish();
			}
			if (msg.arg1 == SmileUtils.GET_PROFILE_DATA) {
				data = (HashMap<String, String>) msg.obj;
				Log.i("out ourt hashmap", "" + data);
				dob.setText(data.get("dob"));
				firstname.setText(data.get("userName"));
				// The thumbnail name is derived from the stored image name; for example, userImage
				// "abc.jpg" becomes "thumb-abc.jpg".
				imageFileName = "thumb-" + data.get("userImage");
				Log.i("imageFileName", "" + imageFileName);
				ProfileImageFetch imageTask = new ProfileImageFetch(
						profileImage, imageFileName);
				imageTask.execute(new String[0]);
			}
			if (msg.arg1 == 6758) {
				String msgd = (String) msg.obj;
				if (msgd != null) {
					// Only a non-null status is acted on. "updated", in any case, shows the
					// success toast and closes the screen; any other text shows the failure toast.
					if (msgd.equalsIgnoreCase("updated")) {

						Toast.makeText(Registration.this,
								getString(R.string.TOAST_PRF_UPDATED),
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(Registration.this,
								getString(R.string.TOAST_UNABLE_TO_UPDT_PRF),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Checks email, password, first name and date in that order and shows a toast for the first
	 * empty one only. Text made only of spaces passes because only the length is tested.
	 */
	public boolean validator() {
		boolean valid = false;
		if (email.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.TOAST_EML_NT_EMPTY),
					Toast.LENGTH_LONG).show();
		} else if (password.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.TOAST_PSWD_NT_EMPTY),
					Toast.LENGTH_LONG).show();
		} else if (firstname.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.TOAST_FSTNAME_NT_EMPTY),
					Toast.LENGTH_LONG).show();
		} else if (dob.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.TOAST_DOB_NT_EMPTY),
					Toast.LENGTH_LONG).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Same checks as validator, limited to first name and date.
	 */
	public boolean validatorUpdate() {
		boolean isValid = false;
		if (firstname.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.TOAST_FSTNAME_NT_EMPTY),
					Toast.LENGTH_LONG).show();
		}

		else if (dob.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.TOAST_DOB_NT_EMPTY),
					Toast.LENGTH_LONG).show();
		} else
			isValid = true;

		return isValid;
	}

	// to select the image from gallery or camera

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed result leaves path and the shown image unchanged.
		if (resultCode != RESULT_OK)
			return;

		Bitmap bitmap = null;
		if (requestCode == PICK_FROM_FILE) {
			// A picked file first resolves through MediaStore. If that yields no path, the Uri's
			// own path is used.
			mImageCaptureUri = data.getData();

			path = getRealPathFromURI(mImageCaptureUri); // from Gallery

			if (path == null)
				path = mImageCaptureUri.getPath(); // from File Manager

			if (path != null)
				bitmap = BitmapFactory.decodeFile(path);
		} else {
			// Relies on mImageCaptureUri having been set before the camera started, or restored in
			// onCreate.
			path = mImageCaptureUri.getPath();
			bitmap = BitmapFactory.decodeFile(path);
		}

		Log.i("Path of the File", "" + path);

		// A file that cannot be decoded gives a null bitmap, which clears the image.
		profileImage.setImageBitmap(bitmap);

	}

	/**
	 * Maps a content Uri to a file path through the MediaStore DATA column.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String result = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery leaves the cursor's lifecycle to the activity. Only the first row is read;
		// no data column or no row gives null.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1 && cursor.moveToFirst())
				result = cursor.getString(column_index);
		}

		return result;
	}

	// to bring the pop to select the date of birth

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID builds a dialog; any other id returns null.
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker first opens at today's date, taken from year, month and day.
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// dates in the future are reset to the current date
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			// Each branch catches a date after today. For example, picking the day after today
			// matches the third branch, so the picker is reset and today's date is written
			// instead.
			if (selectedYear > year) {
				view.updateDate(year, month, day);
			} else if (selectedMonth > month && selectedYear == year) {
				view.updateDate(year, month, day);
			} else if (selectedDay > day && selectedYear == year
					&& selectedMonth == month) {
				view.updateDate(year, month, day);
			} else {
				// An accepted date replaces year, month and day for the text below; the bound is
				// today's date, read again on each pick.
				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;
			}
			// Calendar.MONTH is zero-based, so a picked month 0 prints as 1, giving text such as
			// year-1-15 followed by a space.
			dob.setText(new StringBuilder().append(year).append("-")
					.append(month + 1).append("-").append(day).append(" "));
		}
	};

}
