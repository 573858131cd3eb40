/*
 * A PopupWindow subclass whose constructors each go straight to the matching PopupWindow
 * constructor. It adds no fields, so it behaves like a plain PopupWindow.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class NewsPopupWindow extends PopupWindow {

	public NewsPopupWindow() {
	}

	public NewsPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NewsPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsPopupWindow(Context context) {
		super(context);
	}

	public NewsPopupWindow(int width, int height) {
		super(width, height);
	}

	public NewsPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public NewsPopupWindow(View contentView) {
		super(contentView);
	}
	
	/**
	 * Closing the window runs PopupWindow's own dismiss, with nothing added before or after it.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
