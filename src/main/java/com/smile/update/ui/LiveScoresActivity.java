/*
 * Presents a fixed menu of six league names and opens the matching league screen when one is
 * tapped. onCreate attaches the livescore layout to the base screen. initVariables binds listView1
 * to ItemAdapter, which draws rows from items_text, and to ItemClickListener, which maps the
 * tapped position to an activity class. The labels and the switch cases must stay in the same
 * order, because a row's position is both its index in items_text and its case number.
 */
package com.smile.update.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class LiveScoresActivity extends SkeltonActivity {
	/**
	 * Set to the activity itself at construction, so ItemAdapter can get the layout inflater
	 * service from it.
	 */
	Context context = this;
	
	ListView items_list;
	
	private String[] items_text = {
			
			"GH Premier League",
			"English Premier League",
			"Spanish Premier League",
			"Italian Premier League",
			"German Premier League",
			"French Premier League"
	};	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater.inflate(R.layout.livescore, (ViewGroup) findViewById(R.id.skeltonLayout));
		
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, LiveScoresActivity.class.getSimpleName());
    	super.setHeaderName(this.getString(R.string.TAG_LIVE_SCORES));
		
    	initVariables();
	} 
	
	private void initVariables()
	{
		items_list = (ListView) findViewById(R.id.listView1);
		items_list.setAdapter(new ItemAdapter());
		items_list.setOnItemClickListener(new ItemClickListener());
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
	private class ItemAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// The row count comes from the label array. A new label adds a row, but tapping it
			// does nothing until ItemClickListener has a matching case.
			return items_text.length;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not a label. The click listener works from the position
			// directly.
			return position;
		}
		
		@Override
		public long getItemId(int position) {			
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// Rows scrolled off screen come back as convertView. Only a fresh row is inflated and
			// given a ViewHolder in its tag. A reused row gets its holder back from the tag, which
			// saves a findViewById on every call.
			if (convertView == null) 
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With a null parent the row is not attached here, since the ListView attaches it
				// itself. The layout parameters on the row layout's root are not applied.
				convertView = inflater.inflate(R.layout.livescore_list_row, null);

				holder = new ViewHolder();
				holder.txt_itemName = (TextView) convertView.findViewById(R.id.tv_list);				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.txt_itemName.setText(items_text[position]);
			
			return convertView;
		}
        private class ViewHolder {
            TextView txt_itemName;
        }
	}
	
	public class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			Intent intent = new Intent();
			// Positions follow items_text: 0, the first label, opens GHPremierLeague, and 4 opens
			// GermanPremierLeague. Any other position falls to default and opens nothing.
			switch (position) {
			case 0:				 
				 intent.setClass(getApplicationContext(), GHPremierLeague.class);
				 LiveScoresActivity.this.startActivity(intent);
				break;
				
			case 1:
				intent.setClass(getApplicationContext(), EnglishPremierLeague.class);
				 LiveScoresActivity.this.startActivity(intent);
				break;	
				
			case 2:
				intent.setClass(getApplicationContext(), SpanishPremierLeague.class);
				 LiveScoresActivity.this.startActivity(intent);
				break;
				
			case 3:
				intent.setClass(getApplicationContext(), ItalianPremierLeague.class);
				 LiveScoresActivity.this.startActivity(intent);
				break;
				
			case 4:
				intent.setClass(getApplicationContext(), GermanPremierLeague.class);
				 LiveScoresActivity.this.startActivity(intent);
				break;
				
			case 5:
				intent.setClass(getApplicationContext(), FrenchPremierLeague.class);
				 LiveScoresActivity.this.startActivity(intent);
				break;
				
			default:
				break;
			}							
		}
	}
}
