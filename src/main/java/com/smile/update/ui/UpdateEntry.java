/*
 * Presents a fixed menu of update categories and launches the matching screen when a row is
 * tapped. onCreate sets up the skeleton layout and the shared CommonsSmile registration, then
 * initVariables binds ItemAdapter and ItemClickListener to the list. ItemAdapter draws row n from
 * imgid[n] and items_text[n], and ItemClickListener maps the same n to an activity. All three must
 * therefore keep the same order.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

/**
 * It displays the list of update categories
 *
 */
public class UpdateEntry extends SkeltonActivity{

	/**
	 * Captured at construction so the inner adapter can reach the layout inflater service. It
	 * refers to the activity itself.
	 */
	Context context=this;
	ListView items_list;
	/**
	 * Row icons. getCount takes the row count from this array, so items_text needs at least as
	 * many entries or getView throws ArrayIndexOutOfBoundsException. Both arrays hold six entries
	 * now.
	 */
	private Integer[] imgid={R.drawable.live_s,R.drawable.w_rprt,R.drawable.book,R.drawable.buss,R.drawable.events,
						R.drawable.news};
	/**
	 * Row labels, read with the same position as imgid. Entry n here must describe the same
	 * category as icon n and as case n in ItemClickListener.
	 */
	private String[] items_text={SmileUtils.TAG_LIVE_SCORES,SmileUtils.TAG_WEATHER,SmileUtils.TAG_FLT_SCHEDULES,SmileUtils.TAG_BUSINESS,
			SmileUtils.TAG_EVENTS,SmileUtils.TAG_NEWS_HDLNS};

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
			inflater.inflate(R.layout.updates_activity, (ViewGroup) findViewById(R.id.skeltonLayout));
			
			mCommons= CommonsSmile.getMyInstance();
			mCommons.setContext(this);
			mCommons.addActivity(this);
			mCommons.handleApplicationCrash();
			super.setContextForCurrent(this, UpdateEntry.class.getSimpleName());
			super.setHeaderName(getString(R.string.TAG_UPDATES_UPDATES));
			
			
	    	initVariables();	
	    }
	    
	    /**Initializing the View variables**/
	    private void initVariables(){
			items_list=(ListView)findViewById(R.id.listView1);
			items_list.setAdapter(new ItemAdapter());
			items_list.setOnItemClickListener(new ItemClickListener());
	    }

	    @Override
		public void onBackPressed() {
	    	super.onBackPressed(); 
	    	
		}
	    
	    
	    /** 
	     * Adapter for populating the ListView.
	     */
	    private class ItemAdapter extends BaseAdapter{

			/**
			 * The number of rows comes from imgid alone. The length of items_text is never checked
			 * against it.
			 */
			@Override
			public int getCount() {
				//Return count of items
				return imgid.length;
			}

			/**
			 * Returns the boxed position rather than a data object. The click listener works from
			 * the position alone.
			 */
			@Override
			public Object getItem(int position) {
				//Return item at position..
				return position;
			}

			@Override
			public long getItemId(int position) {
				//Return item ID at position....
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				/**
				 * Prepare the view to display at position.
				 */
				 ViewHolder holder;
			       // A recycled row already carries its ViewHolder in its tag, so findViewById
			       // runs only when a new row is inflated.
			       if(convertView == null){
			            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			            // The row is inflated with a null parent, so LayoutInflater does not apply
			            // the root's layout attributes against the ListView.
			            convertView = inflator.inflate(R.layout.update_list_row, null);
			            holder = new ViewHolder();
			            holder.txt_itemName = (TextView) convertView.findViewById(R.id.tv_list);
			            holder.itemImage = (ImageView) convertView.findViewById(R.id.img_list);
			            convertView.setTag(holder);
			        } else{
			            holder = (ViewHolder) convertView.getTag();
			        }

			        // Both setters also run for recycled rows, which overwrites the text and icon
			        // left by the row's previous position.
			        holder.txt_itemName.setText(items_text[position]);
			        holder.itemImage.setImageResource(imgid[position]);
			        
				return convertView;
			}
			
			private class ViewHolder{
		        TextView txt_itemName;
		        
		        ImageView itemImage;
		    }
		}
	    
	  

	    /**
	     * Positions 0 to 5 each open one activity, in the same order as imgid and items_text. Any
	     * other position falls to default and does nothing.
	     */
	    public class ItemClickListener implements AdapterView.OnItemClickListener{
	    	
	    	@Override
	    	public void onItemClick(AdapterView<?> l, View v, int position, long id){
	    		// A fresh explicit Intent is made for each tap, and the switch case sets its
	    		// target class before startActivity is called.
	    		Intent intent=new Intent();
	    	   switch(position){
	    	   case 0:
		    	      	intent.setClass(getApplicationContext(), LiveScoresActivity.class);	    	      	
		    	      	startActivity(intent);
		    	      	break;
	    	   case 1:
		    	      	intent.setClass(getApplicationContext(), WeatherListActivity.class);
		    	      	startActivity(intent);
		    	      	break;
	    	   case 2:
		    	      	intent.setClass(getApplicationContext(), FlightSchedules.class);
		    	      	startActivity(intent);
		    	      	break;	  
	    	   case 3:
		    	      	intent.setClass(getApplicationContext(), Business.class);
		    	      	startActivity(intent);
		    	      	break;
	    	   case 4:
		    	      	intent.setClass(getApplicationContext(), Events.class);	    	      	
		    	      	startActivity(intent);
		    	      	break;	   	    
	    	   case 5:
		    	      	intent.setClass(getApplicationContext(), NewsHeadlines.class);
		    	      	startActivity(intent);
		    	      	break;	
	    	   default:
		    	      break;
	    	   }
	    	}
	    }
	    
}
