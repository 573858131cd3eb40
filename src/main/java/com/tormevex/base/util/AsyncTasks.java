package com.tormevex.base.util;

import android.os.AsyncTask;

public class AsyncTasks {

	/**
	 * Runs the task on the thread pool, so tasks do not queue behind one another.
	 */
	@SafeVarargs
	public static <P> void safeExecuteOnExecutor(AsyncTask<P, ?, ?> task, P... params) {
		// Each task object runs once; executing the same task a second time throws.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
