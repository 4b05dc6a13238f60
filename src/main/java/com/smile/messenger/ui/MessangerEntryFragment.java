/*
 * Hosts a ViewPager whose pages come from CharRoomFragmentsAdapter, built from parallel title and
 * icon arrays, with a TabPageIndicator bound to it as the tab strip.
 */
package com.smile.messenger.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.smile.messenger.adapter.CharRoomFragmentsAdapter;
import com.selbera.resource.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Chat room categories in a pager with tabs. Pages add their join pop-up through this activity's
 * fragment manager, so Back pops it first.
 */
public class MessangerEntryFragment extends FragmentActivity {

	/**
	 * CONTENT and ICONS are parallel, index for index, so both must keep the same length and
	 * order.
	 */
	private static final String[] CONTENT = { "Church", "School", "Party", "Radio", "My Groups" };
	private static final int[] ICONS = { R.drawable.church, R.drawable.school, R.drawable.party,
			R.drawable.radio, R.drawable.add_chat };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new CharRoomFragmentsAdapter(getSupportFragmentManager(), CONTENT, ICONS));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The adapter is set first because the indicator requires one when it is bound.
		indicator.setViewPager(pager);
	}
}
