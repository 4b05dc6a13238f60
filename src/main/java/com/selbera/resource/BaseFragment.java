/*
 * A FragmentActivity base whose back key closes the activity with finish() instead of the
 * superclass back handling.
 */
package com.selbera.resource;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragment extends FragmentActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onBackPressed() {
		finish();
	}
}
