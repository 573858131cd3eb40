package com.tormevex.guard;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Holds back the app's book requests while the user has turned background data off for it
 * (Data Saver), as the system asks of apps.
 */
public class RequestGuard {

	public static boolean isBlocked(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Blocking needs both a metered network and restriction enabled. A missing manager never
		// blocks. This call needs API 24.
		return cm != null && cm.isActiveNetworkMetered()
				&& cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
	}
}
