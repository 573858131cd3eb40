/*
 * Static helpers that ask the Android framework two things: whether a server version code is newer
 * than the installed package's, and whether an active network connection exists.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidUtils {

	/**
	 * True when the server's version code is newer than the installed package's.
	 */
	public static boolean isUpdate(int serverVerCode, Context context) {
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return serverVerCode > installed;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name counts as no update; nothing is thrown.
			return false;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both end as null, so the method
		// answers false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
