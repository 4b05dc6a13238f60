/*
 * Fills a grid with the user's group chat rooms, one cell per MyGroupChatData showing its name and
 * picture, and recycles cells through ViewHolder. Pictures come from a FriendsGetProfilePics
 * stored statically in SmileConstants.chatRoomsImages; the first adapter creates it, later ones
 * share it, and each passes itself to setListener. getItem and getItemId return null and 0 for
 * every position, so callers look rooms up in their own list by position.
 */
package com.smile.messenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smile.facebook.FriendsGetProfilePics;
import com.smile.messenger.data.MyGroupChatData;
import com.smile.utils.SmileConstants;
import com.selbera.resource.R;

import java.util.ArrayList;

public class MyChatRoomsGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * The caller's list, kept by reference; getCount and getView read it, so a change to it needs
     * notifyDataSetChanged.
     */
    ArrayList<MyGroupChatData> myChatRooms = null;
    Context c;

    public MyChatRoomsGridAdapter(Context c, ArrayList<MyGroupChatData> myChatrooms) {
        this.myChatRooms = myChatrooms;
        this.c = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (SmileConstants.chatRoomsImages == null) {
            SmileConstants.chatRoomsImages = new FriendsGetProfilePics();
        }
        SmileConstants.chatRoomsImages.setListener(this);
    }

    public static class ViewHolder {
        ImageView imageView;
        TextView groupName;
    }

    @Override
    public int getCount() {
        return myChatRooms.size();
    }

    @Override
    public Object getItem(int item) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are looked up once per inflated cell and then taken back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_chat_item_row, null);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.homeNavButton);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.groupName.setText(myChatRooms.get(position).getGroupName());
        // A null or empty group image falls back to the selector drawable, set as background. The
        // bitmap a recycled cell still holds is cleared so that it does not cover the fallback.
        if (myChatRooms.get(position).getGroupImage() != null
                && !myChatRooms.get(position).getGroupImage().equalsIgnoreCase("")) {
            // The shared helper supplies the bitmap for this group's id and image name.
            viewHolder.imageView.setImageBitmap(SmileConstants.chatRoomsImages.getImage(myChatRooms.get(position)
                    .getGroupId(), myChatRooms.get(position).getGroupImage()));
        } else {
            viewHolder.imageView.setImageDrawable(null);
            viewHolder.imageView.setBackgroundResource(R.drawable.group_chat_selector);
        }
        
        return convertView;
    }
}
