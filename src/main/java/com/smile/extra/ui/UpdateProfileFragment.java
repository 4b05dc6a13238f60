/*
 * Edits the user's profile. onCreate asks GetProfileDetailsAsyncTask for the current profile, and
 * profileHandler fills the fields from its reply. Tapping the picture picks an image from the
 * camera or the gallery. onActivityResult decodes it, scales it to 200 px wide, shows it and opens
 * ImageFilterFragment in upd_filters. Save builds a multipart form from the name, the date and an
 * image, taking CommonsSmile's filter image if set, else the picked one. updateHandler then shows
 * the outcome and closes the screen on success.
 */
package com.smile.extra.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.asynctask.ProfileImageFetch;
import com.smile.asynctask.UpdateProfileAsyncTask;
import com.smile.extra.asynctask.GetProfileDetailsAsyncTask;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.selbera.resource.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Loads the user's profile, lets the name, birth date and picture (with a filter chosen in
 * ImageFilterFragment) be changed, and uploads them through UpdateProfileAsyncTask.
 */
public class UpdateProfileFragment extends FragmentActivity {

	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 2;
	EditText name;
	TextView dob, gender, phone;
	ImageView picture;
	ProgressBar progressBar;
	/**
	 * The last successfully picked image, already scaled; null until a pick succeeds.
	 */
	Bitmap picked;
	Uri mImageCaptureUri;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_profile);
		// Stores the application context so getUserDetailObject below can read the stored user id;
		// without it userId would be null.
		CommonsSmile.getMyInstance().setContext(this);
		// Clears any filter image left from an earlier use, so save won't upload a stale one.
		CommonsSmile.setFilterImage(null);
		userId = CommonsSmile.getUserDetailObject("user_id");

		name = (EditText) findViewById(R.id.upd_name);
		dob = (TextView) findViewById(R.id.upd_dob);
		gender = (TextView) findViewById(R.id.upd_gender);
		phone = (TextView) findViewById(R.id.upd_phone);
		picture = (ImageView) findViewById(R.id.upd_image);
		progressBar = (ProgressBar) findViewById(R.id.upd_progress);

		dob.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(UpdateProfileFragment.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months count from 0, hence the +1; month and day are not
						// zero-padded, so single digits stay single.
						dob.setText(year + "-" + (month + 1) + "-" + day);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(UpdateProfileFragment.this).setTitle("Select Image")
						.setItems(new String[] { "From Camera", "From SD Card" }, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								if (item == 0) {
									// The camera writes its photo to this external-storage file;
									// the Uri is kept in a field so onActivityResult can read the
									// result back.
									mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
											"tmp_avatar_" + System.currentTimeMillis() + ".jpg"));
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
									// startActivityForResult throws when no app handles the
									// capture intent; the error is only printed and the dialog
									// just closes.
									try {
										startActivityForResult(intent, PICK_FROM_CAMERA);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
									startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
								}
							}
						}).show();
			}
		});

		findViewById(R.id.upd_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});

		// Started last so the views it fills are already looked up when the reply arrives.
		new GetProfileDetailsAsyncTask(this, profileHandler, userId).execute();
	}

	Handler profileHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only GET_PROFILE_DATA is handled; obj is then a map of profile fields keyed as the
			// server names them.
			switch (msg.arg1) {
			case SmileUtils.GET_PROFILE_DATA:
				HashMap<String, String> data = (HashMap<String, String>) msg.obj;
				name.setText(data.get("userName"));
				dob.setText(data.get("dob"));
				gender.setText(data.get("gender"));
				phone.setText(data.get("telephone"));
				String image = data.get("userImage");
				// With no image in the profile, the layout's default picture stays; otherwise
				// ProfileImageFetch loads it into picture using the stored image name.
				if (image != null && image.length() > 0)
					new ProfileImageFetch(UpdateProfileFragment.this, picture, image,
							CommonsSmile.getUserDetailObject("imagename")).execute();
				break;
			}
		}
	};

	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 6758 shows the updated toast and closes the screen; 8990 shows the failure toast and
			// leaves it open for another try.
			switch (msg.arg1) {
			case 6758:
				Toast.makeText(UpdateProfileFragment.this, getString(R.string.TOAST_PRF_UPDATED), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 8990:
				Toast.makeText(UpdateProfileFragment.this, getString(R.string.TOAST_UNABLE_TO_UPDT_PRF), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the current picture and filters unchanged.
		if (resultCode != RESULT_OK)
			return;
		// A camera result lands in the file named when the intent was built, so the stored Uri is
		// the default path; a gallery pick overrides it below.
		String path = mImageCaptureUri == null ? null : mImageCaptureUri.getPath();
		if (requestCode == PICK_FROM_FILE) {
			path = data.getData().getPath();
			// The MediaStore DATA column is asked for the file path; the content Uri's own path
			// stays when the query finds nothing.
			Cursor cursor = managedQuery(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
				path = cursor.getString(0);
		}
		Bitmap bit = BitmapFactory.decodeFile(path);
		// decodeFile returns null for a missing or unreadable file, and the pick is then ignored.
		if (bit == null)
			return;
		// Scales to 200 px wide, keeping the aspect ratio with integer division: for example,
		// 800x600 becomes 200x150 (200*600/800).
		picked = Bitmap.createScaledBitmap(bit, 200, 200 * bit.getHeight() / bit.getWidth(), true);
		picture.setImageBitmap(picked);
		// A new picture drops any filter image made from the previous one.
		CommonsSmile.setFilterImage(null);

		ImageFilterFragment filters = new ImageFilterFragment();
		Bundle args = new Bundle();
		args.putParcelable("data", picked);
		filters.setArguments(args);
		// The fragment gets the picture view and the progress bar; the bar is shown here as the
		// filters start loading.
		filters.setImageView(picture, progressBar);
		progressBar.setVisibility(View.VISIBLE);
		// commitAllowingStateLoss avoids the exception a plain commit throws if the activity's
		// state has already been saved, which can be so while onActivityResult runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.upd_filters, filters).commitAllowingStateLoss();
	}

	private void save() {
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("userid", text(userId));
			entity.addPart("username", text(name.getText().toString().trim()));
			entity.addPart("birthDate", text(dob.getText().toString().trim()));
			// A filter image from CommonsSmile wins over the picked one; with neither, the form is
			// sent without a profileImage part.
			Bitmap bit = CommonsSmile.getFilterImage() != null ? CommonsSmile.getFilterImage() : picked;
			if (bit != null) {
				// Written to the cache dir under one fixed name, so each save overwrites the
				// previous file.
				File file = new File(getCacheDir(), "profile.png");
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless and ignores the quality argument, so 0 does not lower quality.
				bit.compress(Bitmap.CompressFormat.PNG, 0, out);
				out.close();
				entity.addPart("profileImage", new FileBody(file, "application/zip"));
			}
			new UpdateProfileAsyncTask(this, entity, updateHandler).execute();
		} catch (IOException e) {
			// An IO failure while building the form or writing the file is only logged: nothing is
			// sent and the user sees no toast.
			Log.i("UpdateProfileFragment", "" + e);
		}
	}

	private StringBody text(String value) throws IOException {
		// Every text part is sent as UTF-8 plain text, so non-ASCII names keep their characters.
		return new StringBody(value, "text/plain", Charset.forName("UTF-8"));
	}
}
