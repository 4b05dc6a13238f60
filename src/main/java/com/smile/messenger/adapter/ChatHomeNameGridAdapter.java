/*
 * Renders grid cells with a label from names and, when ids is given, a background image at the
 * same index, hiding the label whenever names is null. It looks up both views for every new cell
 * and sizes the grid by names. Visibility is set again on every bind so a recycled cell does not
 * keep the state of the position it showed before.
 */
package com.smile.messenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbera.resource.R;

public class ChatHomeNameGridAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	Integer ids[];
	String[] names;

	public ChatHomeNameGridAdapter(Context context, Integer[] ids, String[] names) {
		super();
		this.ids = ids;
		this.context = context;
		this.names=names;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		 // names must be non-null here, and ids, when given, needs at least as many entries.
		 return names.length;
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		 ViewHolder viewHolder=null;
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.chat_home_grid_row, null);
			
			viewHolder.imageView=(ImageView)convertView.findViewById(R.id.homeNavButton);
				
			 viewHolder.textView=(TextView)convertView.findViewById(R.id.textView1);
			
			if(ids!=null)	
				viewHolder.imageView.setVisibility(View.VISIBLE);
            else
            	viewHolder.imageView.setVisibility(View.VISIBLE);
            
			
			// GONE rather than INVISIBLE, so a cell without a label leaves no space for the text.
			if(names!=null)
				viewHolder.textView.setVisibility(View.VISIBLE);
			else
				viewHolder.textView.setVisibility(View.GONE);
			
 
			convertView.setTag(viewHolder);
		}
		else
			viewHolder=(ViewHolder)convertView.getTag();

		if(ids!=null)
		{
			 viewHolder.imageView.setBackgroundResource(ids[position]);
			 viewHolder.imageView.setVisibility(View.VISIBLE);
		}
		else
        	viewHolder.imageView.setVisibility(View.VISIBLE);
        
		
			
			if(names!=null)
			{
				viewHolder.textView.setVisibility(View.VISIBLE);
				viewHolder.textView.setText(names[position]);
			}
			
			else
				viewHolder.textView.setVisibility(View.GONE);
			
		
		return convertView;
	}

	public static class ViewHolder{
		ImageView imageView;
		TextView textView;
	}


}
