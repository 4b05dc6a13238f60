/*
 * Feeds a ViewPager with one chat-room category page per CONTENT entry, building a fresh fragment
 * for each position and supplying tab titles and icons through IconPagerAdapter. As a
 * FragmentStatePagerAdapter it may destroy off-screen pages and call getItem again when they come
 * back.
 */
package com.smile.messenger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.smile.messanger.chatmodules.ChurchChatFragment;
import com.smile.messanger.chatmodules.MyGroupsFragment;
import com.smile.messanger.chatmodules.PartyChatFragment;
import com.smile.messanger.chatmodules.RadioChatFragment;
import com.smile.messanger.chatmodules.SchoolChatFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class CharRoomFragmentsAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
	String[] CONTENT;
	int[] ICONS;

	public CharRoomFragmentsAdapter(FragmentManager fm, String[] CONTENT,
			int[] ICONS) {
		super(fm);
		this.CONTENT = CONTENT;
		this.ICONS = ICONS;
	}


	@Override
	public Fragment getItem(int position) {

		// Positions 0 to 4 map to church, school, party, radio and my-groups pages; a higher
		// position, reached only when CONTENT has more than five entries, falls back to a church
		// page. Because getCount keeps positions below CONTENT.length, the modulo leaves each
		// position unchanged.
		switch (position) {
		case 0:
			return ChurchChatFragment.newInstance(CONTENT[position
					% CONTENT.length]);


		case 1:
			return SchoolChatFragment.newInstance(CONTENT[position
					% CONTENT.length]);

		case 2:
			return PartyChatFragment.newInstance(CONTENT[position
					% CONTENT.length]);

		case 3:
			return RadioChatFragment.newInstance(CONTENT[position
					% CONTENT.length]);

		case 4:
			return MyGroupsFragment.newInstance(CONTENT[position
					% CONTENT.length]);

		default:
			return ChurchChatFragment.newInstance(CONTENT[position % CONTENT.length]);
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position % CONTENT.length].toUpperCase();
	}



	@Override
	public int getCount() {
		return CONTENT.length;
	}

	@Override
	public int getIconResId(int index) {
		// Indexed without wrapping, so ICONS needs at least as many entries as CONTENT.
		return ICONS[index];
	}
}
