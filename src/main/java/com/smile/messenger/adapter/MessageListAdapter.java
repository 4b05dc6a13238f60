/*
 * Binds a list of chat messages to list rows and reuses each row's views through ViewHolder.
 * getView picks the bubble colour and side by comparing each sender with the current user, then
 * picks icon, text and button label from the numeric message type. Tapping a row's button does one
 * of three things, depending on type: it posts a Message to the Handler given at construction,
 * opens a dialog, or starts a view intent. The MessageData objects belong to the caller: a tap
 * sets their download-started flag, and later getView calls read it back so a recycled row keeps
 * its changed label. Sender pictures come from a FriendsGetProfilePics held statically in
 * SmileConstants and shared by every instance.
 */
package com.smile.messenger.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smile.facebook.FriendsGetProfilePics;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.SmileUtils;
import com.smile.messenger.data.ChatData;
import com.smile.messenger.data.MessageData;
import com.smile.messenger.service.DownloadService_new;
import com.smile.sms.ui.SmsEntry;
import com.smile.utils.SmileConstants;
import com.selbera.resource.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * the adapter to inflate message items
 * 
 * 
 */
public class MessageListAdapter extends BaseAdapter {
    /**
     * Name of the current user; a message whose sender name equals it, ignoring case, is drawn as
     * the user's own.
     */
    String userName;
    /**
     * The caller's list, kept by reference: getCount, getItem and getView read it and the button
     * handler changes its items, so the caller calls notifyDataSetChanged after changing it.
     */
    ArrayList<MessageData> messages;
    ArrayList<String> notificationList;
    final String dest_file_path = "/sdcard/dwnloaded_file.jpg";
    String fileName;
    String dwnload_file_path;
    String name;
    /** The inflater. */
    public LayoutInflater inflater;

    /**
     * Receives the requests posted from row buttons; arg2 carries the row position and obj the
     * message text.
     */
    Handler handler;
    ChatData cdata = new ChatData();
    /**
     * The current user's own picture, shared by all rows that show the user's messages.
     */
    Bitmap userImageBit;

    /**
     * Instantiates a new message list adapter.
     * 
     * @param c
     *            the activity
     * @param messages
     *            the messages to show
     * @param han
     *            the handler receiving download and show requests
     * @param name
     *            the name of the current user
     */
    public MessageListAdapter(Activity c, ArrayList<MessageData> messages, Handler han, String name) {
        this.messages = messages;
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = han;
        this.userName = name;
        // The picture helper is a static shared by all instances and is created only once, but
        // each new adapter passes itself to setListener.
        if (SmileConstants.chatFriendsImages == null) {
            SmileConstants.chatFriendsImages = new FriendsGetProfilePics();
        }
        SmileConstants.chatFriendsImages.setListener(this);

    }

    /**
     * Stores the views of a message row to be reused in getView(..) to avoid
     * calls to findViewById(..)
     * 
     */
    public static class ViewHolder {
        /**
         * Bubble background, its parent whose gravity sets the bubble's side, and the option bar
         * holding the show and cancel buttons.
         */
        RelativeLayout bubbleView;
        RelativeLayout bubbleParent;
        RelativeLayout optionlay;
        /** The cancel. */
        Button cancel;
        /** The show. */
        Button show;
        TextView name, time, message;
        ImageView image;
        ImageView msgProfilePic;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return messages.size();
    }

    /** The selected pos. */
    private int selectedPos = -1;
    /**
     * Held as an Activity because it is passed to Dialog and used for startActivity, as well as
     * for inflating and loading the user's picture.
     */
    public Activity context;
    /**
     * Message type of the last tapped row, parsed in the button handler.
     */
    int type;
    /**
     * Latest dialog built by a tap; its close button dismisses whatever dialog this field holds at
     * that moment.
     */
    Dialog dialog;

    /**
     * Stores the selected row, which is -1 before the first call, and redraws the list; getView in
     * this class does not read it.
     */
    public void setSelectedPosition(int pos) {
        selectedPos = pos;
        // inform the view of this change
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts when messages are inserted or
        // removed above it.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row gets them back
        // from its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_item_row, null);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.time = (TextView) convertView.findViewById(R.id.textView2);
            holder.message = (TextView) convertView.findViewById(R.id.textView3);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.show = (Button) convertView.findViewById(R.id.show_btn);
            holder.cancel = (Button) convertView.findViewById(R.id.cancel_btn);
            holder.optionlay = (RelativeLayout) convertView.findViewById(R.id.optionlay);
            holder.bubbleView = (RelativeLayout) convertView.findViewById(R.id.rel3);
            holder.bubbleParent = (RelativeLayout) convertView.findViewById(R.id.rel5);
            holder.msgProfilePic = (ImageView) convertView.findViewById(R.id.imageView1);
            // The user's picture is fetched here, once per inflated row rather than once per bind,
            // and the result is kept in the shared field.
            userImageBit = CommonsSmile.getProfileImageFile(context,
                    CommonsSmile.getUserDetailObject("imagename"));
            convertView.setTag(holder);

        }

        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getUserName must not return null, or toString throws. Own messages get a yellow bubble
        // pushed left; others get a green bubble pushed right.
        if (messages.get(position).getUserName().toString().equalsIgnoreCase(userName)) {
            holder.bubbleView.setBackgroundResource(R.drawable.bubble_yellow);
            holder.bubbleParent.setGravity(Gravity.LEFT);
            if (userImageBit != null) {
                holder.msgProfilePic.setImageBitmap(userImageBit);
            }
        }

