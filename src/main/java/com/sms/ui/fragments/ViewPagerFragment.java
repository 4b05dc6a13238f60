/*
 * Hosts a ViewPager of four emoticon grid pages with an icon tab strip. setHandler stores the
 * Handler that HeaderAdapter copies into each page it builds, and each page posts tapped emoticons
 * to it as Spannable messages. onCreateView inflates simple_tabs, gives the pager a new
 * HeaderAdapter and then binds the TabPageIndicator to the pager.
 */
package com.sms.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.smile.sms.utils.SmsUtils;
import com.selbera.resource.FragmentExtra;
import com.selbera.resource.R;
import com.viewpagerindicator.IconPagerAdapter;

public class ViewPagerFragment extends FragmentExtra {

    /**
     * Four entries; getCount reads this length, so ICONS must keep the same count for getIconResId
     * to stay in range.
     */
    private static final String[] CONTENT = new String[] { "Calendar", "Camera", "Alarms", "Location", };
    private static final int[] ICONS = new int[] {R.drawable.perm_group_calendar, R.drawable.perm_group_camera,  R.drawable.perm_group_device_alarms,  R.drawable.perm_group_location,};

    
    FragmentStatePagerAdapter adapter;
    ImageButton button1;
    ViewPager pager;
    com.viewpagerindicator.TabPageIndicator indicator;

	View mainParent;
	Handler createSmsHandler;	
	
	 @Override
		public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(
		        LayoutInflater inflater,  ViewGroup container,
		        Bundle savedInstanceState) {
			mainParent = inflater.inflate(R.layout.simple_tabs, container, false);
			
			adapter = new HeaderAdapter(getFragmentManager());
	        
	        pager = (ViewPager)mainParent.findViewById(R.id.pager);
	        // Clears any child views already in the pager before the adapter fills it.
	        pager.removeAllViews();
	        pager.setAdapter(adapter);

	        indicator = (com.viewpagerindicator.TabPageIndicator)mainParent.findViewById(R.id.indicator);
	        // setViewPager needs the pager to have an adapter already, so this follows setAdapter.
	        indicator.setViewPager(pager);
	        
		    return mainParent;
		}

		
	
	/**
	 * Call this before the pages are built: getItem hands the current handler to each new page,
	 * and pages already made keep the handler they got.
	 */
	public void setHandler(Handler handler)
	{
		createSmsHandler=handler;
	}

    class HeaderAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter  {

        public HeaderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	Fragment addFrag;
        	
        	// each page has its own grid fragment class
        	switch (position) {
			case 0:
				addFrag=SmileGridFragment.newInstance(CONTENT[position % CONTENT.length],SmsUtils.fillEmoticons(position+1), SmsUtils.getEmojiKeys(1), createSmsHandler, position);
				break;
			case 1:
				addFrag=SmileGridFragment1.newInstance(CONTENT[position % CONTENT.length],SmsUtils.fillEmoticons(position+1), SmsUtils.getEmojiKeys(1), createSmsHandler, position);
				break;
			case 2:
				addFrag=SmileGridFragment2.newInstance(CONTENT[position % CONTENT.length],SmsUtils.fillEmoticons(position+1), SmsUtils.getEmojiKeys(1), createSmsHandler, position);
				break;
			case 3:
				addFrag=SmileGridFragment3.newInstance(CONTENT[position % CONTENT.length],SmsUtils.fillEmoticons(position+1), SmsUtils.getEmojiKeys(1), createSmsHandler, position);
				break;

			default:
				addFrag=SmileGridFragment.newInstance(CONTENT[position % CONTENT.length],SmsUtils.fillEmoticons(position+1), SmsUtils.getEmojiKeys(1), createSmsHandler, position);
				break;
			}
        	
        	return addFrag;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No title is returned, so each tab is marked only by its icon from getIconResId.
            return null;
        }

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}
    }
}
