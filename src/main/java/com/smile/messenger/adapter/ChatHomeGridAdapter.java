/*
 * Renders a grid of chat_home_grid_row cells, each showing a background image from ids and, when
 * names is given, a text label at the same index. Cells are recycled through a ViewHolder stored
 * as the view's tag, so a reused cell skips the findViewById lookups.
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

public class ChatHomeGridAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	Integer ids[];
	String[] names;

	public ChatHomeGridAdapter(Context context, Integer[] ids, String[] names) {
		super();
		this.ids = ids;
		this.context = context;
		this.names=names;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// The cell count comes from ids alone, so names, when given, must be at least as long.
		return ids.length;
		
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0; the category fragments' click listeners work from the position
		// instead.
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
			// A view is looked up only for an array that is present, so a holder built with names
			// null has no text view to set.
			if(ids!=null)
				viewHolder.imageView=(ImageView)convertView.findViewById(R.id.homeNavButton);
			if(names!=null)
				viewHolder.textView=(TextView)convertView.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder=(ViewHolder)convertView.getTag();

		if(ids!=null)
			viewHolder.imageView.setBackgroundResource(ids[position]);
		if(names!=null)
			viewHolder.textView.setText(names[position]);
		return convertView;
	}

	public static class ViewHolder{
		ImageView imageView;
		TextView textView;
	}


}
