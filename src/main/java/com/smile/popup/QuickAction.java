/*
 * The constructor inflates qa_popup and wraps it in a PopupWindow. addActionItem appends one
 * inflated TextView per ActionItem to the qa_tracks container in call order, and show drops the
 * window below the anchor with the chosen animation. A tap reaches the listener with the row's
 * position and action id.
 */
package com.smile.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selbera.resource.R;

import java.util.ArrayList;

/**
 * Popup list of icon and title items shown below an anchor view. A tap reports the item to the
 * listener and closes the popup.
 */
public class QuickAction {

	public static final int ANIM_REFLECT = 4;

	private final LayoutInflater inflater;
	private final ViewGroup track;
	private final PopupWindow window;
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;
	private int animStyle;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context) {
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.qa_popup, null);
		track = (ViewGroup) root.findViewById(R.id.qa_tracks);
		// The true argument makes the window focusable, so it takes key events and Back closes it.
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		// pos is taken before the add, so it equals the item's index in actionItems and its row
		// position; the third item added gets pos 2.
		final int pos = actionItems.size();
		actionItems.add(item);
		TextView view = (TextView) inflater.inflate(R.layout.qa_action_item, track, false);
		view.setText(item.title);
		view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so setOnActionItemClickListener may come
				// before or after the items are added.
				listener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				window.dismiss();
			}
		});
		track.addView(view);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show(View anchor) {
		// Any animStyle other than ANIM_REFLECT passes -1, which makes PopupWindow use its default
		// animation.
		window.setAnimationStyle(animStyle == ANIM_REFLECT ? R.style.QuickActionReflect : -1);
		window.showAsDropDown(anchor);
	}
}
