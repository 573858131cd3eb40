/*
 * Gives the network check of AndroidUtils under a second name.
 */
package com.tormevex.base.util;

import android.content.Context;

public class DeviceUtils {

	public static boolean isNetworkAvailable(Context context) {
		return AndroidUtils.isNetworkConnected(context);
	}
}
