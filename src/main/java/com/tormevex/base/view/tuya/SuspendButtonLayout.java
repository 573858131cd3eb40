/*
 * The constructor builds a row of eight equally weighted buttons, since a LinearLayout is
 * horizontal by default. Each button's click is routed by its index to one callback of the
 * listener set later. Clicks that come before a listener is set are dropped.
 */
package com.tormevex.base.view.tuya;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The doodle tool bar: pen, pencil, undo, redo, clear, save, share and cancel buttons.
 */
public class SuspendButtonLayout extends LinearLayout {

	public interface OnSuspendListener {
		void onChangeMode(boolean isNight, boolean isWhite);

		void onChangePen();

		void onChangePencil();

		void onShare();

		void onCancle();

		void onBack();

		void onUnBack();

		void onSave();

		void onClear();
	}

	private OnSuspendListener listener;

	public SuspendButtonLayout(Context context) {
		this(context, null);
	}

	public SuspendButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The position of each label is the index that click() maps to a callback, so reordering
		// these without changing the switch sends buttons to the wrong action.
		String[] names = {"画笔", "粗细", "撤销", "恢复", "清除", "保存", "分享", "取消"};
		for (int i = 0; i < names.length; i++) {
			// Copied into a final local so each anonymous listener keeps its own index and not the
			// loop variable.
			final int which = i;
			Button button = new Button(context);
			button.setText(names[i]);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					click(which);
				}
			});
			// A width of 0 with weight 1 splits the row evenly among the eight buttons.
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	void click(int which) {
		if (listener == null) {
			return;
		}
		switch (which) {
			case 0: listener.onChangePen(); break;
			case 1: listener.onChangePencil(); break;
			case 2: listener.onBack(); break;
			case 3: listener.onUnBack(); break;
			case 4: listener.onClear(); break;
			case 5: listener.onSave(); break;
			case 6: listener.onShare(); break;
			// Index 7, and any index above it, ends in onCancle.
			default: listener.onCancle(); break;
		}
	}

	public void setOnSuspendListener(OnSuspendListener listener) {
		this.listener = listener;
	}
}
