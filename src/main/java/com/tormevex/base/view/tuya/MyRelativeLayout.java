/*
 * A RelativeLayout that claims each touch in onInterceptTouchEvent and passes it to the doodle's
 * onTouchEvent, but only while a doodle is set and dispatching is on; in any other state it acts
 * as a plain RelativeLayout.
 */
package com.tormevex.base.view.tuya;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * While dispatching is on, every touch goes to the doodle instead of the views underneath.
 */
public class MyRelativeLayout extends RelativeLayout {

	private Doodle doodle;

	private boolean dispatch;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDoodle(Doodle doodle) {
		this.doodle = doodle;
	}

	public void setDispatch(boolean dispatch) {
		this.dispatch = dispatch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the gesture from the children, so the event then arrives at
		// onTouchEvent below; with no doodle set, the flag alone does nothing.
		return (dispatch && doodle != null) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dispatch && doodle != null) {
			// The doodle's return value decides whether this layout keeps receiving the rest of
			// the gesture.
			return doodle.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
