/*
 * A full-size overlay: addToRoot lays it over a root that must be a ViewGroup, and removeFromRoot
 * takes it off again.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner laid over a container while its content loads.
 */
public class SpinningProgressView extends FrameLayout {

	public SpinningProgressView(Context context) {
		super(context);
		// Clickable, so taps on the overlay are taken by it and do not reach the content beneath.
		setClickable(true);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void addToRoot(android.view.View root) {
		((ViewGroup) root).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void removeFromRoot() {
		// Checks the parent first, so a call before adding, or a second call, does nothing.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
