/*
 * Shows a small popup row of buttons under an anchor view; picking one sets the doodle's colour or
 * stroke width and closes the popup. Both public methods hand their labels and a Choice callback
 * to show(), which builds a new PopupWindow on each call. The tapped label's index then picks the
 * value at the same index of a parallel array.
 */
package com.tormevex.base.view.tuya;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The doodle's pen pickers: one for the colour, one for the stroke width.
 */
public class TuYaController {

	private final Activity activity;

	private final Doodle doodle;

	public TuYaController(Activity activity, Doodle doodle) {
		this.activity = activity;
		this.doodle = doodle;
	}

	public void showPenPOP(View anchor) {
		// Parallel to the names below: index i of one matches index i of the other, so both arrays
		// must keep the same length and order.
		final int[] colors = {Color.RED, Color.BLACK, Color.BLUE, Color.GREEN};
		String[] names = {"红", "黑", "蓝", "绿"};
		show(anchor, names, new Choice() {
			@Override
			public void choose(int i) {
				doodle.setColor(colors[i]);
			}
		});
	}

	public void showPencilPOP(View anchor) {
		final int[] sizes = {3, 6, 12};
		String[] names = {"细", "中", "粗"};
		show(anchor, names, new Choice() {
			@Override
			public void choose(int i) {
				// Widths are in dp and turned into pixels by the screen density, then truncated:
				// at density 1.5 the middle choice 6 becomes 9 px, and 3 becomes 4 because 4.5 is
				// cut down.
				doodle.setSize((int) (sizes[i] * activity.getResources().getDisplayMetrics().density));
			}
		});
	}

	private interface Choice {
		void choose(int i);
	}

	private void show(View anchor, String[] names, final Choice choice) {
		LinearLayout row = new LinearLayout(activity);
		// The last argument makes the popup focusable, so it takes key events such as Back while
		// it is shown.
		final PopupWindow pop = new PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < names.length; i++) {
			final int which = i;
			Button b = new Button(activity);
			b.setText(names[i]);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choice.choose(which);
					// Dismissed after the choice is applied, so one tap both sets the value and
					// closes the row.
					pop.dismiss();
				}
			});
			row.addView(b);
		}
		pop.showAsDropDown(anchor);
	}
}