        else {
            holder.bubbleView.setBackgroundResource(R.drawable.bubble_green);
            holder.bubbleParent.setGravity(Gravity.RIGHT);
            // A null or empty image name shows the placeholder, so a recycled row never keeps the
            // previous sender's picture.
            if (messages.get(position).getUserImage() == null || messages.get(position).getUserImage().equalsIgnoreCase("")) {
                holder.msgProfilePic.setImageResource(R.drawable.gallery);
            } else if (messages.get(position).getUserImage() != null) {
                // The shared helper supplies the bitmap for the sender's id and image name.
                holder.msgProfilePic.setImageBitmap(SmileConstants.chatFriendsImages.getImage(messages.get(position)
                        .getUserId(), messages.get(position).getUserImage()));
            }
        }

        holder.name.setText(messages.get(position).getUserName().toString());
        holder.time.setText(messages.get(position).getMsgDatetime().toString());
        // Rows are recycled, so both views are made visible and the button label reset on every
        // bind; a type 1 message hides them again below.
        holder.image.setVisibility(View.VISIBLE);
        holder.optionlay.setVisibility(View.VISIBLE);
        holder.show.setText("Download");
        fileName = messages.get(position).getMsgText().toString();
        dwnload_file_path = CommonsSmile.getUserDetailObject("user_image");
        // A new listener is made on each bind and captures this bind's position and holder. The
        // button label acts as the row's state: once a download has been requested it reads "My
        // Downlaods", and a later tap takes the first branch.
        holder.show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is compared after trim and ignoring case, so it must match, letter for
                // letter, the label set in the switch below and in getView.
                if (holder.show.getText().toString().trim().equalsIgnoreCase("My Downlaods")) {
                    Message msg = new Message();
                    msg.arg1 = 10004;
                    msg.arg2 = position;
                    msg.obj = messages.get(position).getMsgText().toString();
                    handler.sendMessage(msg);
                }

