/*
 * Writes debug messages, with or without a throwable, to Logcat under the tag XiaoYouLog.
 */
package com.tormevex.base.util;

import android.util.Log;

public class XiaoYouLog {

	public static void d(String msg) {
		Log.d("XiaoYouLog", msg);
	}

	public static void d(String msg, Throwable e) {
		Log.d("XiaoYouLog", msg, e);
	}
}
