/*
 * Binds cursor rows to the row layout, showing the string in column 1 of each row as the label.
 */
package com.smile.messenger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbera.resource.R;

public class GroupAdapter extends CursorAdapter {

	LayoutInflater inflater;

	public GroupAdapter(Context c, Cursor cc) {
		super(c, cc);
		inflater = LayoutInflater.from(c);

	}

	/**
	 * Column 1 is read by index, so the cursor must have at least two columns with the label in
	 * the second.
	 */
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tv1 = (TextView) view.findViewById(R.id.textView1);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);

		tv1.setText(cursor.getString(1));

	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.row, parent, false);
	}

}