                else {
                    Intent ServiceIntent = new Intent(context, DownloadService_new.class);
                    ServiceIntent.putExtra("fileName", fileName);
                    ServiceIntent.putExtra("downloadUrl", dwnload_file_path);
                    // Empty message text skips every action; otherwise the type must parse as an
                    // integer, or parseInt throws NumberFormatException.
                    if (!messages.get(position).getMsgText().trim().equalsIgnoreCase("")) {
                        type = Integer.parseInt(messages.get(position).getMsgType());
                        System.out.println("type--  " + type);
                        switch (type) {
                        // Gallery, video and audio behave alike. Each marks the message as started
                        // so getView restores the new label after recycling, hides cancel,
                        // relabels the button and posts arg1 10002 with the position and text.
                        case SmileUtils.MESSAGE_GALLERY:
                            messages.get(position).setMsgIsDownloadedStarted(true);
                            holder.cancel.setVisibility(View.GONE);
                            holder.show.setText("My Downlaods");
                            Message msg = new Message();
                            msg.arg1 = 10002;
                            msg.arg2 = position;
                            msg.obj = messages.get(position).getMsgText().toString();
                            handler.sendMessage(msg);
                            break;
                        case SmileUtils.MESSAGE_VIDEO:
                            messages.get(position).setMsgIsDownloadedStarted(true);
                            holder.cancel.setVisibility(View.GONE);
                            holder.show.setText("My Downlaods");
                            Message videoMsg = new Message();
                            videoMsg.arg1 = 10002;
                            videoMsg.arg2 = position;
                            videoMsg.obj = messages.get(position).getMsgText().toString();
                            handler.sendMessage(videoMsg);
                            break;
                        case SmileUtils.MESSAGE_AUDIO:
                            messages.get(position).setMsgIsDownloadedStarted(true);
                            holder.cancel.setVisibility(View.GONE);
                            holder.show.setText("My Downlaods");
                            Message audioMsg = new Message();
                            audioMsg.arg1 = 10002;
                            audioMsg.arg2 = position;
                            audioMsg.obj = messages.get(position).getMsgText().toString();
                            handler.sendMessage(audioMsg);
                            break;
                        case SmileUtils.MESSAGE_CONTACT:
                            // Contact messages open a dialog instead of posting to the handler.
                            showdialog(type);
                            break;

                        case SmileUtils.MESSAGE_LOCATION:
                            String uriBegin = messages.get(position).getMsgText().toString();
                            // The message text is used as a URI with "?z=11" appended; for
                            // example, text "A" becomes "A?z=11". With no activity able to handle
                            // ACTION_VIEW for it, startActivity throws ActivityNotFoundException.
                            String uriString = uriBegin + "?z=11";
                            Uri uri = Uri.parse(uriString);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                            break;
                        }

                    }
                    Log.d("message id", CommonsSmile.getUserDetailObject("user_image"));
                }

            }

            private void showdialog(int type) {

                // A fresh dialog is built on every tap and stored in the shared field so the close
                // listener can reach it.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialoglay);
                LinearLayout contactLayout = ((LinearLayout) dialog.findViewById(R.id.contact_lay));
                TextView name = ((TextView) dialog.findViewById(R.id.contact_name_tv));
                TextView contact = ((TextView) dialog.findViewById(R.id.contact_number_tv));
                TextView location = ((TextView) dialog.findViewById(R.id.address_tv));
                ImageView image = (ImageView) dialog.findViewById(R.id.img_dlg);
                Button shareButton = (Button) dialog.findViewById(R.id.btn1_dlg);
                Button closeButton = (Button) dialog.findViewById(R.id.btn2_dlg);
                // Only closeButton stays visible, and it only closes the dialog.
                image.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                // Both cases hide contactLayout and put the prefixed message text into the address
                // view; only the prefix and the title differ.
                switch (type) {
                case SmileUtils.MESSAGE_CONTACT:
                    contactLayout.setVisibility(View.GONE);
                    location.setText("Contact: " + messages.get(position).getMsgText());
                    dialog.setTitle("Contact");
                    break;

                case SmileUtils.MESSAGE_LOCATION:
                    contactLayout.setVisibility(View.GONE);
                    location.setText("Location: " + messages.get(position).getMsgText());
                    dialog.setTitle("Location");
                    break;

                }
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();

            }
        });
        holder.cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A non-empty type must be numeric, or Integer.valueOf throws NumberFormatException.
        if (!messages.get(position).getMsgType().trim().equalsIgnoreCase("")) {
            if (SmileUtils.DEBUG) {
                Log.d("Message", messages.get(position).getUserName().toString()
                        + messages.get(position).getMsgDatetime().toString() + messages.get(position).getMsgText().toString()
                        + Integer.valueOf(messages.get(position).getMsgType()));
            }
            if (SmileUtils.DEBUG) {
                Log.d("Message type", "" + Integer.valueOf(messages.get(position).getMsgType()));
            }
            // Cancel is shown by default. The download cases hide it once a download has started,
            // and location makes it invisible so it still keeps its space.
            holder.cancel.setVisibility(View.VISIBLE);
            switch (Integer.valueOf(messages.get(position).getMsgType())) {
            case SmileUtils.MESSAGE_NORMAL:
                holder.image.setVisibility(View.GONE);
                holder.optionlay.setVisibility(View.GONE);
                // Only plain text goes through SmsEntry.addSmileySpans; the other types show the
                // raw message text.
                holder.message.setText(SmsEntry.addSmileySpans(context, messages.get(position).getMsgText().toString()));
                break;
            case SmileUtils.MESSAGE_GALLERY:
                // Restores the state the button handler set, because the view that received that
                // change may since have been recycled for another row.
                if (messages.get(position).isMsgIsDownloadedStarted()) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.optionlay.setVisibility(View.VISIBLE);
                    holder.show.setText("My Downlaods");
                }
                holder.image.setImageResource(R.drawable.gallery);
                holder.message.setText(messages.get(position).getMsgText().toString());
                Log.d("file name", messages.get(position).getMsgText().toString());
                break;
            case SmileUtils.MESSAGE_VIDEO:
                if (messages.get(position).isMsgIsDownloadedStarted()) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.optionlay.setVisibility(View.VISIBLE);
                    holder.show.setText("My Downlaods");
                }
                holder.image.setImageResource(R.drawable.video);
                holder.message.setText(messages.get(position).getMsgText().toString());
                break;
            case SmileUtils.MESSAGE_AUDIO:
                if (messages.get(position).isMsgIsDownloadedStarted()) {
                    holder.optionlay.setVisibility(View.VISIBLE);
                    holder.cancel.setVisibility(View.GONE);
                    holder.show.setText("My Downlaods");
                }
                holder.image.setImageResource(R.drawable.audio);
                holder.message.setText(messages.get(position).getMsgText().toString());
                break;
            case SmileUtils.MESSAGE_CONTACT:
                holder.image.setImageResource(R.drawable.contact);
                holder.message.setText(messages.get(position).getMsgText().toString());
                // Contact and location rows relabel the button "View"; a tap then takes the
                // contact or location branch of the button handler.
                holder.show.setText("View");
                break;
            case SmileUtils.MESSAGE_LOCATION:

                holder.image.setImageResource(R.drawable.locationmap);
                holder.message.setText(messages.get(position).getMsgText().toString());
                holder.show.setText("View");
                holder.cancel.setVisibility(View.INVISIBLE);
                break;
            }

        }

        // Runs after the type switch so that Linkify scans whichever text the case set, turning
        // web addresses, email addresses and phone numbers into clickable links.
        Linkify.addLinks(holder.message, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        Linkify.addLinks(holder.message, Linkify.ALL);
        Linkify.addLinks(holder.message, 0);

        return convertView;
    }

    HashSet<Character> SUPPORTED_EMOJI_SET = new HashSet<Character>();
}
