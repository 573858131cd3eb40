/*
 * Exercises the custom views EListView, SwDialog and FlowLayout inside a bare activity built by
 * Robolectric. show sets a view as the activity's content at a fixed size and idles the main
 * looper, so measure and layout have run before the assertions.
 */
package com.tormevex.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseViewTest {

	/**
	 * JUnit makes a new test instance for each test, so every test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void show(View view, int width, int height) {
		activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eListViewLoadsMoreAtTheEndAndKeepsItsHeaderAtRowZero() {
		EListView list = new EListView(activity);
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new EListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		show(list, 480, 800);
		// Item "a" is at position 1 because the list's header takes row 0.
		assertEquals("a", list.getItemAtPosition(1));
		// Attaching and laying out the list must not call refresh or load-more.
		assertTrue(calls.isEmpty());
		list.setPullLoadEnable(true);
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		// onScroll is driven by hand with the last visible row at the total count; the second call
		// must not start another load while one is running.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		list.onScroll(list, 0, list.getCount(), list.getCount());
		assertEquals(Arrays.asList("more"), calls);
		// Once loading stops, reaching the end again must fire a second load-more.
		list.stopLoadMore();
		list.onScroll(list, 0, list.getCount(), list.getCount());
		assertEquals(2, calls.size());
	}

	@Test
	public void swDialogOkReachesBothListenerForms() {
		final List<String> calls = new ArrayList<String>();
		SwDialog dialog = new SwDialog(activity, "title", "message");
		// Both listener forms can be set together, and one click must run them in this order,
		// handle then onOk, and close the dialog.
		dialog.setOkListener(new SwDialog.DialogListener() {
			@Override
			public void handle() {
				calls.add("handle");
			}
		});
		dialog.setOkListener(new SwDialog.OnOkClickListener() {
			@Override
			public void onOk(SwDialog d) {
				calls.add("ok");
			}
		});
		// The new label lets findButton locate the ok button by its text.
		dialog.setOkText("读");
		dialog.show();
		Button ok = findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "读");
		ok.performClick();
		assertEquals(Arrays.asList("handle", "ok"), calls);
		assertTrue(!dialog.isShowing());
	}

	/**
	 * Depth-first search over the view tree; returns the first button with that text, or null if
	 * none has it.
	 */
	private static Button findButton(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void flowLayoutWrapsRowsAtItsWidth() {
		// Three 200-px children in a 480-px width: the first two fill 400 px on row one, the third
		// would reach 600 px and wraps to row two at top 50, so the height is two rows of 50, 100.
		FlowLayout flow = new FlowLayout(activity);
		for (int i = 0; i < 3; i++) {
			TextView t = new TextView(activity);
			flow.addView(t, new ViewGroup.MarginLayoutParams(200, 50));
		}
		show(flow, 480, ViewGroup.LayoutParams.WRAP_CONTENT);
		assertEquals(0, flow.getChildAt(1).getTop());
		assertEquals(200, flow.getChildAt(1).getLeft());
		assertEquals(50, flow.getChildAt(2).getTop());
		assertEquals(0, flow.getChildAt(2).getLeft());
		assertEquals(100, flow.getHeight());
	}
}
