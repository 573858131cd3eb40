package com.telbetor.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs a test under Robolectric in the app (ShuGeApplication from the manifest), with the server
 * stand-in answering through the proxy setting; text is measured and drawn for real (native
 * graphics), as the reader's pagination needs.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	/**
	 * Runs once per class, so the server stays up across all its tests.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** The sticky battery broadcast a device always has (the reader's status line reads it). */
	@org.junit.Before
	public void deviceBattery() {
		// A level of 80 on a scale of 100 reads as 80%.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
	}

	/**
	 * Runs the main looper until the condition holds (workers deliver there), for up to 10 s; the
	 * looper's clock moves on with real time, so delayed work and animations run too.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// At most 1000 rounds, each moving the looper 10 ms and sleeping 10 ms, so about 10 s of
		// sleep in all.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			// Skips the sleep once the condition holds, so the loop ends at once.
			if (!condition.getAsBoolean()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		// Runs anything due now before the last check, so work that became ready on the final
		// round still counts.
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Runs the main looper for about that many milliseconds of real time. */
	public static void idleFor(long millis) {
		// Measured in wall-clock time, with the looper's clock moved 10 ms on each round in step.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the way the app starts it and lets its first loads arrive. */
	public static <A extends Activity> A open(Class<A> type, Intent intent) {
		// setup() runs the activity through create, start and resume. The 300 ms wait then lets
		// its first loads land.
		A activity = Robolectric.buildActivity(type, intent).setup().get();
		idleFor(300);
		return activity;
	}

	/** The activity the app asked to start last, started; null when none was asked for. */
	@SuppressWarnings("unchecked")
	public static Activity openNext() throws ClassNotFoundException {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each started activity is opened
		// only once.
		return next == null ? null : open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** Waits for the app to ask for an activity and returns its class name. */
	public static String awaitNextStarted() {
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStartedName();
	}

	/** The class name of the activity the app asked to start last, or null. */
	public static String nextStartedName() {
		// The intent is taken off the queue, so a second call gives the next start or null.
		// BrowseTest relies on this to check that exactly one start happened.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The first shown view under root whose text is exactly text, or null. */
	public static TextView findText(View root, String text) {
		// A hidden view hides its whole subtree, even children that are marked visible.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static TextView findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}

	/** A press and release of the back key, as the system delivers it. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		// Runs the work the key events posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the device off the network. */
	public static void offline() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Pulls the first refresh layout under root, as a user does, and says whether it still spins. */
	public static boolean spinsAfterPull(View root, android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener screen) {
		android.support.v4.widget.SwipeRefreshLayout swipe = find(root, android.support.v4.widget.SwipeRefreshLayout.class);
		// The spinner is set first, as a real pull does, because calling onRefresh directly does
		// not show it.
		swipe.setRefreshing(true);
		screen.onRefresh();
		idleFor(300);
		return swipe.isRefreshing();
	}

	/** The first view of that type under v, v included, or null. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The titles of the books a result list shows. */
	public static java.util.List<String> titles(android.widget.ListView list) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.telbetor.downloadbook.online.data.Book) {
				out.add(((com.telbetor.downloadbook.online.data.Book) item).getTitle());
			}
		}
		return out;
	}
}
