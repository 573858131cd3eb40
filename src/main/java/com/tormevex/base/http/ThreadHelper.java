package com.tormevex.base.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread; results that touch views come back on the main thread.
 */
public class ThreadHelper {

	public interface BackThreadListener {
		void background();
	}

	public interface ThreadListener {
		/** Runs on the worker thread. */
		Object getInput();

		/** Runs on the main thread with what getInput returned. */
		void onResult(Object result);
	}

	/**
	 * Idle threads are reused, and a new thread starts whenever all are busy, so there is no cap.
	 */
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void run(Runnable runnable) {
		WORKERS.execute(runnable);
	}

	public static void run(final BackThreadListener listener) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				listener.background();
			}
		});
	}

	public static void run(ThreadListener listener) {
		run(listener, MAIN);
	}

	/** As run(ThreadListener), with the result delivered through the given handler. */
	public static void run(final ThreadListener listener, final Handler handler) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				// An exception here ends the task, and onResult is never called.
				final Object result = listener.getInput();
				// The handler decides which thread runs onResult; run(ThreadListener) passes the
				// main one.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(result);
					}
				});
			}
		});
	}
}
