/*
 * Fixed after construction; QuickAction reads title and icon directly through package access.
 */
package com.smile.popup;

import android.graphics.drawable.Drawable;

/** One icon and title entry of a QuickAction. */
public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}
}
