package com.telbetor.downloadbook.online;

import android.app.Activity;

/**
 * How a choice popup shows: its width, the key shown as selected, and how it dims the screen.
 */
public class PopupParams {

	/**
	 * Zero leaves the popup as wide as its content.
	 */
	int width;

	/**
	 * Handed to the item listener as its tag.
	 */
	String selectKey = "";

	Activity activity;

	boolean alignBackground;

	/**
	 * 1 leaves the screen undimmed; 0.5 dims it to half.
	 */
	float backgroundAlpha = 1f;

	public PopupParams setWidth(int width) {
		this.width = width;
		return this;
	}

	public PopupParams setSelectKey(String selectKey) {
		this.selectKey = selectKey;
		return this;
	}

	/** The screen the popup dims while it shows. */
	public PopupParams show(Activity activity) {
		this.activity = activity;
		return this;
	}

	public PopupParams setAlignBackground(boolean alignBackground) {
		this.alignBackground = alignBackground;
		return this;
	}

	public PopupParams setBackgroundAlpha(float backgroundAlpha) {
		this.backgroundAlpha = backgroundAlpha;
		return this;
	}
}
