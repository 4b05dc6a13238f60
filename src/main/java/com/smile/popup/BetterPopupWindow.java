/*
 * Wraps a PopupWindow tied to an anchor view. The constructor sets wrap-content size, focus and
 * dismissal on outside touch, and showLikeQuickAction calls the subclass's onCreate, which must
 * call setContentView, right before placing the window.
 */
package com.smile.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup over an anchor view. Subclasses build the content in onCreate with setContentView.
 */
public abstract class BetterPopupWindow {

	protected final View anchor;
	private final PopupWindow window;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow dismisses on outside touches and Back only when it has a background, so a
		// fully transparent one (colour 0) is set.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	protected abstract void onCreate();

	public void setContentView(View root) {
		window.setContentView(root);
	}

	/** xOffset from the screen's left edge, yOffset below the anchor's top. */
	public void showLikeQuickAction(int xOffset, int yOffset) {
		// onCreate runs on every show, so the content is rebuilt each time.
		onCreate();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Example: anchor top at screen y 300 with yOffset 50 puts the popup's top at 350.
		window.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, xOffset, location[1] + yOffset);
	}

	public void dismiss() {
		window.dismiss();
	}
}
