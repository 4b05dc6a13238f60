/*
 * Lists three entries with icons (about, update profile, blog) and opens the matching screen on a
 * tap. The user id passed in the launching intent decides whether the profile entry opens the
 * update screen or shows a login toast. values and imgid are parallel arrays indexed by list
 * position, and the click switch relies on that same order.
 */
package com.smile.extra.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

/**
 ** Extra Entry
 *
 **Description :
 *This Activity is responsible for launching activites for 
 *About us , Update Profile , Smile Blog
 * ===========================================================================
 * */ 

public class ExtraEntry extends SkeltonActivity{

	ListView listView1;
	Context context=this;
	String  userIdSpf;
	/**
	 * Must keep the same length and order as imgid; getCount uses imgid.length, so a shorter
	 * values array would fail in getView.
	 */
	String[] values = new String[] { " About Us","Update Profile", "Smile Blog"};
	private Integer[] imgid={
			R.drawable.live_s, 
			R.drawable.w_rprt,
			R.drawable.book
	}; 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.extras_layout, (ViewGroup) findViewById(R.id.skeltonLayout));
		
		mCommons = CommonsSmile.getMyInstance(); 
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		
		super.setContextForCurrent(ExtraEntry.this,ExtraEntry.class.getSimpleName());
		super.setHeaderName(getString(R.string.TAG_EXTRAS));

		// Null when the launching intent lacks the extra; the click handler treats that like a
		// blank id.
		userIdSpf = getIntent().getStringExtra("userIdSpf");
		
		initVariables();
		
	}
	 
	private void initVariables() {
	
		listView1 = (ListView)findViewById(R.id.list1);
		
		listView1.setAdapter(new ItemAdapter());
		listView1.setOnItemClickListener(new ItemClickListener());
		
	} 
 
	public class ItemClickListener implements AdapterView.OnItemClickListener	{  
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id)	{  
			 
			// Positions follow the order of values: 0 about, 1 update profile, 2 blog; any other
			// position does nothing.
			switch(position) {

				case 0: 
						//To get about section
						Intent aboutIntent = new Intent(ExtraEntry.this,AboutUs.class);
						startActivity(aboutIntent);
						break;

				case 1:
					// A null id, or one that is blank after trimming, shows the login toast.
					if(userIdSpf != null) 
					{
						if(!userIdSpf.trim().equalsIgnoreCase(""))
						{
							//To get Update profile and return an Id for differentiation
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), UpdateProfileFragment.class);
							// The "update" extra lets the opened screen tell this launch apart
							// from other ways it is opened.
							intent.putExtra("id","update");
							startActivity(intent);
						}
						else
							Toast.makeText(ExtraEntry.this,getString(R.string.TOAST_LOGIN_TO_UPDATE), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ExtraEntry.this,getString(R.string.TOAST_LOGIN_TO_UPDATE), Toast.LENGTH_SHORT).show();
					}
					
					break;

				case 2:
						Intent blogIntent = new Intent(ExtraEntry.this,SmileBlog.class);
						startActivity(blogIntent);
					break; 
	
			} 
		}
		
	}
	
	private class ItemAdapter extends BaseAdapter	{
	
		@Override
		public int getCount()	{  
				// Row count comes from the icon array, so both arrays decide what appears.
				return imgid.length;
		}
 
		@Override
		public Object getItem(int position)	{  return position;	}
 
		
		@Override
		public long getItemId(int position) { return position; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)	{  
		
			ViewHolder holder;
			       // The inflater is fetched on each call through the activity context held in the
			       // context field.
			       LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// Rows are recycled: a row is inflated and its views cached in a ViewHolder
					// only when convertView is null; a reused row gets its holder back from the
					// tag.
					if (convertView == null)	{  
						convertView =  inflater.inflate(R.layout.update_list_row, null);
						holder = new ViewHolder();
						holder.txt_itemName = (TextView)convertView.findViewById(R.id.tv_list);
						holder.itemImage = (ImageView)convertView.findViewById(R.id.img_list);
						convertView.setTag(holder);
					}
					else 
					{ holder = (ViewHolder)convertView.getTag();}
		
					holder.txt_itemName.setText(values[position]);

					holder.itemImage.setImageResource(imgid[position]);
		
		return convertView;
		}
		
		private class ViewHolder	{  
							TextView txt_itemName;
							ImageView itemImage;
		
		}
		
	}
    
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	 
}
