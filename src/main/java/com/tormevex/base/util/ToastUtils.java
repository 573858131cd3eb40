/*
 * Sends every toast through one helper that drops a null context and posts to the main looper when
 * called from another thread. The variants without a context use the application instance.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormevex.base.ETApplication;

/**
 * Toasts from any thread; they are shown on the main thread.
 */
public class ToastUtils {

	public static void show(String msg) {
		show(ETApplication.getInstance(), msg);
	}

	public static void show(final Context context, final String msg) {
		// show uses the long duration; showTip and shortToast use the short one.
		toast(context, msg, Toast.LENGTH_LONG);
	}

	public static void showTip(Context context, String msg) {
		toast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void shortToast(String msg) {
		toast(ETApplication.getInstance(), msg, Toast.LENGTH_SHORT);
	}

	private static void toast(final Context context, final String msg, final int duration) {
		if (context == null) {
			return;
		}
		// Toasts need a looper thread; comparing loopers avoids a post when already on the main
		// thread, where the toast shows at once.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
