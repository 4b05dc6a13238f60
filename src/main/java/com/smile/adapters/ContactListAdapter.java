/*
 * Lists contacts with a name, a phone number and an action button, and collects the ids of
 * contacts the user marks. Pressing a button whose bean label is "Add" flips the bean's added
 * flag, adds or removes its id in ids and redraws the list. With any other label, a press does
 * nothing.
 */
package com.smile.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selbera.resource.R;
import com.smile.utils.ContactChatAddBean;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {

	/**
	 * Ids of contacts marked through the button; a bean that was already added when passed in is
	 * not listed until it is toggled here.
	 */
	public ArrayList<String> ids = new ArrayList<String>();
	Activity activity;
	ArrayList<ContactChatAddBean> rows;

	public ContactListAdapter(Activity activity, ArrayList<ContactChatAddBean> rows, Handler h, int jsonLength) {
		this.activity = activity;
		this.rows = rows;
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = activity.getLayoutInflater().inflate(R.layout.row_contact, parent, false);
		final ContactChatAddBean bean = rows.get(position);
		((TextView) v.findViewById(R.id.textView1)).setText(bean.getUsername());
		((TextView) v.findViewById(R.id.textView2)).setText(bean.getPhoneNo());
		Button button = (Button) v.findViewById(R.id.button1);
		// An added contact shows "Added", otherwise the bean's own label; the click check below
		// reads the bean label, not the shown text, so toggling keeps working.
		button.setText(bean.isAdded() ? "Added" : bean.getLabelAddInvite());
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (bean.getLabelAddInvite().equals("Add")) {
					bean.setAdded(!bean.isAdded());
					if (bean.isAdded())
						ids.add(bean.getId());
					else
						ids.remove(bean.getId());
					// Redraws so the button text switches between "Added" and the label.
					notifyDataSetChanged();
				}
			}
		});
		return v;
	}
}
