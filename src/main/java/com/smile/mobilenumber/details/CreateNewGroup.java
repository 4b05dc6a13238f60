/*
 * Gathers a group name, an optional picture and member ids, then creates the group. The image
 * button opens a content picker and the members button opens ChooseFriends; both answers come back
 * through onActivityResult into path and ids. Create trims the name, checks for a stored phone
 * number, wraps ids as a members array and starts CreateGroupAsyncTask with the handler, which
 * closes the screen when a message with arg1 3500 arrives.
 */
package com.smile.mobilenumber.details;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.smile.asynctask.CreateGroupAsyncTask;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.Constants;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a group with a name, an optional picture and members chosen in ChooseFriends.
 * A verified phone number is needed first.
 */
public class CreateNewGroup extends SkeltonActivity {

	/**
	 * Request codes that only need to differ, so onActivityResult can tell the two answers apart.
	 */
	private static final int PICK_FROM_FILE = 1;
	private static final int CHOOSE_FRIENDS = 2;
	EditText groupName;
	ImageButton groupImage;
	Button members;
	/**
	 * Stays null when no picture is picked, and that null is passed to the task.
	 */
	String path;
	/**
	 * Empty until ChooseFriends returns ids, so a group can be created with no members.
	 */
	ArrayList<String> ids = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.create_new_group, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, CreateNewGroup.class.getSimpleName());
		super.setHeaderName("Create Group");

		groupName = (EditText) findViewById(R.id.group_name);
		groupImage = (ImageButton) findViewById(R.id.group_image);
		members = (Button) findViewById(R.id.group_members);

		groupImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
			}
		});
		members.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(CreateNewGroup.this, ChooseFriends.class), CHOOSE_FRIENDS);
			}
		});
		findViewById(R.id.group_create).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = groupName.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(CreateNewGroup.this, "Enter a group name", Toast.LENGTH_SHORT).show();
				} else if (phoneVerified()) {
					// Example: ids ["7","9"] become {"members":["7","9"]}; an empty list gives
					// {"members":[]}.
					JSONObject memberList = new JSONObject(Collections.singletonMap("members", new JSONArray(ids)));
					new CreateGroupAsyncTask(CreateNewGroup.this, name, CommonsSmile.getUserDetailObject("user_id"),
							memberList, path, handler).execute();
				}
			}
		});
		// Runs on open so a user without a number goes to verification at once; the result is
		// ignored here and checked again on create.
		phoneVerified();
	}

	/** Opens phone verification when no number is stored; VerifyNumber comes back here. */
	private boolean phoneVerified() {
		String phone = CommonsSmile.getUserDetailObject("phone_no");
		if (phone != null && phone.trim().length() > 0)
			return true;
		Intent enterNo = new Intent(this, PhoneNoEnter.class);
		enterNo.putExtra("coming_from", Constants.CREATE_NEW_GROUP);
		startActivity(enterNo);
		return false;
	}

	/**
	 * Built as a field during construction on the UI thread, so task messages are handled on the
	 * main looper; any arg1 other than 3500 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 3500:
				CreateNewGroup.this.onBackPressed();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data, so earlier choices stay unchanged.
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
		case PICK_FROM_FILE:
			Uri uri = data.getData();
			// The URI path is the fallback; for content URIs the MediaStore DATA column, when
			// present, replaces it with a file path.
			path = uri.getPath();
			Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
				path = cursor.getString(0);
			// decodeFile returns null for an unreadable path, and a null bitmap clears the
			// button's image.
			groupImage.setImageBitmap(BitmapFactory.decodeFile(path));
			break;
		case CHOOSE_FRIENDS:
			// A result without an ids extra keeps the previous selection and label.
			if (data.getStringArrayListExtra("ids") != null) {
				ids = data.getStringArrayListExtra("ids");
				// Example: three ids set the label to Members (3).
				members.setText("Members (" + ids.size() + ")");
			}
			break;
		}
	}
}
